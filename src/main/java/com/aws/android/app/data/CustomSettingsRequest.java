package com.aws.android.app.data;

public class CustomSettingsRequest {

   /**
    * Accepts the flag and discards it, so callers can set it with no effect on any state.
    */
   public void setOptedOut(final boolean value ) {
      // intentionally does nothing
   }

}
