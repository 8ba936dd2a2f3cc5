/*
 * An empty class with no fields or methods.
 */
package com.symetor.maestro.other;

public class InfoPoint {
}
