package com.aws.android.lib;

public final class BuildConfig
{

	public static final Boolean DEBUG = false;
	public static final Boolean DEBUG_FLAG = DEBUG;
}
