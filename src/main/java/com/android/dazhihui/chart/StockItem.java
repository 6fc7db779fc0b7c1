package com.android.dazhihui.chart;

/**
 * A node of the menu tree the server sends in 2949: code, name, type and flag, with its children.
 */
public class StockItem {
    public String code;
    public String name;
    public int type;
    public int flag;
    public StockItem[] children;
    /** Index in AppState.callbackList that holds the names of the children. */
    public int slot;

    public StockItem(String code, String name, int type, int flag) {
        this.code = code;
        this.name = name;
        this.type = type;
        this.flag = flag;
    }

    public void initChildren(int count, int slot) {
        this.children = new StockItem[count];
        this.slot = slot;
    }
}
