/*
 * Holds one record of code, name, type, date, remark and three counts, plus a sign that updateSign
 * derives from a difference instead of taking it directly.
 */
package com.android.dazhihui.model;

public class StockInfo {
    private int count;
    private String date;
    private String name;
    private String code;
    private String remark;
    /**
     * Only ever -1, 0 or 1 once written by updateSign; starts at 0.
     */
    private int sign;
    private String type;
    private int highCount;
    private int lowCount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHighCount(int highCount) {
        this.highCount = highCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLowCount(int lowCount) {
        this.lowCount = lowCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Keeps only the sign of diff and drops its size: diff -37 stores -1, diff 5 stores 1, diff 0
     * stores 0. getSign returns this stored value.
     */
    public void updateSign(int diff) {
        if (diff < 0) {
            this.sign = -1;
        } else if (diff > 0) {
            this.sign = 1;
        } else {
            this.sign = 0;
        }
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public int getCount() {
        return this.count;
    }

    public int getHighCount() {
        return this.highCount;
    }

    public int getLowCount() {
        return this.lowCount;
    }

    public int getSign() {
        return this.sign;
    }
}
