package com.aws.android.app.data;

/**
 * Keeps track of legal activity state, like showing or hiding copyright message, legal message etc.
 */
public class LegalMsgMode {
   
   /**
    * Both flags start false, so nothing is shown until set.
    */
   public boolean showLegalMessage  = false;
   public boolean showCopyright     = false;
    
}
