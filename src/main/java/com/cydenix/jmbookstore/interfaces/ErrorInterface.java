/*
 * A failure as HTTP callbacks get it: a message, a login or server kind, and a code.
 */
package com.cydenix.jmbookstore.interfaces;

public interface ErrorInterface {
    enum ErrorType { LOGIN, SERVER }

    String getMessage();

    ErrorType getType();

    String getCode();
}
