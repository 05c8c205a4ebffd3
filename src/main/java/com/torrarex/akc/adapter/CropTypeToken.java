/*
 * Gson type token that captures WeMandiCrop, so MandiAdapter can deserialize each crop JSON
 * element.
 */
package com.torrarex.akc.adapter;

import com.google.gson.reflect.TypeToken;
import com.torrarex.akc.webentity.WeMandiCrop;

final class CropTypeToken extends TypeToken<WeMandiCrop> {
    final MandiAdapter adapter;

    CropTypeToken(MandiAdapter adapter) {
        this.adapter = adapter;
    }
}
