/*
 * Shows two integer series, read from binary buffers, in an InterestTrendChart, plus a row of text
 * fields for one selected point. loadPrimaryData and loadSecondaryData each parse a buffer into
 * rows of key, value, price and change. refreshData must run after them: it picks which series
 * sets the row keys, realigns the other series onto those keys with alignData, pushes both to the
 * chart and then calls showIndex. setViewMode decides whether the text fields show the primary
 * series alone, or the secondary series together with its extra rows and legends.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

/**
 * All content comes from one inflated layout added as the only child. The host Context must be a
 * WindowsManager, because the constructor casts it.
 */
public class InterestView extends LinearLayout {
    public InterestView(Context context) {
        this(context, null);
    }

    private WindowsManager windowsManager;
    private Resources resources;
    TextView bankuaiView;
    TextView geguView;
    TextView gujiaView;
    /**
     * True from initViews until the first refreshData that finds data, so the selection jumps to
     * the newest row only once.
     */
    private boolean created = false;
    /**
     * Row shown by showIndex; -1 means none, and showIndex then prints "-" in every field.
     */
    private int selectedIndex = -1;
    private int primaryPrecision;
    private int secondaryPrecision;
    /**
     * Each row holds four ints: a key that showIndex formats as a date, a value, a price scaled by
     * primaryPrecision, and the change from the previous row's price.
     */
    private int[][] primaryData;
    /**
     * Same row layout as primaryData, with prices scaled by secondaryPrecision.
     */
    private int[][] secondaryData;
    /**
     * Read from the secondary buffer header, plus one, and shown in countView.
     */
    private int count;
    private int step = 0;
    private TextView summaryView;
    private TextView countView;
    private InterestTrendChart trendChart;
    private TextView valueView;
    private TextView nameView;
    private TextView priceView;
    private TextView changeView;
    private TextView subValueView;
    /**
     * 0 when rows follow primaryData's keys, 1 when they follow secondaryData's keys, and -1 when
     * neither series is loaded; handed to the chart.
     */
    private int compareResult;
    /**
     * Largest row count of the loaded series, measured from the lengths before alignData resizes
     * anything.
     */
    private int maxNum;
    private TableRow dataRow1;
    private TableRow dataRow2;
    /**
     * Mode 1 shows the secondary series in the text fields; setViewMode with any other value hides
     * the data rows and two of the legends.
     */
    private int viewMode;

    public InterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Throws ClassCastException if the context is not a WindowsManager.
        this.windowsManager = (WindowsManager) context;
        this.resources = context.getResources();
        initViews();
    }

    public void initViews() {
        final LinearLayout linearLayout = (LinearLayout) this.windowsManager.inflateLayout(R.layout.interest_framelayout);
        TableRow tr1 = (TableRow) linearLayout.findViewById(R.id.interest_frame_tr1);
        TableRow tr2 = (TableRow) linearLayout.findViewById(R.id.interest_frame_tr2);
        // 4 is INVISIBLE, so these rows stay hidden but still keep their space in the layout.
        tr1.setVisibility(4);
        tr2.setVisibility(4);
        dataRow1 = (TableRow) linearLayout.findViewById(R.id.interest_frame_tr3);
        dataRow2 = (TableRow) linearLayout.findViewById(R.id.interest_frame_tr4);
        gujiaView = (TextView) linearLayout.findViewById(R.id.interest_frame_tv8);
        geguView = (TextView) linearLayout.findViewById(R.id.interest_frame_tv9);
        bankuaiView = (TextView) linearLayout.findViewById(R.id.interest_frame_tv10);
        // Each legend label gets a coloured square drawn over its first character; see
        // applyLabelIcon.
        applyLabelIcon(gujiaView);
        applyLabelIcon(geguView);
        applyLabelIcon(bankuaiView);
        countView = (TextView) linearLayout.findViewById(R.id.interest_frame_tv0);
        valueView = (TextView) linearLayout.findViewById(R.id.interest_frame_tv1);
        nameView = (TextView) linearLayout.findViewById(R.id.interest_frame_tv2);
        priceView = (TextView) linearLayout.findViewById(R.id.interest_frame_tv3);
        changeView = (TextView) linearLayout.findViewById(R.id.interest_frame_tv4);
        summaryView = (TextView) linearLayout.findViewById(R.id.interest_frame_tv5);
        subValueView = (TextView) linearLayout.findViewById(R.id.interest_frame_tv6);
        trendChart = (InterestTrendChart) linearLayout.findViewById(R.id.interest_frame_itc);
        // Gives the chart a back reference to this view.
        trendChart.setInterestView(this);

        // onMeasure relies on this layout being child 0.
        addView(linearLayout);
        this.created = true;
    }

    public void setViewMode(final int viewMode) {
        this.viewMode = viewMode;
        // 模式不为1时隐藏数据行及股价、个股图例
        if (this.viewMode != 1) {
            dataRow1.setVisibility(View.GONE);
            dataRow2.setVisibility(View.GONE);
            gujiaView.setVisibility(View.GONE);
            geguView.setVisibility(View.GONE);
        }
        // The chart gets the mode even when it is 1, where nothing in this view changes.
        this.trendChart.setViewMode(this.viewMode);
    }

    // 用对应颜色的方块图标替换图例文字的首字符
    public void applyLabelIcon(TextView label) {
        final String desc = label.getText().toString();
        Spannable span;
        Drawable drawable = null;
        // The icon is a square whose side is the small font dimension in pixels, truncated to an
        // int.
        int size = (int) this.resources.getDimension(R.dimen.font_small);
        span = new SpannableStringBuilder(desc);
        if (desc.equals(this.resources.getString(R.string.gujia))) {
            drawable = this.resources.getDrawable(R.drawable.shape_rect_red);
            drawable.setBounds(0, 0, size, size);
            // The ImageSpan covers character 0, so that character is replaced by the icon; flag 1
            // aligns the icon to the text baseline.
            span.setSpan(new ImageSpan(drawable, 1), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (desc.equals(this.resources.getString(R.string.gegu))) {
            drawable = this.resources.getDrawable(R.drawable.shape_rect_yellow);
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(drawable, 1), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (desc.equals(this.resources.getString(R.string.bankuai))) {
            drawable = this.resources.getDrawable(R.drawable.shape_rect_blue);
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(drawable, 1), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // Text that matches none of the three legend strings is set back unchanged, as a plain
        // spannable.
        label.setText(span);
    }

    /**
     * Buffer layout is a precision byte, a count, a row count, then three ints per row; the fourth
     * column is computed here. Null or empty input returns early and keeps the previous data.
     */
    public void loadSecondaryData(final byte[] array) {
        if (array == null) {
            return;
        }
        if (array.length == 0) {
            return;
        }
        final DataReader dataReader = new DataReader(array);
        this.secondaryPrecision = dataReader.readByte();
        this.count = dataReader.readUShort() + 1;
        this.secondaryData = new int[dataReader.readUShort()][4];
        for (int i = 0; i < this.secondaryData.length; ++i) {
            this.secondaryData[i][0] = dataReader.readInt();
            this.secondaryData[i][1] = dataReader.readInt();
            this.secondaryData[i][2] = dataReader.readInt();
            // A zero price copies the previous row's price, so the line and the change have no
            // gaps; a zero in row 0 stays zero.
            if (this.secondaryData[i][2] == 0) {
                if (i > 0) {
                    this.secondaryData[i][2] = this.secondaryData[i - 1][2];
                }
            }
            // Row 0 has no predecessor, so its change slot is set to Integer.MIN_VALUE instead of
            // a computed value.
            if (i == 0) {
                this.secondaryData[i][3] = Integer.MIN_VALUE;
            } else {
                // Uses the already carried-forward price, so a row whose price was zero is
                // compared with two equal prices.
                this.secondaryData[i][3] = PriceFormat.calcChange(this.secondaryData[i][2], this.secondaryData[i - 1][2]);
            }
        }
        this.countView.setText(String.valueOf(this.count));
    }

    /**
     * Must run after the load methods. Example: primary has 120 rows and secondary 80; maxNum
     * becomes 120, and since 80 < 100, secondaryData is rebuilt on primary's keys.
     */
    public void refreshData() {
        if (this.primaryData == null && this.secondaryData == null) {
            this.compareResult = -1;
            this.maxNum = 0;
        } else if (this.primaryData == null) {
            this.compareResult = 1;
            this.maxNum = this.secondaryData.length;
        } else if (this.secondaryData == null) {
            this.compareResult = 0;
            this.maxNum = this.primaryData.length;
        } else {
            final int length = this.primaryData.length;
            final int length2 = this.secondaryData.length;
            this.maxNum = Math.max(length, length2);
            // With equal lengths, the series whose first key is larger sets the keys, and ties go
            // to primary. With unequal lengths, the longer series sets the keys when the shorter
            // has under 100 rows; otherwise first keys decide. In that case ties go to primary
            // when primary is longer, and to secondary when secondary is longer.
            if (length == length2) {
                final int n = this.primaryData[0][0];
                final int n2 = this.secondaryData[0][0];
                if (n > n2) {
                    alignData(0);
                } else if (n == n2) {
                    alignData(0);
                } else {
                    alignData(2);
                }
            } else if (length > length2) {
                if (length2 < 100) {
                    alignData(0);
                } else {
                    final int n3 = this.primaryData[0][0];
                    final int n4 = this.secondaryData[0][0];
                    if (n3 > n4) {
                        alignData(0);
                    } else if (n3 == n4) {
                        alignData(0);
                    } else {
                        alignData(2);
                    }
                }
            } else if (length < 100) {
                alignData(2);
            } else {
                final int n5 = this.primaryData[0][0];
                final int n6 = this.secondaryData[0][0];
                if (n5 > n6) {
                    alignData(0);
                } else if (n5 == n6) {
                    alignData(2);
                } else {
                    alignData(2);
                }
            }
        }
        this.trendChart.setPrimaryData(this.primaryData, this.primaryPrecision);
        this.trendChart.setSecondaryData(this.secondaryData, this.secondaryPrecision);
        this.trendChart.setCompareInfo(this.compareResult, this.maxNum);
        Utils.log("isCreated = " + this.created + ";maxnum = " + this.maxNum);

        // Only the first refresh with data after creation moves the selection to the newest row;
        // later refreshes keep whatever index is already set.
        if (this.created && this.maxNum > 0) {
            this.selectedIndex = this.maxNum - 1;
            this.created = false;
        }
        // Runs even when maxNum is 0, in which case every field shows "-".
        showIndex(this.selectedIndex);
    }

    public void setStep(int n) {
        // A zero argument is stored as 1.
        if (n == 0) {
            n = 1;
        }
        this.step = n;
    }

    public void reset() {
    }

    /**
     * Buffer holds two strings (the first is only logged, the second is shown in summaryView),
     * then a precision byte, a row count and three ints per row. Rows are parsed the same way as
     * in loadSecondaryData.
     */
    public void loadPrimaryData(final byte[] array) {
        if (array == null) {
            return;
        }
        if (array.length == 0) {
            return;
        }
        final DataReader dataReader = new DataReader(array);
        final String s = dataReader.readString();
        final String s2 = dataReader.readString();
        this.primaryPrecision = dataReader.readByte();
        Utils.log(s);
        this.primaryData = new int[dataReader.readUShort()][4];
        for (int i = 0; i < this.primaryData.length; ++i) {
            this.primaryData[i][0] = dataReader.readInt();
            this.primaryData[i][1] = dataReader.readInt();
            this.primaryData[i][2] = dataReader.readInt();
            if (this.primaryData[i][2] == 0) {
                if (i > 0) {
                    this.primaryData[i][2] = this.primaryData[i - 1][2];
                }
            }
            if (i == 0) {
                this.primaryData[i][3] = Integer.MIN_VALUE;
            } else {
                this.primaryData[i][3] = PriceFormat.calcChange(this.primaryData[i][2], this.primaryData[i - 1][2]);
            }
        }
        this.summaryView.setText(s2);
    }

    /**
     * 0 rebuilds secondaryData with one row per primaryData key; 2 rebuilds primaryData with one
     * row per secondaryData key. Each lookup is a linear scan that takes the first matching key,
     * and both arrays must be non-null.
     */
    public void alignData(final int compareResult) {
        if (compareResult == 0) {
            this.compareResult = 0;
            // Rows start as zeros, so a key with no match leaves an all-zero row.
            final int[][] array = new int[this.primaryData.length][4];
            for (int i = 0; i < this.primaryData.length; ++i) {
                for (int j = 0; j < this.secondaryData.length; ++j) {
                    if (this.secondaryData[j][0] == this.primaryData[i][0]) {
                        array[i][0] = this.secondaryData[j][0];
                        array[i][1] = this.secondaryData[j][1];
                        array[i][2] = this.secondaryData[j][2];
                        array[i][3] = this.secondaryData[j][3];
                        break;
                    }
                }
                // An unmatched row takes the previous row's price, but its key, value and change
                // stay zero. Copied change values are not recomputed against their new neighbours.
                if (i > 0 && array[i][2] == 0) {
                    array[i][2] = array[i - 1][2];
                }
            }
            // The result now has as many rows as primaryData; it holds the same row arrays as the
            // temporary array.
            this.secondaryData = new int[array.length][4];
            System.arraycopy(array, 0, this.secondaryData, 0, array.length);
        } else if (compareResult == 1) {
            this.compareResult = 0;
        } else {
            this.compareResult = 1;
            final int[][] array2 = new int[this.secondaryData.length][4];
            for (int k = 0; k < this.secondaryData.length; ++k) {
                for (int l = 0; l < this.primaryData.length; ++l) {
                    if (this.primaryData[l][0] == this.secondaryData[k][0]) {
                        array2[k][0] = this.primaryData[l][0];
                        array2[k][1] = this.primaryData[l][1];
                        array2[k][2] = this.primaryData[l][2];
                        array2[k][3] = this.primaryData[l][3];
                        break;
                    }
                }
                if (k > 0 && array2[k][2] == 0) {
                    array2[k][2] = array2[k - 1][2];
                }
            }
            this.primaryData = new int[array2.length][4];
            System.arraycopy(array2, 0, this.primaryData, 0, array2.length);
        }
    }

    /**
     * Fills the text fields for one row. A null series or an index outside it gives "-", and the
     * colour then falls back to colorOfSign(0).
     */
    public void showIndex(final int selectedIndex) {
        Utils.log("index = " + selectedIndex);
        this.selectedIndex = selectedIndex;
        String s;
        String s2;
        String changeReplace;
        String hqNameCodeRequest;
        int fColor;
        if (this.viewMode == 1) {
            if (this.secondaryData == null || selectedIndex < 0 || selectedIndex >= this.secondaryData.length) {
                s = "-";
            } else {
                s = String.valueOf(this.secondaryData[selectedIndex][1]);
            }
            if (this.secondaryData == null || selectedIndex < 0 || selectedIndex >= this.secondaryData.length) {
                s2 = "-";
            } else {
                s2 = PriceFormat.formatPrice(this.secondaryData[selectedIndex][2], this.secondaryPrecision);
            }
            if (this.secondaryData == null || selectedIndex < 0 || selectedIndex >= this.secondaryData.length) {
                changeReplace = "-";
            } else {
                changeReplace = PriceFormat.formatChange(this.secondaryData[selectedIndex][3]);
            }
            // A secondary row left unmatched by alignment has key 0, so the date falls back to
            // primaryData's key at the same index.
            if (this.secondaryData != null && selectedIndex >= 0 && selectedIndex < this.secondaryData.length && this.secondaryData[selectedIndex][0] != 0) {
                hqNameCodeRequest = PriceFormat.formatDate(this.secondaryData[selectedIndex][0]);
            } else if (this.primaryData != null && selectedIndex >= 0 && selectedIndex < this.primaryData.length) {
                hqNameCodeRequest = PriceFormat.formatDate(this.primaryData[selectedIndex][0]);
            } else {
                hqNameCodeRequest = "-";
            }
            String subValue;
            // In mode 1, subValueView shows the primary value next to the secondary one.
            if (this.primaryData != null && selectedIndex >= 0 && selectedIndex < this.primaryData.length) {
                subValue = String.valueOf(this.primaryData[selectedIndex][1]);
            } else {
                subValue = "-";
            }
            fColor = PriceFormat.colorOfSign(this.secondaryData == null || selectedIndex < 0 || selectedIndex >= this.secondaryData.length ? 0 : this.secondaryData[selectedIndex][3]);
            subValueView.setText(subValue);
        } else {
            if (this.primaryData == null || selectedIndex < 0 || selectedIndex >= this.primaryData.length) {
                s = "-";
            } else {
                s = String.valueOf(this.primaryData[selectedIndex][1]);
            }
            if (this.primaryData == null || selectedIndex < 0 || selectedIndex >= this.primaryData.length) {
                s2 = "-";
            } else {
                s2 = PriceFormat.formatPrice(this.primaryData[selectedIndex][2], this.primaryPrecision);
            }
            if (this.primaryData == null || selectedIndex < 0 || selectedIndex >= this.primaryData.length) {
                changeReplace = "-";
            } else {
                changeReplace = PriceFormat.formatChange(this.primaryData[selectedIndex][3]);
            }
            if (this.primaryData != null && selectedIndex >= 0 && selectedIndex < this.primaryData.length) {
                hqNameCodeRequest = PriceFormat.formatDate(this.primaryData[selectedIndex][0]);
            } else {
                hqNameCodeRequest = "-";
            }
            fColor = PriceFormat.colorOfSign(this.primaryData == null || selectedIndex < 0 || selectedIndex >= this.primaryData.length ? 0 : this.primaryData[selectedIndex][3]);
        }
        this.valueView.setText(s);
        this.nameView.setText(hqNameCodeRequest);
        this.changeView.setText(changeReplace);
        this.priceView.setText(s2);
        this.changeView.setTextColor(fColor);
        this.priceView.setTextColor(fColor);
    }

    /**
     * Measures the inflated layout with this view's own specs after the LinearLayout pass; this
     * assumes initViews has added it as child 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final View childAt = this.getChildAt(0);
        childAt.measure(widthMeasureSpec, heightMeasureSpec);
    }
}
