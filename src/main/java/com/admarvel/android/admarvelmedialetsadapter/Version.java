package com.admarvel.android.admarvelmedialetsadapter;

/**
 * Version of this adapter, kept apart from the Prisadex SDK version reported in the version
 * string.
 */
class Version {
	static String ADAPTER_VERSION = "2.3.6";
}
