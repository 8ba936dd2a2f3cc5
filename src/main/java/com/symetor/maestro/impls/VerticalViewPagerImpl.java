/*
 * Holds only the PAGETYPE enum, whose two values are LEFT and RIGHT.
 */
package com.symetor.maestro.impls;

public class VerticalViewPagerImpl {
    public enum PAGETYPE { LEFT, RIGHT }
}
