package com.telsano.vehiclemgrui;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {
    private int min,max;
    public InputFilterMinMax(int min, int max){
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    // bounds a and b may be given in either order
    private boolean isInRange(int a,int b, int c)
    {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend){
        // The candidate value is the existing text with the new input in place of the replaced range; null accepts the
        // edit, "" rejects it.
        try{
            String candidate = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int input = Integer.parseInt(candidate);
            if (isInRange(min, max, input)) {
                return null;
            }
        }catch(NumberFormatException e){
        }

        return "";
    }

}
