package com.lanleto.util;

/**
 * This class is a placeholder.
 */
public final class Placeholder
{

}
