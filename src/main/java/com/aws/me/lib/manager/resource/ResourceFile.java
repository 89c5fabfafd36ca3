package com.aws.me.lib.manager.resource;

import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;

import java.util.Hashtable;

/**
* Stores a collection of Strings and ImageInterface objects which relate to a particular country/language. 
*/
public class ResourceFile
{
	/**
	 * The Hashtable used to store the String objects. The key for this Hashtable is an Integer, which is the same Integer
	 * used to retrieve the data from this ResourceFile. The value for this Hashtable is the String itself.
	 */ 
	private Hashtable strings;
	
	/**
	 * The Hashtable used to store ImageInterface objects. The key for this Hashtable is an Integer, which is the same Integer
	 * used to retrieve the data from this ResourceFile. The value for this Hashtable is a String representing the path to the 
	 * image.
	 */ 
	private Hashtable images;
	
	/**
	 * Creates a ResourceFile without filling in its data members.
	 */ 
	public ResourceFile()
	{
		strings = new Hashtable();
		images = new Hashtable();
	}
	
	/**
	 * Gets a String object from this ResourceFile based on the identifier.
	 * @param id Integer identifier for the String to retrieve.
	 * @return The String associated with the identifier.
	 */ 
	public String getString(int id)
	{
		// Returns null for an id never added, which lets ResourceBundle fall through to the next
		// file.
		return (String)strings.get(new Integer(id));
	}
	
	/**
	 * Gets a ImageInterface object from this ResourceFile based on the identifier.
	 * @param id Integer identifier for the ImageInterface to retrieve.
	 * @return The ImageInterface associated with the identifier.
	 */ 
	public ImageInterface getImage(int id)
	{
		// The stored path is loaded on every call, so callers get a fresh load each time; an
		// unknown id passes a null path to loadImage.
		return ImageImpl.loadImage((String)images.get(new Integer(id)));
	}
	
	/**
	 * Adds a String to the ResourceFile.
	 * @param id Integer identifier for the String to add.
	 * @param value The String value for the identifier.
	 */ 
	protected void add(int id, String value)
	{
		// Adding the same id again replaces the previous String, so the last add wins within one
		// file.
		strings.put(new Integer(id),value);
	}
	
	/**
	 * Adds an image path to the ResourceFile.
	 * @param id Integer identifier for the ImageInterface to add.
	 * @param path The image path for the identifier.
	 */ 
	protected void addImage(int id, String path)
	{
		// Only the path is stored here; nothing is loaded until getImage is called.
		images.put(new Integer(id),path);
	}
}
