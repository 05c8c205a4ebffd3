/*
 * Keeps the login button colour in step with typing. Exactly ten characters after trimming shows
 * the enabled colour; anything else shows grey. It sets colour only; validateMobileNumber still
 * checks the digits on click.
 */
package com.torrarex.akc.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class MobileTextWatcher implements TextWatcher {
    final LoginActivity activity;

    MobileTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if(editable.toString().trim().length()==10){
            activity.updateLoginButtonColor(true);
        }else{
            activity.updateLoginButtonColor(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
