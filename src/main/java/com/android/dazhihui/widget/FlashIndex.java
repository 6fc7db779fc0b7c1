/*
 * Shows one row of a shared quote table in four text views: name, price, change and volume. The
 * table lives in the static AppState.tableNames and AppState.tableValues arrays, so every
 * FlashIndex reads the same rows. allocateRows creates those arrays, and setData formats one quote
 * into a row through fillRow. setId picks which row this view shows, and refresh copies that row's
 * text and colours into the views only when they differ from what is displayed.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.PriceFormat;
import com.dongfangzq.dzh.R;

public class FlashIndex extends LinearLayout {

    private TextView tv1, tv2, tv3, tv4;
    private String name;
    /**
     * Quote values kept from setData for fillRow; dd is the number of trailing digits dropped from
     * price for display and is also passed to PriceFormat.formatPrice.
     */
    private int dd, price, pre, vol;
    private int count = 0;
    private int showCount = -1;

    public FlashIndex(Context context) {
        this(context, null);
    }

    public FlashIndex(Context context, AttributeSet attrs) {

        super(context, attrs);
        // The context must be a WindowsManager, which inflates the row layout.
        LinearLayout layout = (LinearLayout) ((WindowsManager) context).inflateLayout(R.layout.flashele_layout);
        addView(layout);
        tv1 = (TextView) layout.findViewById(R.id.flashindex_tv1);
        tv2 = (TextView) layout.findViewById(R.id.flashindex_tv2);
        tv3 = (TextView) layout.findViewById(R.id.flashindex_tv3);
        tv4 = (TextView) layout.findViewById(R.id.flashindex_tv4);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // AppState.pointStart is divided by the screen density and truncated to an int before use
        // as the text size.
        float pixWidth = AppState.pointStart / dm.density;
        tv1.setTextSize((int) pixWidth);
        tv2.setTextSize((int) pixWidth);
        tv3.setTextSize((int) pixWidth);
        tv4.setTextSize((int) pixWidth);

        if (AppState.tableNames == null || AppState.tableNames.length <= 0) {
            return;
        }
        tv1.setText(AppState.tableNames[count][0]);
        tv2.setText(AppState.tableNames[count][1]);
        tv2.setTextColor(AppState.tableValues[count][1]);
        tv3.setText(AppState.tableNames[count][2]);
        tv3.setTextColor(AppState.tableValues[count][2]);
        tv4.setText(AppState.tableNames[count][3]);
        tv4.setTextColor(AppState.tableValues[count][3]);
    }

    @Override
    public void setId(int value) {
        // Used as this view's table row index; super.setId is not called, so the view's own id is
        // not changed here.
        count = value;
    }

    public int getCount() {
        if (AppState.tableNames == null)
            return 0;
        return AppState.tableNames.length;
    }

    /**
     * Replaces both shared tables with new rows of four columns for every FlashIndex; setData must
     * come after this, with a row from 0 to rows - 1.
     */
    public void allocateRows(int rows) {
        AppState.tableNames = new String[rows][4];
        AppState.tableValues = new int[rows][4];
    }

    public void setData(String name, int dd, int price, int pre, int vol, int row) {
        this.name = name;
        this.dd = dd;
        this.price = price;
        this.pre = pre;
        // With no price, the previous close is zeroed as well.
        if (this.price == 0)
            this.pre = 0;
        this.vol = vol;
        fillRow(row);
    }

    public void refresh() {
        if (AppState.tableNames != null && count < AppState.tableNames.length) {
            // Redraws when the row index differs from the last one shown or the row's text or
            // colours changed; the initial -1 makes the first call draw.
            if (count != showCount || !rowShown(tv1, 0) || !rowShown(tv2, 1) || !rowShown(tv3, 2)
                    || !rowShown(tv4, 3)) {
                tv1.setText(AppState.tableNames[count][0]);
                tv2.setText(AppState.tableNames[count][1]);
                tv2.setTextColor(AppState.tableValues[count][1]);
                tv3.setText(AppState.tableNames[count][2]);
                tv3.setTextColor(AppState.tableValues[count][2]);
                tv4.setText(AppState.tableNames[count][3]);
                tv4.setTextColor(AppState.tableValues[count][3]);
                showCount = count;
                this.postInvalidate();
            }
        }
    }

    private boolean rowShown(TextView tv, int col) {
        // Column 0's colour is not compared, so a change only in the name colour does not cause a
        // redraw.
        return TextUtils.equals(tv.getText(), AppState.tableNames[count][col])
                && (col == 0 || tv.getCurrentTextColor() == AppState.tableValues[count][col]);
    }

    public void fillRow(int row) {
        AppState.tableNames[row][0] = name;
        // The name column is always yellow.
        AppState.tableValues[row][0] = Color.YELLOW;

        if (price != 0) {
            // Drops the last dd digits of the raw price, so price 12345 with dd 2 shows 123.
            AppState.tableNames[row][1] = String.valueOf(price);
            AppState.tableNames[row][1] = AppState.tableNames[row][1].substring(0, AppState.tableNames[row][1].length() - dd);
            AppState.tableValues[row][1] = PriceFormat.getColor(price, pre);
            AppState.tableNames[row][2] = String.valueOf((price - pre));
            AppState.tableNames[row][2] = PriceFormat.formatPrice(price - pre, dd);
            // The change takes the same colour as the price.
            AppState.tableValues[row][2] = AppState.tableValues[row][1];
        } else {
            AppState.tableNames[row][1] = "-";
            AppState.tableNames[row][2] = "-";
            AppState.tableValues[row][1] = Color.CYAN;
            AppState.tableValues[row][2] = AppState.tableValues[row][1];
        }

        // Volume is shown in 亿 with its last four digits dropped, so 1234567 becomes 123亿, while
        // four or fewer digits become a decimal: 123 becomes 0.0123亿.
        if (vol == 0) {
            AppState.tableNames[row][3] = "-";
            AppState.tableValues[row][3] = Color.CYAN;
        } else {
            AppState.tableNames[row][3] = String.valueOf(vol);
            AppState.tableValues[row][3] = Color.CYAN;

            if (AppState.tableNames[row][3].length() <= 4) {
                StringBuffer sbf = new StringBuffer();
                sbf.append("0.");
                for (int i = AppState.tableNames[row][3].length(); i < 4; i++)
                    sbf.append('0');
                sbf.append(AppState.tableNames[row][3]);
                AppState.tableNames[row][3] = sbf.toString();
            } else {
                AppState.tableNames[row][3] = AppState.tableNames[row][3].substring(0, AppState.tableNames[row][3].length() - 4);
            }
            if (!AppState.tableNames[row][3].equals("-"))
                AppState.tableNames[row][3] = AppState.tableNames[row][3] + "亿";
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stretches the inflated layout over this whole view after LinearLayout has placed it.
        if (this.getChildAt(0).getVisibility() != View.GONE)
            this.getChildAt(0).layout(0, 0, this.getWidth(), this.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child is measured again with this view's specs after the default measure.
        this.getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
    }

}
