package com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.model;

/**
 * One option of a choice list: its keyword, whether it is checked, and the text typed for an
 * open-ended option.
 */
public class Search {
    private String keyWord;
    private boolean checked;
    private String other = "";

    public Search(String keyWord, boolean checked) {
        this.keyWord = keyWord;
        this.checked = checked;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getOther() {
        return other;
    }

    public void setOtehr(String other) {
        this.other = other;
    }
}
