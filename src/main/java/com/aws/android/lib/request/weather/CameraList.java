/*
 * Wraps an array of cameras as WeatherData so a camera list can be stored in and loaded from the
 * cache per location. copy() duplicates the location and each camera, and a null array stays null
 * in the copy.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.data.camera.Camera;

public class CameraList extends WeatherData
{
	private Camera[] cameras;
	
	public CameraList(Location location) 
	{
		super(location);
	}

	/**
	 * @param cameras the cameras to set
	 */
	public void setCameras(Camera[] cameras) {
		this.cameras = cameras;
	}
	
	/**
	 * @return the cameras
	 */
	public Camera[] getCameras() {
		return cameras;
	}
	
	@Override
	public Data copy() 
	{
		CameraList copy = new CameraList((Location) location.copy());
		if (cameras != null) 
		{
			Camera [] camerasCopy = new Camera[cameras.length];
			for (int i = 0; i < cameras.length; i++) 
			{
				camerasCopy[i] = (Camera) cameras[i].copy();
			}
			copy.setCameras(camerasCopy);
		}
		return copy;
	}
	
	@Override
	public int hashCode() 
	{
		// The hash depends only on the class name, so every CameraList hashes the same regardless
		// of its location or cameras.
		return CameraList.class.getSimpleName().hashCode();
	}
}
