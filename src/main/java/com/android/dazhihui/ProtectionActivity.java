/*
 * Shows one non-cancellable trade-protection prompt chosen by the int extra "type". It gets its
 * title and body from WarnActivity.builder and attaches only the buttons that type uses. The
 * static parentScreen is shared by every instance, and the listeners get this activity. A type
 * with no case finishes the activity without showing anything.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.dongfangzq.dzh.R;

/**
 * Dialog host of the trade-protection prompts: the int extra "type" (numbered as in WarnActivity)
 * picks the dialog, which must be answered by one of its buttons.
 */
public class ProtectionActivity extends Activity {
    /** The screen that opened the prompt; closed or used to open the next screen. */
    public static WindowsManager parentScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras; without them getExtras returns null and reading "type"
        // fails.
        Bundle extras = getIntent().getExtras();
        int type = extras.getInt("type");
        // No case sets a cancel listener, so the dialog is made non-cancellable and can only be
        // closed through one of its buttons.
        AlertDialog.Builder builder = WarnActivity.builder(this, type, extras).setCancelable(false);
        switch (type) {
        case 3:
            builder.setPositiveButton(R.string.confirm, new FinishDialogListener(this));
            break;
        case 4:
            // Type 4 puts the region listener on confirm. Types 12 and 16 below put it on cancel,
            // and their confirm goes to the warn listener.
            builder.setPositiveButton(R.string.confirm, new RegionDialogListener(this, type))
                    .setNegativeButton(R.string.cancel, new FinishCancelListener(this, type));
            break;
        case 5: case 7: case 10: case 11: case 17: case 25:
            builder.setPositiveButton(R.string.confirm, new ProtectionDialogListener(this, type));
            break;
        case 12: case 16:
            builder.setPositiveButton(R.string.confirm, new WarnDialogListener(this))
                    .setNegativeButton(R.string.cancel, new RegionDialogListener(this, type));
            break;
        // tradeWarnType is a compile-time constant (37), so it can label a case. Only this type
        // gets a third, neutral button.
        case WarnActivity.tradeWarnType:
            builder.setPositiveButton(R.string.confirm, new MainMenuDialogListener(this))
                    .setNeutralButton(R.string.quit, new LogoutClickListener(this))
                    .setNegativeButton(R.string.cancel, new CloseDialogListener(this));
            break;
        case 38:
            builder.setPositiveButton(R.string.confirm, new ProtectionFundCompanyListener(this))
                    .setNegativeButton(R.string.cancel, new ProtectionCloseListener(this));
            break;
        case 100:
            builder.setPositiveButton(R.string.confirm, new ProtectionDismissListener(this));
            break;
        case 101:
            builder.setPositiveButton(R.string.agree, new ProtectionStockPondOnListener(this))
                    .setNegativeButton(R.string.warn_disagree, new ProtectionStockPondOffListener(this));
            break;
        // Returning here skips builder.show, so an unlisted type never shows a half-built dialog.
        default:
            finish();
            return;
        }
        builder.show();
    }
}
