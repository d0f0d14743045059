/*
 * Shares one Collator for the default locale, created when the class first loads.
 */
package com.lanleto.DTO;

import java.text.Collator;

public final class CollatorHolder extends BaseDTO {
    public static Collator collator = Collator.getInstance();
}
