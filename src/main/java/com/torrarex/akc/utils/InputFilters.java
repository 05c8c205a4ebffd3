/*
 * Supplies an InputFilter that blocks any typed or pasted text containing a digit.
 */
package com.torrarex.akc.utils;

import android.text.InputFilter;
import android.text.Spanned;

public final class InputFilters {

    private InputFilters() {

    }

    static InputFilter newDigitFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence cs, int start,
                                       int end, Spanned spanned, int dStart, int dEnd) {
                // Only the new text between start and end is checked, not what is already in the
                // field. A paste of 'ab3' is rejected whole, while a deletion has start equal to
                // end and is always accepted.
                for (int i = start; i < end; i++) {
                    // Reject the whole input when it contains a digit
                    if (Character.isDigit(cs.charAt(i))) {
                        return "";
                    }
                }
                // Accept the input unchanged
                return null;
            }
        };
    }
}
