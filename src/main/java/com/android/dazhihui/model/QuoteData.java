/*
 * Stores one record of five float figures (price, high, low, amount, avgPrice) plus counts, a
 * code, a name and several integer markers, all through unchecked accessors. countNonNegative
 * tallies how many of the five floats are zero or above, and hasData combines that tally with flag
 * to decide whether the record holds anything.
 */
package com.android.dazhihui.model;

public class QuoteData {
    private float amount;
    private float avgPrice;
    private int count;
    private String code;
    private int flag;
    private float high;
    private int kind;
    private float low;
    private int lotCount;
    private String name;
    private float price;
    private int volume;
    private int tag;

    public int getKind() {
        return this.kind;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getName() {
        return this.name;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getPrice() {
        return this.price;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setLotCount(int lotCount) {
        this.lotCount = lotCount;
    }

    public float getHigh() {
        return this.high;
    }

    public void setAvgPrice(float avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public float getLow() {
        return this.low;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public float getAmount() {
        return this.amount;
    }

    public float getAvgPrice() {
        return this.avgPrice;
    }

    public int getVolume() {
        return this.volume;
    }

    public int getFlag() {
        return this.flag;
    }

    /**
     * Counts which of price, high, low, amount and avgPrice are at least 0, so the result runs
     * from 0 to 5 and zero itself counts. Example: price 10, high 12, low -1, amount 0, avgPrice
     * -1 gives 3.
     */
    public int countNonNegative() {
        int rst = 0;
        if (this.price >= 0.0f) {
            rst = 0 + 1;
        }
        if (this.high >= 0.0f) {
            rst++;
        }
        if (this.low >= 0.0f) {
            rst++;
        }
        if (this.amount >= 0.0f) {
            rst++;
        }
        if (this.avgPrice >= 0.0f) {
            return rst + 1;
        }
        return rst;
    }

    /**
     * True when any of the five floats is non-negative or flag is nonzero. Floats default to 0.0f,
     * so a freshly built instance already returns true; only negatives in all five with flag 0
     * give false.
     */
    public boolean hasData() {
        return countNonNegative() > 0 || this.flag != 0;
    }

    public int getTag() {
        return this.tag;
    }
}
