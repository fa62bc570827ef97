/*
 * Runs a given action when the keyboard's editor action fires or a key is pressed down in the
 * field, and marks the event handled.
 */
package com.brasaren.android.jamaican;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener
{
    private Runnable action;
    
    EditorActionListener(InputField field, Runnable action)
    {
        this.action = action;
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        boolean handled = false;
        // A null event comes from the IME action button; otherwise only ACTION_DOWN runs the
        // action, so a hardware Enter press and release run it once, not twice.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
        {
            action.run();
            handled = true;
        }
        return handled;
    }
}
