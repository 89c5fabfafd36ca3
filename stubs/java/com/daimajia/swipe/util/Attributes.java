// Stand-in for the swipelayout library (its only release is built on the old support library,
// which this androidx build lacks): whether one or several rows may be open at once.
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
