/*
 * Gives Gson the full WeMandiDetails type for parsing mandi replies.
 */
package com.torrarex.akc.network;

import com.google.gson.reflect.TypeToken;
import com.torrarex.akc.webentity.WeMandiDetails;

final class MandiDetailsTypeToken extends TypeToken<WeMandiDetails> {
}
