package com.aws.me.lib.data.mde;

/**
 * A simple data class to hold a Map Layer
 */
public class MdeMapLayer {
  
  private String userString;
  private int layerId;
  
  /**
   * Pairs a display string with the numeric layer id read from the profile map.
   */
  public MdeMapLayer(String user, int layer) {
    this.userString = user;
    this.layerId = layer;
  }
  
  public String getUserString() { return userString; }

  public int getLayerId() { return layerId; }
}
