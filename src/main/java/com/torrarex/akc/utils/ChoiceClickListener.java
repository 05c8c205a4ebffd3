/*
 * Turns a single-choice dialog's item click into DialogListener.onItemChosen, with the clicked
 * index as position.
 */
package com.torrarex.akc.utils;

import android.content.DialogInterface;

import com.torrarex.akc.listener.DialogListener;

/**
 * Single choice click listener: hands the chosen position to the listener and closes the dialog.
 */
public class ChoiceClickListener implements DialogInterface.OnClickListener {

    private final DialogListener listener;

    public ChoiceClickListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onItemChosen(which);
        // The listener runs before dismiss, while the dialog is still showing.
        dialog.dismiss();
    }
}
