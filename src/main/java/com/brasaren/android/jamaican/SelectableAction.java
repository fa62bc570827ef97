/*
 * Widget base holding a selected flag, toggled by ScaledLayout.setSelectedView, and an action
 * cleared on release.
 */
package com.brasaren.android.jamaican;

public abstract class SelectableAction extends Widget {
    boolean selected; Runnable action;
    SelectableAction(ScaledLayout parent, Runnable action)
        { super(parent); this.action = action; }

    @Override protected void onRelease()
        { action = null; super.onRelease(); }
}
