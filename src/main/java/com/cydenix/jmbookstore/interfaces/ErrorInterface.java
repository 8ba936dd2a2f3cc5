package com.cydenix.jmbookstore.interfaces;

public interface ErrorInterface {
    enum ErrorType { LOGIN }

    String getMessage();

    ErrorType getType();

    String getCode();
}
