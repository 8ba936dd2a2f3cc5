/*
 * Works out where a popup goes and which side its arrow points from, using a click point, the
 * screen bounds and the popup size. The constructor runs every step in order: it limits the
 * horizontal range in two-page mode and places the popup at the click. It then chooses a top,
 * bottom, left or right arrow, corrects the arrow's height for side arrows, and finally applies
 * the offsets. The getters only read the results. Inside the constructor, screenLeft and
 * screenRight are the parameters, so halving them changes the placement but not the fields used by
 * getScreenWidth.
 */
package com.symetor.maestro.bean;

import android.util.Log;

import com.symetor.maestro.impls.VerticalViewPagerImpl;
import com.symetor.maestro.widgets.PopUpWindows.Arrow;

public class PopUpWindowsPosition {
    /**
     * 主要作為提供popUp相關資訊～
     */

    private int padding = 0;

    private int screenLeft = 0;
    private int screenTop = 0;
    private int screenRight = 0;
    private int screenBottom = 0;

    private int popUpWidth = 0;
    private int popUpHeight = 0;

    private int popUpLeft = 0;
    private int popUpTop = 0;
    private int popUpYCenter = 0;

    private int x = 0;
    private int y = 0;

    private Arrow arrow = Arrow.TOP;

    private int arrowX = 0;
    private int arrowY = 0;


    private boolean isTwoPage;

    /**
     *描述螢幕如何開窗
     * @param padding 每一個箭頭的大小
     * @param screenLeft 螢幕 左 座標
     * @param screenTop 螢幕 上 座標
     * @param screenRight 螢幕 右 座標
     * @param screenBottom 螢幕 下 座標
     * @param popupWidth 想要長的popup寬度
     * @param popUpHeight 想要長的popup高度
     * @param clickX 要對齊的點X
     * @param clickY 要對齊的點Y
     */
    public PopUpWindowsPosition(int padding, int screenLeft, int screenTop, int screenRight, int screenBottom, int popupWidth, int popUpHeight, int clickX, int clickY , boolean isTwoPage, VerticalViewPagerImpl.PAGETYPE curPage, int popUpOffsetX, int popUpOffsetY){

        this.padding = padding;

        this.screenLeft = screenLeft;
        this.screenTop = screenTop;
        this.screenRight = screenRight;
        this.screenBottom = screenBottom;

        this.popUpWidth = popupWidth;
        this.popUpHeight = popUpHeight;

        x = clickX;
        y = clickY;

        this.isTwoPage = isTwoPage;
        // A popup 300 tall gives a centre of 150, used to center side arrows on the click.
        popUpYCenter = popUpHeight / 2;

        if (isTwoPage){
            // 透過這裡來控制X點
            if (curPage == VerticalViewPagerImpl.PAGETYPE.LEFT){
                // For the left page of 0..2000, the edge checks below use 1000, while the field
                // stays 2000.
                screenRight = screenRight / 2;
            }else if (curPage == VerticalViewPagerImpl.PAGETYPE.RIGHT){
                // For the right page of 0..2000, the left edge becomes 1000, so the click x is
                // treated as relative to that page.
                screenLeft += screenRight / 2;
            }
        }

        // 初始化popUp 左上座標點
        popUpLeft = screenLeft + x;
        // The popup's top-left starts at the click, and the steps below move it.
        popUpTop = y;

        // 如果右邊的座標會超出 使用上方箭頭
        if (getPopUpRight() > screenRight){
            // The arrow moves by the overflow, and the popup does not: left 900, width 300 and
            // right edge 1000 give arrowX 200. On the left page of two, the arrow stays at 0.
            arrow = Arrow.TOP;
            arrowX = getPopUpRight() - screenRight;
            if (isTwoPage && curPage == VerticalViewPagerImpl.PAGETYPE.LEFT){ // 左邊的時候
                arrowX = 0;
            }
        }


        // 如果下邊的座標會超出 使用下方箭頭
        if (getPopUpBottom() > screenBottom){
            // Moves the whole popup above the click.
            arrow = Arrow.BOTTOM;
            popUpTop = y -  popUpHeight;
        }

        boolean isUseToFit = false;
        boolean isArrowToLeft = false;
        boolean isArrowToRight = false;

        // Runs after the flip above. If the popup still starts above the screen, it goes to the
        // side away from the nearer screen half. getScreenHalfX uses the stored bounds, which are
        // halved again in two-page mode.
        if (getPopUpTop() < screenTop){ // 上方超出時改用左邊或右邊
            if ( x < getScreenHalfX()){
                // X 在螢幕左半邊
                isArrowToLeft = true;
            }else {
                isArrowToRight = true;
            }
        }

        // A click within the arrow size of the left edge forces a left arrow, with the popup
        // pinned at padding. A popup moved here by the check above stays at the click.
        if (x < padding || isArrowToLeft){ // 要過去左邊的時候
            arrow = Arrow.LEFT;
            popUpTop = y - popUpYCenter;

            if (!isArrowToLeft){
                popUpLeft = padding;
            }
            arrowY = popUpYCenter;
            isUseToFit = true;

        }else if ( x > screenRight - padding || isArrowToRight){ // 右邊
            // Shifts the popup fully to the left of the click: left 1800, padding 20 and width 300
            // give 1800 - 20 - 300 = 1480.
            arrow = Arrow.RIGHT;
            popUpTop = y - popUpYCenter;
            popUpLeft = popUpLeft - padding;
            arrowY = popUpYCenter;
            Log.d("debug_pmt", "screenRight::" + screenRight);

            popUpLeft = popUpLeft - popupWidth;
            isUseToFit = true;

        }


        // 補正y軸問題
        if (isUseToFit){
            if (getPopUpBottom() > screenBottom){
                int dis = getPopUpBottom() - screenBottom;
                // A bottom of 1100 against a screen bottom of 1000 gives arrowY 150 + 100 = 250.
                arrowY = getPopUpYCenter() + dis;

            }

            if (getPopUpTop() < screenTop){
                // The distance is taken from zero: a top of -40 gives arrowY 150 - 40 = 110.
                int dis = Math.abs(getPopUpTop());
                arrowY = getPopUpYCenter() - dis;
            }
        }

        // Integer division: an offsetX of 10 moves side popups by 5 and moves top or bottom arrows
        // by 2.
        if (arrow == Arrow.LEFT){
            popUpLeft += popUpOffsetX /2;
        }else if (arrow == Arrow.TOP){
            popUpTop += popUpOffsetY ;
            arrowX += popUpOffsetX / 4;
        }else if (arrow == Arrow.RIGHT){
            popUpLeft -= popUpOffsetX /2;
        }else if (arrow == Arrow.BOTTOM){
            arrowX += popUpOffsetX / 4;
        }

    }

    public int getPopUpLeft(){
        return popUpLeft;
    }

    public int getPopUpTop() {
        return popUpTop;
    }

    public int getPopUpRight(){
        return popUpLeft + popUpWidth;
    }

    public int getPopUpBottom(){
        return popUpTop+ popUpHeight;
    }

    /**
     * Worked out from the height again, so it matches popUpYCenter.
     */
    public int getPopUpYCenter(){
        return popUpHeight / 2;
    }

    public Arrow getArrow(){
        return arrow;
    }

    public int getArrowX(){
        return arrowX;
    }
    public int getArrowY(){
        return arrowY;
    }

    /**
     * Uses the stored bounds: 0..2000 gives 2000, or 1000 in two-page mode.
     */
    public int getScreenWidth(){
        int width = screenRight - screenLeft;
        if (isTwoPage){
            width = width / 2;
        }
        return width;
    }

    public int getScreenHeight(){
        return screenBottom - screenTop;
    }

    public int getScreenHalfX(){
        return getScreenWidth() / 2;
    }

}
