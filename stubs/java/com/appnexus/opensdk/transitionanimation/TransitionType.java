// Stand-in for the AppNexus SDK (not served): how one ad replaces another.
package com.appnexus.opensdk.transitionanimation;

public enum TransitionType { NONE, FADE, PUSH, MOVEIN, REVEAL }
