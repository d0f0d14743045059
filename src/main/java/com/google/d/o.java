/*
 * Declares an empty generic interface whose type parameter must extend n.
 */
package com.google.d;

public interface o<T extends n> {


}
