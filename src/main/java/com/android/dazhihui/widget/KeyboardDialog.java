/*
 * A dialog shown as a bottom-anchored window of content width, with the keybord drawable as its
 * background; the window is set up once, in the constructor.
 */
package com.android.dazhihui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dongfangzq.dzh.R;

public class KeyboardDialog extends Dialog {
    public KeyboardDialog(Context context, int i) {
        super(context, i);
        initWindow();
    }

    private void initWindow() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // 80 is Gravity.BOTTOM and -2 is WRAP_CONTENT.
        attributes.gravity = 80;
        attributes.width = -2;
        getWindow().setAttributes(attributes);
        // setFlags changes only the bits inside the mask 200. Of 264, only the bits it shares with
        // 200 are set, and the other mask bits are cleared.
        getWindow().setFlags(264, 200);
        getWindow().setBackgroundDrawableResource(R.drawable.keybord);
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return super.onKeyUp(i, keyEvent);
    }
}
