/*
 * Holds three consecutive XML identifiers, 2131099648 to 2131099650, as compile-time int
 * constants.
 */
package com.lanleto;

/** XML resource IDs. */
public final class XmlRes {
    public static final int configurations = 2131099648;
    public static final int gcn_updates = 2131099649;
    public static final int strings = 2131099650;
}
