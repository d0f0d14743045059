/*
 * Declares a final class holding no constants, fields or methods.
 */
package com.lanleto;

public final class ResourceIndex {
}
