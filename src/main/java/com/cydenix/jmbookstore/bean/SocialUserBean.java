package com.cydenix.jmbookstore.bean;

/**
 * A user known from a sign-in service. The bookstore account is the e-mail (or the service's id);
 * its password is made from the service and the account, so the same sign-in always logs in.
 */
public class SocialUserBean {
    private final String email;
    private final String loginType;

    public SocialUserBean(String email, String loginType) {
        this.email = email;
        this.loginType = loginType;
    }

    public String getEmail() {
        return email;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return loginType + ":" + email;
    }
}
