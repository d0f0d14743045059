/*
 * Enumerates the additional-info tags of a resolve request; each constant holds the lowercase
 * string that getValue returns for use in query parameters.
 */
package com.lanleto.api;

public enum AdditionalInfo {
   ADDITIONAL_INFO_DETAILS("details"),
   ADDITIONAL_INFO_CALL("call"),
   ADDITIONAL_INFO_INCOMING("incoming"),
   ADDITIONAL_INFO_OUTGOING("outgoing"),
   ADDITIONAL_INFO_DEFAULT("default"),
   ADDITIONAL_INFO_EXTERNAL("external"),
   ADDITIONAL_INFO_TEXT("text"),
   ADDITIONAL_INFO_RECENT("recent"),
   ADDITIONAL_INFO_FAVORITE("favorite");

   private String value;

   AdditionalInfo(String value) {
      this.value = value;
   }

   public final String getValue() {
      return this.value;
   }
}
