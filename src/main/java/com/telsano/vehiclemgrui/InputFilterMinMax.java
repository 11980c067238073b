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
            // below the lower bound, a value is let through while more digits can still bring it into range
            for (long low = input * 10L, high = low + 9; input > 0 && low <= Math.max(min, max); low *= 10, high = high * 10 + 9) {
                if (high >= Math.min(min, max)) {
                    return null;
                }
            }
        }catch(NumberFormatException e){
        }

        return "";
    }

}
