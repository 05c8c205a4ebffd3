/*
 * Passes every filter call unchanged to the filter from InputFilters.newDigitFilter, so what it
 * accepts or rejects is wholly that filter's doing.
 */
package com.torrarex.akc.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that rejects any input containing a digit: the digit filter of InputFilters.
 */
public class DigitBlockFilter implements InputFilter {

    private final InputFilter digitFilter = InputFilters.newDigitFilter();

    @Override
    public CharSequence filter(CharSequence cs, int start,
                               int end, Spanned spanned, int dStart, int dEnd) {
        return digitFilter.filter(cs, start, end, spanned, dStart, dEnd);
    }
}
