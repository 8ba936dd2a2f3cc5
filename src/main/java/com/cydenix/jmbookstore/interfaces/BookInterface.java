/*
 * An empty interface that declares no methods for implementers.
 */
package com.cydenix.jmbookstore.interfaces;

public interface BookInterface {
}
