/*
 * Gson type token capturing WeState, used by MandiAdapter to deserialize each state element.
 */
package com.torrarex.akc.adapter;

import com.google.gson.reflect.TypeToken;
import com.torrarex.akc.webentity.WeState;

final class StateTypeToken extends TypeToken<WeState> {
    final MandiAdapter adapter;

    StateTypeToken(MandiAdapter adapter) {
        this.adapter = adapter;
    }
}
