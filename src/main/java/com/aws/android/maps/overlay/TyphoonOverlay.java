package com.aws.android.maps.overlay;

import android.content.Context;

import com.aws.android.maps.TyphoonMapView;
import com.google.android.maps.Overlay;

public abstract class TyphoonOverlay extends Overlay 
{
	private Context context;
	private TyphoonMapView owner;

	public TyphoonOverlay( Context context, TyphoonMapView owner) 
	{
		super();
		this.context = context;
		this.owner = owner;
	}

	/**
	 * Releases the context and owner references.
	 */
	protected void onDestroy()
	{
		context = null;
		owner = null;
	}

	/**
	 * Gets the owner.
	 * 
	 * @return the owner map view, or null once released
	 */
	protected TyphoonMapView getMapView()
	{
		return owner;
	}

	/**
	 * Gets the context.
	 * 
	 * @return context, or null once released
	 */
	protected Context getContext()
	{
		return context;
	}

	/**
	 * Request layout.
	 */
	public void relayout()
	{
	}
}
