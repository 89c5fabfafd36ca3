// Stand-in for the AppNexus SDK (not served): where a click on an ad leads.
package com.appnexus.opensdk;

public enum ANClickThroughAction { OPEN_SDK_BROWSER, OPEN_DEVICE_BROWSER, RETURN_URL }
