/*
 * Unchecked exception for use before setup; the Class form names the class in its message, while
 * the no-argument form carries none.
 */
package com.torrarex.akc.exception;

public final class UninitializedException extends RuntimeException {

    public UninitializedException() {
    }

    public UninitializedException(final Class clazz) {
        super("Object is not initialized before use : " + clazz.getSimpleName()
                + "\n Have you called initialize(context) before calling getInstance()");
    }


}
