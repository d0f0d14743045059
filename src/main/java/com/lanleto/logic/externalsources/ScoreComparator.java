/*
 * Compares result beans by score, higher first, so a response can be sorted before its ids are
 * reported.
 */
package com.lanleto.logic.externalsources;

import com.lanleto.logic.externalsources.beans.ResultBean;

import java.util.Comparator;

final class ScoreComparator implements Comparator {
   final ExternalSourceManager owner;

   // Orders results by descending score.
   @Override
   public final int compare(Object lhsO, Object rhsO) {
      ResultBean lhs = (ResultBean)lhsO;
      ResultBean rhs = (ResultBean)rhsO;
      // Ties return 0, and Arrays.sort on objects is stable, so equal scores keep their response
      // order.
      short comparation = 0;
      if (lhs.score > rhs.score) {
         comparation = -1;
      } else if (lhs.score < rhs.score) {
         comparation = 1;
      }

      return comparation;
   }

   ScoreComparator(ExternalSourceManager owner) {
      this.owner = owner;
   }
}
