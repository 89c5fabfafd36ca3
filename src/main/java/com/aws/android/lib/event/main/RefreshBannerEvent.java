package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The banner ad of a tab is to be refreshed; the data is a Bundle (tabIndex).
 */
public class RefreshBannerEvent extends Event {

	public RefreshBannerEvent(Object data) {
		super(null, data);
	}
}
