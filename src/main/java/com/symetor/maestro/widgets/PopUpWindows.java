/*
 * Holds only the Arrow enum, naming four sides: top, bottom, left, right.
 */
package com.symetor.maestro.widgets;

public class PopUpWindows {
    public enum Arrow { TOP, BOTTOM, LEFT, RIGHT }
}
