package com.cydenix.jmbookstore.bean;

import com.cydenix.jmbookstore.interfaces.ErrorInterface;

/**
 * The member, as the server's login answer gives it: {"loginStatus", "userName", "session",
 * "message", "code"}. A successful login has code A00; any other code with a message is an error.
 */
public class MemberBean implements ErrorInterface {
    private String userName = "";
    private boolean loginStatus;
    private String session;
    private String message;
    private String code;
    private ErrorType type = ErrorType.LOGIN;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(ErrorType type) {
        this.type = type;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public ErrorType getType() {
        return type;
    }

    @Override
    public String getCode() {
        return code;
    }
}
