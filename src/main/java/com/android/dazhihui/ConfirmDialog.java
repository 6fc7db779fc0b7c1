/*
 * Builds and immediately shows a confirmation alert for one of a fixed set of numeric dialog
 * types. The host screen serves both as the dialog context and as the receiver of the confirm
 * action. The constructor picks the title, message resource and positive label from the type,
 * fills any format arguments into the message, then shows the dialog. Two listener classes route
 * button presses back to onPositive and onNegative, so creating the object is enough to display
 * it.
 */
package com.android.dazhihui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dongfangzq.dzh.R;

public class ConfirmDialog {
    private String title;
    private String message;
    /**
     * Default positive button text; types 3054, 3065, 3074, 3075 and 3089 replace it in
     * resolveTexts.
     */
    private String positiveLabel = "确认";
    /**
     * When true the dialog gets a negative button; when false it gets none and cannot be cancelled
     * at all.
     */
    private boolean cancelable = true;
    private WindowsManager host;
    private int dialogType;

    /**
     * The context must be a WindowsManager, or the cast throws ClassCastException before anything
     * is shown.
     */
    public ConfirmDialog(Context context, int dialogType, Object... messageArgs) {
        host = (WindowsManager) context;
        this.dialogType = dialogType;
        // Must run before the format step, because this is what fills message.
        resolveTexts();
        // Varargs called with no arguments give an empty array, not null, so formatting still
        // runs. A message holding a placeholder with no matching argument then makes String.format
        // throw.
        if (messageArgs != null && message != null) {
            message = String.format(message, messageArgs);
        }
        showDialog();
    }

    /**
     * A type with no case leaves title and message null, so the format step is skipped and the
     * dialog shows with neither.
     */
    private void resolveTexts() {
        switch (dialogType) {
            case 1101:
                title = "删除自选";
                message = host.getString(R.string.remove_free_stock_confirm);
                break;
            case 3005:
                title = "删除账号";
                message = host.getString(R.string.remove_account_confirm);
                break;
            case 3054:
                title = "委托撤单";
                positiveLabel = "撤单";
                message = host.getString(R.string.canceltable_confirm);
                break;
            case 3065:
                title = "基金撤单提示";
                positiveLabel = "撤单";
                message = host.getString(R.string.fund_canceltable_confirm);
                break;
            case 3074:
                title = "银行转证券";
                positiveLabel = "转账";
                message = host.getString(R.string.transfer_confirm);
                break;
            // Uses the same message resource as 3074; only the title tells the two transfer
            // directions apart.
            case 3075:
                title = "证券转银行";
                positiveLabel = "转账";
                message = host.getString(R.string.transfer_confirm);
                break;
            case 3076:
                title = "认购提示";
                message = host.getString(R.string.fund_rengou_confirm);
                break;
            case 3077:
                title = "申购提示";
                message = host.getString(R.string.fund_shengou_confirm);
                break;
            case 3078:
                title = "赎回提示";
                message = host.getString(R.string.fund_atone_confirm);
                break;
            case 3079:
                title = "场内申购提示";
                message = host.getString(R.string.fund_i_shengou_confirm);
                break;
            case 3080:
                title = "场内赎回提示";
                message = host.getString(R.string.fund_i_atone_confirm);
                break;
            case 3081:
                title = "场内认购提示";
                message = host.getString(R.string.fund_i_rengou_confirm);
                break;
            case 3084:
                title = "分红方式提示";
                message = host.getString(R.string.fund_fenhong_confirm);
                break;
            case 3085:
                title = "基金转换提示";
                message = host.getString(R.string.fund_transfer_confirm);
                break;
            case 3089:
                title = "权证行权";
                positiveLabel = "行权";
                message = host.getString(R.string.warrant_confirm);
                break;
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(host)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, new ConfirmPositiveListener(this));
        if (cancelable) {
            builder.setNegativeButton("取消", new ConfirmNegativeListener(this));
        } else {
            // Blocks both the back key and a touch outside, so the positive button is the only way
            // out.
            builder.setCancelable(false);
        }
        builder.show();
    }

    /**
     * AlertDialog closes itself after a button click, so this only passes the confirmation on to
     * the host.
     */
    protected void onPositive(DialogInterface dialog, int which) {
        host.confirm();
    }

    /**
     * Only closes the dialog; the host is not told about the refusal.
     */
    protected void onNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
