package com.aws.android.view.views.aqi;

import android.content.Context;
import android.view.View;

import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.weather.AqiDataRequest;

/**
 * Shows the Air Quality Information for the currently selected location
 * 
 */
public class AqiView extends View implements RequestListener {

	/**
	 * Creates a new AQI View
	 * 
	 * @param context
	 *            The Activity that is using this View
	 */
	public AqiView(Context context) {
		super(context);
	}

	/**
	 * Resets the View, clearing all fields and internal data
	 */
	public void reset() {
	}


	@Override
	public void onRequestComplete(Request request) {
		// Only AQI data requests are singled out here; any other request type that reaches this
		// listener falls through with no effect.
		if (request instanceof AqiDataRequest) {
		}

	}


}
