/*
 * Unchecked exception whose message always asks whether init() ran before getInstance(); it takes
 * no arguments.
 */
package com.torrarex.akc.exception;

public final class NullObjectException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Used as RuntimeException's message */
    private static final String MESSAGE = "Try to access a null object, have you called init() of the class prior calling getInstance() ?";

    public NullObjectException() {
        super(MESSAGE);
    }

}
