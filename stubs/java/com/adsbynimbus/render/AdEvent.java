// Stand-in for the Nimbus ad SDK (not served): the stages of a rendered ad.
package com.adsbynimbus.render;

public enum AdEvent { LOADED, IMPRESSION, CLICKED, PAUSED, RESUMED, DESTROYED }
