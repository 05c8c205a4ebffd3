/*
 * Gson type token capturing WeLocation; MandiAdapter uses its type to deserialize each district
 * JSON element.
 */
package com.torrarex.akc.adapter;

import com.google.gson.reflect.TypeToken;
import com.torrarex.akc.webentity.WeLocation;

final class DistrictTypeToken extends TypeToken<WeLocation> {
    final MandiAdapter adapter;

    DistrictTypeToken(MandiAdapter adapter) {
        this.adapter = adapter;
    }
}
