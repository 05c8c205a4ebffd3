/*
 * Callbacks for choice dialogs; ChoiceClickListener calls onItemChosen with the index of the
 * clicked item.
 */
package com.torrarex.akc.listener;

public interface DialogListener {
    /**
     * Receives the position chosen in a single-choice dialog; a confirmation comes separately
     * through onConfirmed().
     */
    public void onItemChosen(int position);
    public void onConfirmed();
}
