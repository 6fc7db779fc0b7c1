/*
 * Turns the int extra "type" into a dialog. The switch picks a listener for the positive button,
 * an optional negative listener and a cancel listener. Most types keep the confirm/cancel labels;
 * 101 and 103 use agree/disagree. Both this class and ProtectionActivity get their title and body
 * from builder. The static parentScreen, set through setOwner, is shared by every instance, so a
 * later call replaces the screen an earlier prompt was opened from. A type with no case finishes
 * the activity without showing a dialog.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dongfangzq.dzh.R;

/**
 * Dialog host: shows the prompt that the int extra "type" names and hands each button to its
 * listener.
 */
public class WarnActivity extends Activity {
    /**
     * Both constants are compile-time, so they can label switch cases here and in
     * ProtectionActivity.
     */
    public static final int TYPE_RISK_ASSESSMENT = 36;
    public static final int tradeWarnType = 37;
    /** The screen that opened the prompt; the listeners finish it or open screens from it. */
    public static WindowsManager parentScreen;

    /**
     * Must be called before the prompt opens, so its listeners find the screen that asked for it.
     */
    public static void setOwner(WindowsManager screen) {
        parentScreen = screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, and this line then fails, so
        // callers must always put "type".
        int type = extras.getInt("type");
        DialogInterface.OnClickListener positive;
        // Stays null for types that only confirm; the check after the switch then adds no negative
        // button.
        DialogInterface.OnClickListener negative = null;
        DialogInterface.OnCancelListener cancel;
        // Defaults for every type; only the 101 and 103 cases override them.
        int positiveText = R.string.confirm;
        int negativeText = R.string.cancel;
        switch (type) {
        // All six types share one acknowledge listener and one back-cancel listener.
        case 3: case 8: case 9: case 13: case 15: case 26:
            positive = new WarnAckListener(this);
            cancel = new WarnBackCancelListener(this);
            break;
        case 17: case 18:
            positive = new WarnExitListener(this);
            cancel = new WarnCancelDismissListener(this);
            break;
        case 21: case 22: case 23: case 24:
            positive = new WarnFinishListener(this);
            cancel = new WarnCancelExitListener(this);
            break;
        case 28: case 29: case 30: case 31:
            positive = new WarnFinishClickListener(this);
            cancel = new WarnCancelFinishListener(this);
            break;
        case 32:
            positive = new WarnFinishClickListenerB(this);
            cancel = new WarnCloseCancelListener(this);
            break;
        case 100:
            positive = new WarnFinishClickListenerC(this);
            cancel = new WarnFinishCancelListener(this);
            break;
        // The register listener gets the type, so one listener can serve all four prompts.
        case 4: case 12: case 16: case 35:
            positive = new WarnRegisterClickListener(this, type);
            negative = new WarnFinishClickListenerD(this);
            cancel = new WarnFinishCancelListenerB(this);
            break;
        case 27: case 33:
            positive = new WarnScreenRouteClickListener(this, type);
            negative = new WarnFinishClickListenerE(this);
            cancel = new WarnFinishCancelListenerB(this);
            break;
        // Same route listener as 27 and 33 but with no negative button, so only confirm or back
        // can close these prompts.
        case 5: case 7: case 10: case 11: case 25:
            positive = new WarnScreenRouteClickListener(this, type);
            cancel = new WarnFinishCancelListenerC(this);
            break;
        case 34:
            positive = new WarnClearSessionClickListener(this);
            negative = new WarnFinishClickListenerD(this);
            cancel = new WarnFinishCancelListenerB(this);
            break;
        case TYPE_RISK_ASSESSMENT:
            positive = new WarnRiskEvaluationListener(this);
            negative = new WarnFinishClickListenerD(this);
            cancel = new WarnFinishCancelListenerB(this);
            break;
        case tradeWarnType:
            positive = new WarnMainMenuClickListener(this);
            cancel = new WarnMainMenuCancelListener(this);
            break;
        case 38:
            positive = new WarnFundCompanyListener(this);
            negative = new WarnFinishClickListenerD(this);
            cancel = new WarnFinishCancelListenerB(this);
            break;
        case 39:
            positive = new WarnConfirmExtraListener(this);
            negative = new WarnRejectExtraListener(this);
            cancel = new WarnFinishCancelListenerD(this);
            break;
        case 40:
            positive = new WarnOkResultListener(this);
            negative = new WarnDeclineResultListener(this);
            cancel = new WarnFinishCancelListenerE(this);
            break;
        case 101:
            positive = new WarnStockPondOnListener(this);
            negative = new WarnStockPondOffListener(this);
            cancel = new WarnStockPondCancelListener(this);
            positiveText = R.string.agree;
            negativeText = R.string.warn_disagree;
            break;
        case 103:
            positive = new WarnFirstOnListener(this);
            negative = new WarnFirstOffListener(this);
            cancel = new WarnFirstCancelListener(this);
            positiveText = R.string.agree;
            negativeText = R.string.warn_disagree;
            break;
        // Finishing and returning here skips the builder, so an unknown type leaves no empty
        // activity on screen.
        default:
            finish();
            return;
        }
        AlertDialog.Builder builder = builder(this, type, extras).setPositiveButton(positiveText, positive)
                .setOnCancelListener(cancel);
        // Adding the negative button only when a listener exists keeps single-button prompts to
        // one button.
        if (negative != null) {
            builder.setNegativeButton(negativeText, negative);
        }
        builder.show();
    }

    /** A dialog titled by the extra "title" and showing "body", else the type's own texts. */
    static AlertDialog.Builder builder(Activity activity, int type, Bundle extras) {
        // A caller-given "title" or "body" replaces the type's defaults, so one type can carry
        // custom text.
        String title = extras.getString("title");
        String body = extras.getString("body");
        if (body == null) {
            // Looks up the string resource named "warn_" plus the type, for example warn_12 for
            // type 12. getIdentifier returns 0 when no such resource exists, and getString(0) then
            // throws Resources.NotFoundException.
            body = activity.getString(activity.getResources().getIdentifier("warn_" + type, "string",
                    activity.getPackageName()));
        }
        return new AlertDialog.Builder(activity).setMessage(body)
                .setTitle(title != null ? title : activity.getString(type == 100 ? R.string.gonggao : R.string.warn));
    }
}
