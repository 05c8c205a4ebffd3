package com.torrarex.akc.utils;

import android.content.DialogInterface;

import com.torrarex.akc.listener.ProgressListener;

/**
 * Single choice click listener: hands the chosen position to the listener and closes the dialog.
 */
public class ChoiceClickListener implements DialogInterface.OnClickListener {

    private final ProgressListener listener;

    public ChoiceClickListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onProgress(which);
        dialog.dismiss();
    }
}
