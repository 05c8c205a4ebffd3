/*
 * Column names every table class here shares, added to BaseColumns' _ID.
 */
package com.torrarex.akc.db;

import android.provider.BaseColumns;

public interface CommonColumns extends BaseColumns {
    public static final String VERSION = "version";
    public static final String ACTIVE = "active";
}
