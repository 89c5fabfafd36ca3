package com.aws.android.lib.view.views;

/**
 *  List of text colors used by the views.
 */
public interface TextColor {

  /**
   * Values are ARGB with full alpha.
   */
  public static final int BABY_BLUE = 0xff02c3fa;
  
  public static final int PALE_ORANGE = 0xffffae00;

  public static final int GRAY = 0xff909090;
  
  public static final int WHITE = 0xffffffff;


}
