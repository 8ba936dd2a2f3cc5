/*
 * Holds a server error's message and code, and whether it came from the server or from a failed
 * request. The ErrorInterface getters return these same fields.
 */
package com.cydenix.jmbookstore.bean;

import com.cydenix.jmbookstore.interfaces.ErrorInterface;

/** An error the server answers ({"error_message": .., "error_code": ..}), or a failed request. */
public class ErrorBean implements ErrorInterface {
    private String error_message;
    private String error_code;
    /**
     * The type defaults to SERVER, so a bean filled from the server's answer needs no setType, and
     * a failed request must set it.
     */
    private ErrorType type = ErrorType.SERVER;

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setType(ErrorType type) {
        this.type = type;
    }

    @Override
    public String getMessage() {
        return error_message;
    }

    @Override
    public ErrorType getType() {
        return type;
    }

    @Override
    public String getCode() {
        return error_code;
    }
}
