package com.symetor.maestro.bean;

import com.symetor.maestro.impls.VerticalViewPagerImpl.PAGETYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PopUpWindowsPositionTest {

    /** A 200 x h popup with 20 px arrows on 1000x800 pages (one, or two side by side): "ARROW left,top arrowX,arrowY". */
    private static String at(PAGETYPE page, int x, int y, int h, int offX, int offY) {
        PopUpWindowsPosition p = new PopUpWindowsPosition(20, 0, 0, page == null ? 1000 : 2000, 800, 200, h, x, y, page != null, page, offX, offY);
        return p.getArrow() + " " + p.getPopUpLeft() + "," + p.getPopUpTop() + " " + p.getArrowX() + "," + p.getArrowY();
    }

    @Test
    public void onePageNearEachEdge() {
        assertEquals("TOP 400,300 0,0", at(null, 400, 300, 100, 0, 0));
        assertEquals("TOP 400,330 10,0", at(null, 400, 300, 100, 40, 30));
        // past the right edge the window is pushed back: the arrow moves by the overflow
        assertEquals("TOP 900,300 100,0", at(null, 900, 300, 100, 0, 0));
        assertEquals("BOTTOM 400,650 0,0", at(null, 400, 750, 100, 0, 0));
        assertEquals("LEFT 20,250 0,50", at(null, 10, 300, 100, 0, 0));
        assertEquals("LEFT 40,250 0,50", at(null, 10, 300, 100, 40, 0));
        assertEquals("RIGHT 770,250 190,50", at(null, 990, 300, 100, 0, 0));
        // no room above nor below: a side arrow, chosen by the half that x is in
        assertEquals("LEFT 300,150 0,250", at(null, 300, 400, 500, 0, 0));
        assertEquals("RIGHT 380,150 0,250", at(null, 600, 400, 500, 0, 0));
    }

    @Test
    public void sideArrowStillPointsAtTheClickWhenTheWindowIsPushedIn() {
        assertEquals("LEFT 20,-20 0,30", at(null, 10, 30, 100, 0, 0));
        assertEquals("LEFT 20,730 0,80", at(null, 10, 780, 100, 0, 0));
    }

    @Test
    public void twoPages() {
        // on the left page the popup may run over the right page: the arrow stays
        assertEquals("TOP 900,300 0,0", at(PAGETYPE.LEFT, 900, 300, 100, 0, 0));
        assertEquals("TOP 1100,300 0,0", at(PAGETYPE.RIGHT, 100, 300, 100, 0, 0));
        assertEquals("RIGHT 1380,150 0,250", at(PAGETYPE.RIGHT, 600, 400, 500, 0, 0));
    }
}
