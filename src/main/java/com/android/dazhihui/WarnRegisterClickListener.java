/*
 * Acts on a confirmed button according to actionCode. Code 4 launches RegionTable. Codes 12, 16
 * and 35 blank some user fields in AppState and in the record store before moving on. Any other
 * code only finishes the activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.f.RegionTable;
import com.android.dazhihui.view.RegisterScreen;

class WarnRegisterClickListener implements DialogInterface.OnClickListener {
    WarnRegisterClickListener(WarnActivity activity, int actionCode) {
        this.activity = activity;
        this.actionCode = actionCode;
    }

    final WarnActivity activity;
    private final int actionCode;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (actionCode == 4) {
            WindowsManager.launch(activity, RegionTable.class);
        } else if (actionCode == 12) {
            // Code 12 blanks the five text fields and the LIMITS value both in memory and in
            // storage, then opens the registration page through the parent screen.
            AppState.titleText = "";
            AppState.subtitleText = "";
            AppState.hintText = "";
            AppState.footerText = "";
            AppState.errorText = "";
            // Each stored value is written from the AppState field just blanked, so storage ends
            // up with empty strings and a LIMITS value of 0.
            RmsAdapter rms = new RmsAdapter(activity);
            rms.putString("PHONE_NUMBER", AppState.titleText);
            rms.close();
            rms.putString("USER_ID", AppState.subtitleText);
            rms.close();
            rms.putString("USER_NAME", AppState.hintText);
            rms.close();
            rms.putString("USER_PASSWORD", AppState.footerText);
            rms.close();
            rms.putString("USER_RANID", AppState.errorText);
            rms.close();
            AppState.recvTime = 0;
            rms.putLong("LIMITS", AppState.recvTime);
            rms.close();
            String url = "http://portal.example/market/register";
            // A region path segment is added only for a non-null, non-empty region. For example, a
            // region "abc" adds "/from/abc" to the base address.
            if (AppState.brokerRegion != null && AppState.brokerRegion.length() > 0)
                url = new StringBuilder(String.valueOf(url)).append("/from/").append(AppState.brokerRegion).toString();
            // parentScreen is a static field of WarnActivity and must be set before codes 12, 16
            // or 35 arrive, or these calls throw NullPointerException.
            Utils.openUrl(WarnActivity.parentScreen, null, url, null);
        } else if (actionCode == 16) {
            AppState.titleText = "";
            AppState.subtitleText = "";
            AppState.hintText = "";
            AppState.footerText = "";
            AppState.errorText = "";
            // Unlike code 12, code 16 also sets needRegister and opens RegisterScreen with
            // screenId 502 instead of a web page.
            AppState.needRegister = true;
            RmsAdapter rms = new RmsAdapter(activity);
            rms.putString("PHONE_NUMBER", AppState.titleText);
            rms.close();
            rms.putString("USER_ID", AppState.subtitleText);
            rms.close();
            rms.putString("USER_NAME", AppState.hintText);
            rms.close();
            rms.putString("USER_PASSWORD", AppState.footerText);
            rms.close();
            rms.putString("USER_RANID", AppState.errorText);
            rms.close();
            AppState.recvTime = 0;
            rms.putLong("LIMITS", AppState.recvTime);
            rms.close();

            Bundle extras = new Bundle();
            extras.putInt("screenId", 502);
            WarnActivity.parentScreen.startScreen(RegisterScreen.class, extras);
        } else if (actionCode == 35) {
            // Code 35 blanks only the phone number and user id, leaves name, password, random id
            // and LIMITS as they are, and opens RegisterScreen with screenId 503.
            AppState.titleText = "";
            AppState.subtitleText = "";
            RmsAdapter rms = new RmsAdapter(activity);
            rms.putString("PHONE_NUMBER", AppState.titleText);
            rms.close();
            rms.putString("USER_ID", AppState.subtitleText);
            rms.close();

            Bundle extras = new Bundle();
            extras.putInt("screenId", 503);
            WarnActivity.parentScreen.startScreen(RegisterScreen.class, extras);
        }
        // Runs for every code, unknown ones included, so the warning screen always closes after
        // the press.
        activity.finish();
    }
}
