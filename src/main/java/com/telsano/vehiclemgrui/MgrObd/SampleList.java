/*
 * A plain data holder with one getter and one setter per field and no checks. A field that is
 * never set keeps its Java default: 0 for the int and long fields, null for the others.
 */
package com.telsano.vehiclemgrui.MgrObd;

/**
 * One monitor item's value over one sample span of a tour; kotlinUtil.groupByAsmple groups these
 * by beginTime. A null value is skipped there.
 */
public class SampleList {
    private int itemId;
    private String title;
    private int valueMVK;
    private String unit;
    private long beginTime;
    private long endTime;
    /**
     * Boxed, so that a missing reading stays null rather than turning into 0.
     */
    private Double value;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getValueMVK() {
        return valueMVK;
    }

    public void setValueMVK(int valueMVK) {
        this.valueMVK = valueMVK;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
