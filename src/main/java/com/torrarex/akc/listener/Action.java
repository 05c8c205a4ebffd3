/*
 * Callback with one method, perform(), taking no arguments and returning nothing.
 */
package com.torrarex.akc.listener;

public interface Action {
    public void perform();
}
