/*
 * Draws a horizontal icon bar whose cells come from the int[] of bitmapFrames indices that
 * AppState.listenerList holds at position menuType, and turns taps on a cell into screen
 * navigation. The constructor sizes the bar from bitmapIconE and calls layout, which divides the
 * width into equal cells. drawMenu paints the background, an optional highlight on selectedIndex,
 * and each icon with its label. A press inside the bar arms and opens it and records the cell
 * through indexAt. A release in the same cell makes that cell selected and calls dispatchAction,
 * which branches on cell and menuType to switch view modes on a MinuteScreen host, return from a
 * KlineScreen host, or start other screens with a Bundle carrying code and name.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.view.AddWarningScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.dongfangzq.dzh.R;

public class MenuBar2 extends ChartBaseView {
    /**
     * Set by a press inside the bar; dispatchAction does nothing until it is true.
     */
    public boolean armed;
    /**
     * True while the selection highlight is drawn and releases are acted on; set by a press in the
     * bar or by setActive, and cleared by layout and by some releases and actions.
     */
    public boolean menuOpen;
    /**
     * Height of the bar background bitmap, without the extra pixel the constructor adds to the
     * view height.
     */
    int barHeight;
    private ScreenRect menuRect;
    /**
     * Left inset that centres an icon within its cell.
     */
    int iconOffsetX;
    private String indexCode = "SH000300";
    private int itemHeight;
    int itemWidth;
    /**
     * 0 versus any other value picks between paired view modes and swaps the third icon in menu
     * types 0 and 1.
     */
    int marketType;
    int menuTop;
    private String[] menuNames;
    /**
     * Index into AppState.listenerList, whose entry is the int[] of bitmapFrames indices for this
     * bar; it also decides which host class dispatchAction casts to.
     */
    int menuType;
    private boolean pressed;
    /**
     * Cell under the current press, or -1 after a release.
     */
    int pressedIndex;
    int screenId;
    int selectedIndex;
    private Paint textPaint = new Paint(1);
    int textOffsetY;

    public MenuBar2(Context context, int menuType, int screenId) {
        super(context);
        this.menuType = menuType;
        this.screenId = screenId;
        // The bar takes its size from the background bitmap, one pixel taller, and onLayoutChanged
        // stores it as this view's rectangle.
        int barWidth = AppState.bitmapIconE.getWidth();
        int barHeight = AppState.bitmapIconE.getHeight() + 1;
        this.textPaint.setTextSize(PriceFormat.fontSize);
        this.textPaint.setColor(-1);
        onLayoutChanged(new ScreenRect(0, 0, barWidth, barHeight));
        this.menuNames = context.getResources().getStringArray(R.array.menuctrl_name);
        // layout() reads the position and width just set, so it must follow onLayoutChanged.
        layout();
    }

    /**
     * Splits the width evenly among the icons of the current menu type; for example, width 480
     * with 5 icons gives 96 px cells. The icon list must not be empty, or the division fails. This
     * also resets the selection to cell 0 and closes the menu, so it must run again after
     * setMode changes the icon count.
     */
    public void layout() {
        int[] iArr = (int[]) AppState.listenerList.elementAt(this.menuType);
        int firstIconIndex = iArr[0];
        this.menuRect = new ScreenRect(this.left, this.top, this.width, AppState.bitmapIconE.getHeight());
        // menuTop is the y just below the bar.
        this.menuTop = this.top + this.menuRect.getHeight();
        int itemsCount = ((int[]) AppState.listenerList.elementAt(this.menuType)).length;
        this.itemWidth = this.width / itemsCount;
        this.barHeight = this.menuRect.getHeight();
        // Uses the first icon's width for every cell: a 96 px cell and a 40 px icon give an inset
        // of 28.
        this.iconOffsetX = (this.itemWidth - AppState.bitmapFrames[firstIconIndex].getWidth()) >> 1;
        this.selectedIndex = 0;
        this.menuOpen = false;
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onTouchDown(int x, int y) {
        // touchArea is checked first; a press inside it but outside menuRect sets pressed without
        // opening the menu.
        if (this.touchArea.containsPoint(x, y)) {
            Utils.log("menu press");
            this.pressed = true;
            if (this.menuRect.containsPoint(x, y)) {
                this.armed = true;
                this.menuOpen = true;
                // indexAt ignores y and the bar's left, so the cell comes from the raw x.
                this.pressedIndex = indexAt(x, y);
            }
        }
    }

    public void drawMenu(Canvas canvas) {
        BitmapLoader.drawBitmap(AppState.bitmapIconE, this.left, this.top, canvas);
        int[] iArr = (int[]) AppState.listenerList.elementAt(this.menuType);
        int length = iArr.length;
        // Types 8 and 9 measure the row height from the second icon; their first cell is drawn
        // without a label.
        if (this.menuType == 8 || this.menuType == 9) {
            this.itemHeight = AppState.bitmapFrames[((int[]) AppState.listenerList
                    .elementAt(this.menuType))[1]].getHeight();
        } else {
            this.itemHeight = AppState.bitmapFrames[((int[]) AppState.listenerList
                    .elementAt(this.menuType))[0]].getHeight();
        }
        // Centres the icon, a 2 px gap and one text line vertically: barHeight 60, icon 32 and
        // font 16 give (60 - 50) >> 1 = 5.
        this.textOffsetY = (this.barHeight - ((this.itemHeight + 2) + PriceFormat.fontSize)) >> 1;
        if (this.menuOpen) {
            // drawSelection ends with canvas.restore, which pairs with this save; Canvas.restore
            // throws when no save is outstanding.
            canvas.save();
            drawSelection(canvas, this.selectedIndex);
        }
        for (int i = 0; i < length; i++) {
            int iconResIndex = iArr[i];
            // In menu types 0 and 1 with marketType 0, cell 2 shows bitmapFrames[17] and reads its
            // label from the same offset; the action for that cell is unchanged.
            if ((this.menuType == 0 || this.menuType == 1) && this.marketType == 0 && i == 2) {
                iconResIndex = 17;
            }
            // Cell 0 of types 8 and 9 gets the icon only.
            if ((this.menuType == 8 || this.menuType == 9) && i == 0) {
                int iconX = (this.left + this.iconOffsetX) + (this.itemWidth * i);
                int iconY = this.top + this.textOffsetY;
                BitmapLoader.drawBitmap(AppState.bitmapFrames[iconResIndex], iconX, iconY, canvas);
            } else {
                // Icon x is the cell's left edge plus the centring inset; the label below it is
                // centred on the cell, 2 px under the icon.
                int iconX = (this.left + this.iconOffsetX) + (this.itemWidth * i);
                int iconY = this.top + this.textOffsetY;
                BitmapLoader.drawBitmap(AppState.bitmapFrames[iconResIndex], iconX, iconY, canvas);
                // menu names are indexed from icon index 11
                BitmapLoader.drawText(this.menuNames[iconResIndex - 11],
                        ((this.itemWidth >> 1) + iconX) - this.iconOffsetX,
                        iconY + this.itemHeight + 2, Paint.Align.CENTER, canvas, this.textPaint);
            }
        }
    }

    public void drawSelection(Canvas canvas, int itemIndex) {
        // Clips to the selected cell and draws the highlight bitmap at its left edge; the restore
        // drops this clip together with the save made in drawMenu.
        BitmapLoader.clipRect(this.left + (this.itemWidth * itemIndex), this.top, this.itemWidth,
                this.barHeight, canvas);
        BitmapLoader.drawBitmap(AppState.bitmapIconF, this.left + (this.itemWidth * itemIndex), this.top,
                canvas);
        canvas.restore();
    }

    public void setActive(boolean menuOpen) {
        this.menuOpen = menuOpen;
    }

    public int getMode() {
        return this.menuType;
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    @Override
    public void onTouchUp(int x, int y) {
        if (this.menuOpen) {
            // The action fires only when press and release land in the same cell; sliding off the
            // cell cancels it, but the closing rules below still use the pressed cell.
            if (indexAt(x, y) == this.pressedIndex) {
                this.selectedIndex = this.pressedIndex;
                dispatchAction();
            }
            // Cells 0 and 1 in types 8 and 9, and cell 4 in every type, close the menu on release.
            if ((this.menuType == 8 || this.menuType == 9) && (this.pressedIndex == 0 || this.pressedIndex == 1)) {
                this.menuOpen = false;
            }
            if (this.pressedIndex == 4) {
                this.menuOpen = false;
            }
        }
        Utils.log("menu release");
        // pressedIndex -1 marks that no press is in progress.
        this.pressedIndex = -1;
        this.pressed = false;
    }

    public void dispatchAction() {
        int firstParam = 4;
        // The host is cast according to menuType (types 1, 4 and 9 to KlineScreen; types 0, 3 and
        // 8 to MinuteScreen), so a mismatched host throws ClassCastException.
        if (this.armed) {
            switch (this.selectedIndex) {
                case 0:
                    KlineScreen app2;
                    // From a chart screen, cell 0 returns to the minute screen. If KlineScreen has
                    // no active one, a new MinuteScreen starts with code and name and this host
                    // finishes; otherwise that screen is reset and resumed, and the host exits
                    // back to it.
                    if (this.menuType == 4 || this.menuType == 1 || this.menuType == 9) {
                        app2 = (KlineScreen) this.hostScreen;
                        MinuteScreen activeScreen2 = (MinuteScreen) KlineScreen.getActiveScreen();
                        if (activeScreen2 == null) {
                            String stockCode2 = this.hostScreen.getStockCode();
                            String stockName2 = this.hostScreen.getStockName();
                            Bundle klineParams2 = new Bundle();
                            klineParams2.putString("code", stockCode2);
                            klineParams2.putString("name", stockName2);
                            this.hostScreen.startScreen(MinuteScreen.class, klineParams2);
                            this.hostScreen.finish();
                            return;
                        }
                        // Type 9 keeps the minute screen's sub-menu value; the other types reset
                        // it to 0.
                        if (this.menuType != 9) {
                            activeScreen2.setSubMenuValue(0);
                        }
                        activeScreen2.resumeRefresh();
                        ((KlineScreen) this.hostScreen).exitToPrevious(this.menuType);
                        return;
                    } else if (this.menuType == 0 || this.menuType == 3) {
                        // Switches only when the mode differs, then hides the top bar.
                        if (((MinuteScreen) this.hostScreen).getViewMode() != 0) {
                            ((MinuteScreen) this.hostScreen).switchViewMode(0);
                        }
                        ((MinuteScreen) this.hostScreen).setTopBarVisible(false);
                        return;
                    } else if (this.menuType == 8) {
                        // The view is reset before openKline only in portrait; otherwise the
                        // current view mode is kept.
                        if (this.hostScreen.orientation == 0) {
                            ((MinuteScreen) this.hostScreen).setTopBarVisible(false);
                            ((MinuteScreen) this.hostScreen).switchViewMode(0);
                        }
                        ((MinuteScreen) this.hostScreen).openKline(this.menuType);
                        return;
                    } else {
                        return;
                    }
                case 1:
                    String stockCode;
                    Bundle bundle;
                    int stockIndex;
                    // In types 0 and 3, cell 1 opens the chart; in portrait the view is first
                    // reset to mode 0 with the top bar hidden.
                    if (this.menuType == 0 || this.menuType == 3) {
                        if (this.hostScreen.orientation == 0) {
                            ((MinuteScreen) this.hostScreen).setTopBarVisible(false);
                            ((MinuteScreen) this.hostScreen).switchViewMode(0);
                        }
                        ((MinuteScreen) this.hostScreen).openKline(this.menuType);
                        return;
                    } else if (this.menuType == 8 || this.menuType == 9) {
                        if (this.menuType == 8) {
                            if (((MinuteScreen) this.hostScreen).getViewMode() != 0) {
                                ((MinuteScreen) this.hostScreen).switchViewMode(0);
                            }
                            ((MinuteScreen) this.hostScreen).setTopBarVisible(false);
                        }
                        // Opens AddWarningScreen for the host's stock. When the code is in
                        // AppState.dataList, screenId is 8002 and that entry becomes
                        // AppState.dataHandler; otherwise screenId is 8001.
                        stockCode = this.hostScreen.getStockCode();
                        bundle = new Bundle();
                        stockIndex = Utils.indexOfCode(stockCode);
                        if (stockIndex >= 0) {
                            bundle.putInt("screenId", 8002);
                            AppState.dataHandler = (QuoteData) AppState.dataList.get(stockIndex);
                        } else {
                            bundle.putInt("screenId", 8001);
                        }
                        bundle.putString("name", this.hostScreen.getStockName());
                        bundle.putString("code", this.hostScreen.getStockCode());
                        this.hostScreen.startScreen(AddWarningScreen.class, bundle);
                        return;
                    } else if (this.menuType == 1) {
                        ((KlineScreen) this.hostScreen).switchIndicator(5);
                        return;
                    } else {
                        return;
                    }
                case 2:
                    // Cell 2 picks view mode 1 for marketType 0 and mode 2 otherwise, showing the
                    // top bar; the switch is skipped when that mode is already active.
                    if (this.menuType == 0 || this.menuType == 8) {
                        ((MinuteScreen) this.hostScreen).setTopBarVisible(true);
                        if (this.marketType == 0) {
                            if (((MinuteScreen) this.hostScreen).getViewMode() != 1) {
                                ((MinuteScreen) this.hostScreen).switchViewMode(1);
                                return;
                            }
                            return;
                        } else if (((MinuteScreen) this.hostScreen).getViewMode() != 2) {
                            ((MinuteScreen) this.hostScreen).switchViewMode(2);
                            return;
                        } else {
                            return;
                        }
                    } else if (this.menuType == 1 || this.menuType == 9) {
                        KlineScreen astock = (KlineScreen) this.hostScreen;
                        MinuteScreen activeScreen = (MinuteScreen) KlineScreen.getActiveScreen();
                        // With no active minute screen, one is started with type 1 or 2 following
                        // marketType, and the host finishes. Otherwise the active one switches
                        // mode and gets sub-menu value 2, and the host exits to it.
                        if (activeScreen == null) {
                            String stockCode3 = this.hostScreen.getStockCode();
                            String stockName3 = this.hostScreen.getStockName();
                            if (this.marketType == 0) {
                                firstParam = 1;
                            } else {
                                firstParam = 2;
                            }
                            Bundle klineParams = new Bundle();
                            klineParams.putString("code", stockCode3);
                            klineParams.putString("name", stockName3);
                            klineParams.putInt("type", firstParam);
                            klineParams.putInt("isStock", this.marketType);
                            this.hostScreen.startScreen(MinuteScreen.class, klineParams);
                            this.hostScreen.finish();
                        } else {
                            activeScreen.setTopBarVisible(true);
                            if (this.marketType == 0) {
                                activeScreen.switchViewMode(1);
                            } else {
                                activeScreen.switchViewMode(2);
                            }
                            ((KlineScreen) this.hostScreen).exitToPrevious(this.menuType);
                            activeScreen.setSubMenuValue(2);
                        }
                        return;
                    } else if (this.menuType == 3) {
                        ((MinuteScreen) this.hostScreen).switchViewMode(1);
                        return;
                    } else if (this.menuType == 4) {
                        // Type 4 always uses mode 1 and hides the top bar, unlike types 1 and 9.
                        KlineScreen astock = (KlineScreen) this.hostScreen;
                        MinuteScreen activeScreen = (MinuteScreen) KlineScreen.getActiveScreen();
                        if (activeScreen == null) {
                            String stockCode4 = this.hostScreen.getStockCode();
                            String stockName4 = this.hostScreen.getStockName();
                            Bundle stockParams2 = new Bundle();
                            stockParams2.putString("code", stockCode4);
                            stockParams2.putString("name", stockName4);
                            stockParams2.putInt("type", 1);
                            stockParams2.putInt("isStock", this.marketType);
                            this.hostScreen.startScreen(MinuteScreen.class, stockParams2);
                            this.hostScreen.finish();
                            return;
                        }
                        activeScreen.setTopBarVisible(false);
                        activeScreen.switchViewMode(1);
                        activeScreen.setSubMenuValue(2);
                        ((KlineScreen) this.hostScreen).exitToPrevious(this.menuType);
                        return;
                    } else {
                        return;
                    }
                case 3:
                    KlineScreen app;
                    MinuteScreen minuteScreen;
                    int param;
                    if (this.menuType == 0 || this.menuType == 8) {
                        ((MinuteScreen) this.hostScreen).setTopBarVisible(false);
                        // On minute screens, cell 3 selects mode 3 for marketType 0 and mode 4
                        // otherwise, with the top bar hidden.
                        if (this.marketType == 0) {
                            if (((MinuteScreen) this.hostScreen).getViewMode() != 3) {
                                ((MinuteScreen) this.hostScreen).switchViewMode(3);
                                return;
                            }
                            return;
                        } else if (((MinuteScreen) this.hostScreen).getViewMode() != 4) {
                            ((MinuteScreen) this.hostScreen).switchViewMode(4);
                            return;
                        } else {
                            return;
                        }
                    } else if (this.menuType == 1 || this.menuType == 9) {
                        // While the chart is not in display mode 0, cell 3 only closes the menu
                        // and restores display mode 0; the jump to the minute screen happens on a
                        // later press.
                        if (((KlineScreen) this.hostScreen).getDisplayMode() != 0) {
                            this.menuOpen = false;
                            ((KlineScreen) this.hostScreen).switchDisplayMode(0);
                            return;
                        }
                        app = (KlineScreen) this.hostScreen;
                        minuteScreen = (MinuteScreen) KlineScreen.getActiveScreen();
                        if (minuteScreen == null) {
                            String stockCode5 = this.hostScreen.getStockCode();
                            String stockName5 = this.hostScreen.getStockName();
                            // Mode 3 for marketType 0 and mode 4 otherwise, matching the
                            // minute-screen branch.
                            param = this.marketType == 0 ? 3 : 4;
                            Bundle klineParams3 = new Bundle();
                            klineParams3.putString("code", stockCode5);
                            klineParams3.putString("name", stockName5);
                            klineParams3.putInt("type", param);
                            klineParams3.putInt("isStock", this.marketType);
                            this.hostScreen.startScreen(MinuteScreen.class, klineParams3);
                            this.hostScreen.finish();
                            return;
                        }
                        if (this.marketType == 0) {
                            param = 3;
                        } else {
                            param = 4;
                        }
                        minuteScreen.setTopBarVisible(false);
                        minuteScreen.switchViewMode(param);
                        ((KlineScreen) this.hostScreen).exitToPrevious(this.menuType);
                        minuteScreen.setSubMenuValue(3);
                        return;
                    } else if (this.menuType == 4) {
                        if (((KlineScreen) this.hostScreen).getDisplayMode() != 0) {
                            this.menuOpen = false;
                            ((KlineScreen) this.hostScreen).switchDisplayMode(0);
                            return;
                        }
                        // Type 4 always uses mode 3 and sets the sub-menu value before switching
                        // the mode.
                        app = (KlineScreen) this.hostScreen;
                        minuteScreen = (MinuteScreen) KlineScreen.getActiveScreen();
                        if (minuteScreen == null) {
                            String stockCode6 = this.hostScreen.getStockCode();
                            String stockName6 = this.hostScreen.getStockName();
                            Bundle stockParams3 = new Bundle();
                            stockParams3.putString("code", stockCode6);
                            stockParams3.putString("name", stockName6);
                            stockParams3.putInt("type", 3);
                            stockParams3.putInt("isStock", this.marketType);
                            this.hostScreen.startScreen(MinuteScreen.class, stockParams3);
                            this.hostScreen.finish();
                            return;
                        }
                        minuteScreen.setTopBarVisible(false);
                        minuteScreen.setSubMenuValue(3);
                        minuteScreen.switchViewMode(3);
                        ((KlineScreen) this.hostScreen).exitToPrevious(this.menuType);
                        return;
                    } else if (this.menuType != 3) {
                        return;
                    } else {
                        ((MinuteScreen) this.hostScreen).switchViewMode(3);
                        return;
                    }
                case 4:
                    // Cell 4 opens stock search in every menu type.
                    this.hostScreen.startScreen(SearchStockScreen.class);
                    return;
                default:
                    return;
            }
        }
    }

    public void setMode(int menuType) {
        // Changes only the type: itemWidth and iconOffsetX keep the old type's values until layout
        // runs, while indexAt and drawMenu read the new icon list at once.
        this.menuType = menuType;
    }

    @Override
    public void onTouchMove(int x, int y) {
    }

    public void setSelected(int selectedIndex) {
        // Only moves the highlight; no action is dispatched.
        this.selectedIndex = selectedIndex;
    }

    public int indexAt(int x, int y) {
        // The cell is x / itemWidth, clamped to the last cell: itemWidth 96 with 5 cells maps x
        // 500 to 5, which is returned as 4. x is not offset by left.
        x /= this.itemWidth;
        if (x >= ((int[]) AppState.listenerList.elementAt(this.menuType)).length) {
            return ((int[]) AppState.listenerList.elementAt(this.menuType)).length - 1;
        }
        return x;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public void setStockType(int screenId) {
        this.screenId = screenId;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // itemHeight and textOffsetY are recomputed on every draw.
        drawMenu(canvas);
    }
}
