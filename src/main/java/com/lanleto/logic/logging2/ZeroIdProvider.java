/*
 * Default count provider that always reports zero.
 */
package com.lanleto.logic.logging2;

import com.lanleto.ui.CountProvider;

public final class ZeroIdProvider implements CountProvider {
   @Override
   public final int count() {
      return 0;
   }
}
