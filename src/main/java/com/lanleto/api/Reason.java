/*
 * Lists the resolving reasons a request can state, each mapped to the string sent as
 * resolving-reason.
 */
package com.lanleto.api;

public enum Reason {
   REASON_AUTOCOMPLETE("auto-complete"),
   REASON_CALLERID("caller-id"),
   REASON_RESOLVING("resolving"),
   REASON_SEARCH("search");

   private String value;

   Reason(String value) {
      this.value = value;
   }

   public final String getValue() {
      return this.value;
   }
}
