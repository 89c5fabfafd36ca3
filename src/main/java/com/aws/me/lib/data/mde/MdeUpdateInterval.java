/*
 * Holds one named update interval in minutes; copy() builds a new instance from the same two
 * values, and hashCode returns the same value for every instance.
 */
package com.aws.me.lib.data.mde;

import com.aws.android.lib.data.Data;

/**
 * A simple data class to hold update intervals
 */
public class MdeUpdateInterval extends Data {
  
  private String userString;
  private int minutes;
  
  public MdeUpdateInterval(String user, int minutes) {
    this.userString = user;
    this.minutes = minutes;
  }
  
  public Data copy() {
    return new MdeUpdateInterval(userString, minutes);
  }

  public int hashCode() {
    return "MdeUpdateInterval".hashCode();
  }

  public String getUserString() { return userString; }
  
  public int getMinutes() { return minutes; }
}
