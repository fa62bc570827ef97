package com.brasaren.android.jamaican;

public abstract class SelectableAction extends Widget {
    boolean selected; Runnable action;
    SelectableAction(ScaledLayout parent, Runnable action)
        { super(parent); this.action = action; }

    @Override protected void onUpdate()
        { action = null; super.onUpdate(); }
}
