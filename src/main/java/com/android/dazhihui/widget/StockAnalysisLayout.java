/*
 * Shows a scrolling stock-analysis panel inflated from a layout resource through the
 * WindowsManager that hosts it. The constructor builds the whole panel at once: four content rows
 * and four headers. Header text sizes come from AppState.textMeasureWidth.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.dongfangzq.dzh.R;

public class StockAnalysisLayout extends ScrollView {

    WindowsManager windowsManager;

    private LinearLayout[] contentLinears;

    private LinearLayout headLinear1, headLinear2, headLinear3, headLinear4;



    int alpha = 255;
    String[] labels;
    String[] titles;

    int[] colors;

    private AnalysisItemClickListener clickListener;

    /**
     * The context must be a WindowsManager, because the cast here and the inflation in buildLayout
     * both rely on it.
     */
    public StockAnalysisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowsManager = (WindowsManager) context;
        buildLayout();

    }

    /**
     * The inflated layout becomes this ScrollView's only child. Only the first content row gets
     * the click listener; the other three rows are looked up but have no listener.
     */
    private void buildLayout() {
        LinearLayout layout = (LinearLayout) windowsManager.inflateLayout(R.layout.stockanalysis_layout);
        addView(layout);
        clickListener = new AnalysisItemClickListener(this);
        contentLinears = new LinearLayout[4];
        contentLinears[0] = (LinearLayout) layout.findViewById(R.id.stockanalysis_linear1);
        contentLinears[1] = (LinearLayout) layout.findViewById(R.id.stockanalysis_linear2);
        contentLinears[2] = (LinearLayout) layout.findViewById(R.id.stockanalysis_linear3);
        contentLinears[3] = (LinearLayout) layout.findViewById(R.id.stockanalysis_linear4);

        contentLinears[0].setOnClickListener(clickListener);


        headLinear1 = (LinearLayout) layout.findViewById(R.id.stockanalysis_headLinear_1);
        headLinear2 = (LinearLayout) layout.findViewById(R.id.stockanalysis_headLinear_2);
        headLinear3 = (LinearLayout) layout.findViewById(R.id.stockanalysis_headLinear_3);
        headLinear4 = (LinearLayout) layout.findViewById(R.id.stockanalysis_headLinear_4);
        // The heading TextViews are local because they are needed only here, to set their shared
        // text size.
        TextView texthead1 = (TextView) layout.findViewById(R.id.stockanalysis_head1);
        TextView texthead2 = (TextView) layout.findViewById(R.id.stockanalysis_head2);
        TextView texthead3 = (TextView) layout.findViewById(R.id.stockanalysis_head3);
        TextView texthead4 = (TextView) layout.findViewById(R.id.stockanalysis_head4);
        texthead1.setTextSize(AppState.textMeasureWidth);
        texthead2.setTextSize(AppState.textMeasureWidth);
        texthead3.setTextSize(AppState.textMeasureWidth);
        texthead4.setTextSize(AppState.textMeasureWidth);

    }

}
