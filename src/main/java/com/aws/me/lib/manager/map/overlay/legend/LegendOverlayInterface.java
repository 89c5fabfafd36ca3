/*
 * Receives a legend image, or null to clear it, for an index.
 */
package com.aws.me.lib.manager.map.overlay.legend;

import com.aws.android.lib.device.ImageInterface;

public interface LegendOverlayInterface {
	void refresh(ImageInterface d, int id);
}
