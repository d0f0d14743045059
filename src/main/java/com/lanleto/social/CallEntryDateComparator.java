/*
 * Orders interaction entries by timestamp, newest first: a larger timestamp sorts earlier and
 * equal timestamps compare as 0. Both arguments must be LocalInteractionEntry objects, or the
 * casts throw.
 */
package com.lanleto.social;

import com.lanleto.social.datatypes.LocalInteractionEntry;

import java.util.Comparator;

public final class CallEntryDateComparator
  implements Comparator
{
  public final int compare(Object paramObject1, Object paramObject2)
  {
    LocalInteractionEntry localLocalInteractionEntry1 = (LocalInteractionEntry)paramObject1;
    LocalInteractionEntry localLocalInteractionEntry2 = (LocalInteractionEntry)paramObject2;
    if (localLocalInteractionEntry1.timestamp < localLocalInteractionEntry2.timestamp)
      return 1;
    if (localLocalInteractionEntry1.timestamp > localLocalInteractionEntry2.timestamp)
      return -1;
    return 0;
  }
}
