package com.cydenix.jmbookstore.bean;

/** The answer to a redeemed code ({"pick_result": .., "error_message": ..}). */
public class JoyCodeErrorBean extends ErrorBean {
    private String pick_result;

    public String getPick_result() {
        return pick_result;
    }

    public void setPick_result(String pick_result) {
        this.pick_result = pick_result;
    }
}
