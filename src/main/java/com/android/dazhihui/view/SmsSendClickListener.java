/*
 * Sends a device id by text message to a service number after checking the SIM card, then opens a
 * warning screen. A new id is made and stored only when the current one is not 33 characters long.
 * The send time is recorded in AppState.packetCount.
 */
package com.android.dazhihui.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

class SmsSendClickListener implements View.OnClickListener {
    final RegisterScreen screen;

    SmsSendClickListener(RegisterScreen registerScreen) {
        this.screen = registerScreen;
    }

    public void onClick(View view) {
        try {
            // 5: SIM card ready
            if (((TelephonyManager) screen.getSystemService("phone")).getSimState() != 5) {
                Toast toast = Toast.makeText(screen, screen.getString(R.string.checksimcard), 0);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            Intent intent = new Intent();
            // The pending intent wraps an empty intent and is passed to the send as its sent
            // notice.
            PendingIntent broadcast = PendingIntent.getBroadcast(screen, 0, intent, 0);
            SmsManager smsManager = SmsManager.getDefault();
            // generate and store a new id unless a valid one exists
            if (AppState.errorText.length() != 33) {
                AppState.errorText = screen.buildDeviceId();
                screen.rms.putString("USER_RANID", AppState.errorText);
                screen.rms.close();
            }
            AppState.packetCount = System.currentTimeMillis();
            smsManager.sendTextMessage(Utils.getServiceNumber(10), null, AppState.errorText, broadcast, null);
        } catch (Exception e) {
            return;
        }
        // setOwner is called before the start, so the warning screen has this registration screen
        // set as its owner.
        WarnActivity.setOwner(screen);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 17);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(screen, WarnActivity.class);
        screen.startActivity(intent);
    }
}
