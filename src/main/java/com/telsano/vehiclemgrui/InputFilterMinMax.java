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
        // The candidate value is the existing text followed by the new input; null accepts the
        // edit, "" rejects it.
        try{
            int input = Integer.parseInt(dest.toString() + source.toString());
            if (isInRange(min, max, input)) {
                return null;
            }
        }catch(NumberFormatException e){
        }

        return "";
    }

}
