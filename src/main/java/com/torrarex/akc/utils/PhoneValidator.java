/*
 * Checks that a phone string is exactly ten digits and that its first digit is 7, 8 or 9.
 */
package com.torrarex.akc.utils;

import java.util.regex.Pattern;

public final class PhoneValidator
{
    public static final String phonePattern = "^[789]\\d{9}$";

    private static boolean matchesRegex(final String regex, final CharSequence phone) {
        // Null and empty input return false before the regex runs; "6123456789" fails on its first
        // digit.
        if (phone == null) {
            return false;
        }
        if (phone.length() > 0) {
            return Pattern.matches(regex, phone);
        }
        return false;
    }

    private static boolean isValidPhone(final CharSequence phone) {
        return matchesRegex(phonePattern, phone);
    }
}
