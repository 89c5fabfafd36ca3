package com.aws.me.lib.manager.resource;

import com.aws.android.lib.device.ImageInterface;

import java.util.Hashtable;
import java.util.Vector;

/**
* Simple ResourceManager. Each Theme object currently stores local resources. Listener cleanliness on theme change needs to be assured. 
* Meant to survive as a singleton. Care should be taken generating static objects from ResourceManager data. This will prevent theme changing on the fly.
*/ 
public class ResourceManager
{
	/**
	 * Constant String for English.
	 */ 
	public static final String LANGUAGE_EN = "en";
	
	/**
	 * Lock for synchronization on resources which include bundles of resource files.
	 */
	private Object lock;
	
	/**
	 * Collection of resource bundles identified by language.
	 */ 
	private Hashtable resources;
	
	/**
	 * Collection of themes.
	 */ 
	private Vector themes;
	
	/**
	 * Language identifier.
	 */ 
	private String language;
	
	/**
	 * Integer which holds the current theme.
	 */ 
	private int currentTheme;
	
	/**
	 * Id ranges keep framework, weather framework and application strings apart so their numbers
	 * cannot collide; application ids start above 100000.
	 */
	public static final int START_UI_FRAMEWORK = 0;
	public static final int START_WEATHER_UI_FRAMEWORK = 5001;
	public static final int START_APPLICATION = 100000;

	/**
	 * Strings and images share one numbering sequence, so a new id must not reuse a number already
	 * given to either kind.
	 */
	public static final int STR_NEW_LOCATION = START_APPLICATION + 1;
	public static final int STR_SAVE_GPS_LOCATION = START_APPLICATION + 2;
	public static final int STR_LOCATION_MANAGER_TITLE = START_APPLICATION + 3;
	public static final int STR_NO_DATA = START_APPLICATION + 4;
	public static final int STR_ALERTS = START_APPLICATION + 5;
	public static final int STR_FORECAST = START_APPLICATION + 6;
	public static final int STR_CONDITIONS = START_APPLICATION + 7;
	public static final int STR_CAMERA = START_APPLICATION + 8;
	public static final int STR_GPS = START_APPLICATION + 9;
	public static final int STR_FIXED = START_APPLICATION + 10;
	public static final int IMG_FIXED = START_APPLICATION + 11;
	public static final int IMG_GPS = START_APPLICATION + 12;
	public static final int STR_SAVED_LOCATIONS = START_APPLICATION + 13;
	public static final int STR_CURRENT = START_APPLICATION + 14;
	public static final int STR_OK = START_APPLICATION + 15;
	public static final int STR_LOCATION_SEARCH = START_APPLICATION + 16;
	public static final int STR_SEARCH = START_APPLICATION + 17;
	public static final int STR_INVALID_INPUT = START_APPLICATION + 18;
	public static final int STR_SEARCHING = START_APPLICATION + 19;
	public static final int STR_LOADING_STATION_INFO = START_APPLICATION + 20;
	
	/**
	 * Returns the instance of this singleton class.
	 * @return The ResourceManager instance.
	 */ 
	public static ResourceManager getManager()
	{
		// The holder class creates the instance on first call, and class initialization makes that
		// creation happen once.
		return ResourceManagerHolder.instance;
	}
	
	/**
	 * Returns the current UI theme.
	 * @return The current UI theme.
	 */ 
	public Theme getTheme()
	{
		// currentTheme must stay a valid index into themes; the constructor adds one Theme so
		// index 0 always exists.
		return (Theme)themes.elementAt(currentTheme);
	}
	
	/**
	 * Default constructor. Makes sure maps and vectors are not null.
	 */ 
	private ResourceManager()
	{
		lock = new Object();
		resources = new Hashtable();
		themes = new Vector();
		language = LANGUAGE_EN;
		// Registers English first so getString and getImage find a bundle for the default
		// language.
		add(language, new EnglishResourceFile());
		themes.addElement(new Theme());
		currentTheme = 0;
	}
		
	/**
	 * Adds a ResorceFile object to the collection based on language. This method is not implemented fully yet. Right now a call to add() will never override the current ResourceFile for 
	 * the same language.
	 * @param language Identifier for adding this ResourceFile.
	 * @param rf ResourceFile to add.
	 */ 
	public void add(String language, ResourceFile rf)
	{
		// Null language or file is silently ignored rather than stored.
		if(language != null && rf != null)
		{
			synchronized(lock)
			{
				// A bundle per language is created on first use; later files for the same language
				// are appended behind the earlier ones.
				ResourceBundle rb = (ResourceBundle)resources.get(language);
				if(rb == null)
				{
					rb = new ResourceBundle();
					resources.put(language,rb);
				}
				rb.add(rf);
			}
		}
	}
	
	/**
	 * Returns a String object based on the identifier.
	 * @param id Integer representing this String object.
	 * @return String which matches this identifier if possible within this language. If none found, null is returned.
	 */ 
	public String getString(int id)
	{
		String s = null;
		// Reads resources and language outside the lock; returns null when no bundle exists for
		// the current language.
		ResourceBundle rb = (ResourceBundle)resources.get(language);
		if(rb != null)
			s = rb.getString(id);
		return s;
	}
	
	/**
	 * Returns a ImageInterface object based on the identifier.
	 * @param id Integer representing this ImageInterface object.
	 * @return ImageInterface which matches this identifier if possible within this language. If none found, null is returned.
	 */ 
	public ImageInterface getImage(int id)
	{
		ImageInterface img = null;
		ResourceBundle rb = (ResourceBundle)resources.get(language);
		if(rb != null)
			img = rb.getImage(id);
		return img;
	}
	
	/**
	 * Container class for ResourceFile objects.
	 */ 
	private class ResourceBundle
	{
		/**
		 * Lock to synchronize access to this bundle.
		 */ 
		private final Object lock;
		
		/**
		 * Collection of resource files.
		 */ 
		private Vector files;
		
		/**
		 * Empty constructor, but initializes members.
		 */ 
		public ResourceBundle()
		{
			lock = new Object();
			files = new Vector();
		}
		
		/**
		 * Adds a ResorceFile object to the collection.
		 * @param rf ResourceFile to add.
		 */ 
		public void add(ResourceFile rf)
		{
			synchronized(lock)
			{
				// Files are searched in insertion order, so a file added earlier takes precedence
				// for any id it defines.
				files.addElement(rf);
			}
		}
		
		/**
		 * Returns a String object based on the identifier.
		 * @param id Integer representing this String object.
		 * @return String which matches this identifier if possible within this language. If none found, null is returned.
		 */ 
		public String getString(int id)
		{
			synchronized(lock)
			{
				// First non-null match wins; later files only fill ids missing from earlier ones.
				for(int i = 0 ; i < files.size() ; i ++)
				{
					String s = ((ResourceFile)files.elementAt(i)).getString(id);
					if(s != null)
						return s;
				}
				return null;
			}
		}
		
		/**
		 * Returns a ImageInterface object based on the identifier.
		 * @param id Integer representing this ImageInterface object.
		 * @return ImageInterface which matches the identifier if possible within this language. If none found, null is returned.
		 */ 
		public ImageInterface getImage(int id)
		{
			synchronized(lock)
			{
				for(int i = 0 ; i < files.size() ; i ++)
				{
					ImageInterface img = ((ResourceFile)files.elementAt(i)).getImage(id);
					if(img != null)
						return img;
				}
				return null;
			}
		}
	}
	
 	/**
 	 * Holder idiom gives lazy creation without synchronizing getManager.
 	 */
 	private static class ResourceManagerHolder
 	{
 		private static final ResourceManager instance = new ResourceManager();
 	}
}
