/*
 * Formats a phone string with a fixed "+91 " prefix and spaced digit groups.
 */
package com.torrarex.akc.utils;

public final class PhoneFormatter
{
    private static String formatPhone(final String phone) {
        StringBuilder result = new StringBuilder("+91 ");
        for (int i = 0; i < phone.length(); ++i) {
            result = result.append(phone.charAt(i));
            // Spaces follow indexes 3 and 6, so "9876543210" gives "+91 9876 543 210".
            if (i == 3 || i == 6) {
                result = result.append(' ');
            }
        }
        return result.toString();
    }
}
