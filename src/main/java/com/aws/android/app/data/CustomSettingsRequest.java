package com.aws.android.app.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CustomSettingsRequest {

   /**
    * Written under the same key that CustomSettingsResponse reads back.
    */
   @JsonProperty("isoptedout")
   public boolean optedOut;

   public void setOptedOut(final boolean value ) {
      optedOut = value;
   }

}
