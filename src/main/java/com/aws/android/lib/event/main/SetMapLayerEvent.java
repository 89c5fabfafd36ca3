package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The maps page is to show a layer; the data is a Bundle (layerId).
 */
public class SetMapLayerEvent extends Event {

	public SetMapLayerEvent(Object data) {
		super(null, data);
	}
}
