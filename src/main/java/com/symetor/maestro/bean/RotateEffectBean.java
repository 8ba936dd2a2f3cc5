package com.symetor.maestro.bean;

import com.symetor.maestro.interfaces.EffectActionInterface;

/**
 * Pairs an orientation action with a flag saying whether the page may rotate. There are no
 * setters, so both values are fixed at construction.
 */
public class RotateEffectBean {
    EffectActionInterface orientationAction;
    boolean pageCanRotate = false;

    public RotateEffectBean(EffectActionInterface orientationAction, boolean pageCanRotate){
        this.orientationAction = orientationAction;
        this.pageCanRotate = pageCanRotate;
    }

    public EffectActionInterface getOrientationAction() {
        return orientationAction;
    }

    public boolean isPageCanRotate(){
        return pageCanRotate;
    }
}
