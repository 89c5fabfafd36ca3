/*
 * Keeps each home-screen widget's display settings in one named key-value Storage. The key is the
 * widget id as a decimal string, and the value is a '|'-delimited record. serializeWidget writes
 * seven fields in a fixed order, and WidgetParser reads them back by the same positions, falling
 * back to a per-field default when a field is "--", missing or unparsable. getWidget and
 * getFirstWidget split a stored record and wrap a parser in a WidgetDescriptor. A single shared
 * instance is reached through getManager, and its Storage is created lazily under a lock.
 */
package com.aws.android.lib.widget;

import android.graphics.Color;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.Parser;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Storage;
import com.aws.me.lib.storage.DataStorage;

/**
 * Manages widgets.
 */
public class WidgetManager
{
    /**
     * Name of the Storage that holds every widget record; all methods of this manager read and
     * write only this one store.
     */
    private static final String WIDGET_STORAGE_NAME = "WIDGETS";
    /**
     * Guards lazy creation of widgetStorage and reset; the reads and writes in saveWidget,
     * deleteWidget and getWidget do not take it.
     */
    private final Object widgetStorageLock = new Object();
    private Storage widgetStorage;
    /**
     * Written in place of a missing location id; every parser getter treats a field equal to this
     * as absent and returns its default.
     */
    public static final String EMPTY = "--";
    /**
     * Field separator; serializeWidget puts it after every field including the last, so a record
     * always ends with '|'.
     */
    public static final char DEL = '|';

    /**
     * Central point of access to widget manager.
     * 
     * @return The one and only instance of widget manager.
     */
    public static WidgetManager getManager()
    {

        // The holder class is initialised on the first call here, and JVM class initialisation
        // creates exactly one instance, even with concurrent callers.
        return WidgetManagerHolder.instance;
    }

    public void reset()
    {
        synchronized (widgetStorageLock)
        {
            // Goes through getWidgetStorage so the store exists before it is reset; the lock is
            // reentrant, so the nested synchronized block there does not block.
            Storage s = getWidgetStorage();
            s.reset();
        }
    }

    /**
     * Method to get a storage object for accessing widget data in local
     * storage. The object is created on first use.
     * 
     * @return The widget storage.
     */
    private Storage getWidgetStorage()
    {
        synchronized (widgetStorageLock)
        {
            // Created on first use only; every later call returns the same Storage object.
            if (widgetStorage == null)
            {
                widgetStorage = new Storage(WIDGET_STORAGE_NAME);
            }
            return widgetStorage;
        }
    }

    public void saveWidget(WidgetDescriptor widget)
    {
        Storage widgetStorage = getWidgetStorage();
        if (widgetStorage == null)
        {
            LogImpl.getLog().error("Failed to get widgetStorage");
        } else
        {
            // Widget id 42 becomes key "42", the same key form that getWidget and deleteWidget
            // build.
            String widgetIdStr = String.valueOf(widget.getWidgetId());

            widgetStorage.putKeyValue(widgetIdStr, serializeWidget(widget));
        }
    }

    public void deleteWidget(int id)
    {

        Storage widgetStorage = getWidgetStorage();
        if (widgetStorage == null)
        {
            LogImpl.getLog().error("Failed to get widgetStorage");
        } else
        {
            String widgetIdStr = String.valueOf(id);
            widgetStorage.remove(widgetIdStr);

        }
    }

    public WidgetDescriptor getWidget(int id)
    {
        WidgetDescriptor result = null;
        Storage widgetStorage = getWidgetStorage();
        if (widgetStorage == null)
        {
            LogImpl.getLog().error("Failed to widgetStorage");
        } else
        {
            String idStr = String.valueOf(id);
            // Null when no record exists for this id, in which case the method returns null.
            String r = widgetStorage.getString(idStr);
            if (r != null)
            {
                String[] splitResult = DataStorage.split(r, DEL);
                // The record does not contain the widget id, so the requested id is handed to the
                // parser separately.
                result = new WidgetDescriptor(new WidgetParser(splitResult, id));
            }
        }
        return result;
    }

    public WidgetDescriptor getFirstWidget(int id)
    {
        WidgetDescriptor result = null;
        Storage widgetStorage = getWidgetStorage();
        if (widgetStorage == null)
        {
            LogImpl.getLog().error("Failed to widgetStorage");
        } else
        {
            // Takes whatever record the store reports as first, regardless of id. The returned
            // descriptor pairs the requested id with another widget's saved settings.
            String r = widgetStorage.getFirstEntry();
            if (r != null)
            {
                String[] splitResult = DataStorage.split(r, DEL);
                result = new WidgetDescriptor(new WidgetParser(splitResult, id));
            }
        }
        return result;
    }

    /**
     * Serialize the widget information to a delimited string that can be
     * stored in the widget storage.
     * 
     * @param widget
     * @return The serialized widget.
     */
    public String serializeWidget(WidgetDescriptor widget)
    {
        // Example: location id "123", text colour -1, background 2, update time 0, background
        // image true, pane 0 and package "pkg" give "123|-1|2|0|true|0|pkg|".
        StringBuffer sb = new StringBuffer();
        Location widgetLocation = widget.getLocation();
        // A null location, or a location with no id, is written as "--", which getLocationId later
        // reads back as -2.
        if (widgetLocation != null && widgetLocation.getIdAsString() != null)
        {
            sb.append(widgetLocation.getIdAsString() + DEL);
        } else
        {
            sb.append(EMPTY + DEL);
        }
        int textColor = widget.getTextColor();
        sb.append(Integer.toString(textColor) + DEL);

        int backgroundColor = widget.getBackgroundColor();
        sb.append(Integer.toString(backgroundColor) + DEL);
        long updateTime = widget.getUpdateTime();
        sb.append(Long.toString(updateTime) + DEL);

        boolean useBackgroundImage = widget.getUseBackgroundImage();
        sb.append(Boolean.toString(useBackgroundImage) + DEL);
        int visiblePane = widget.getVisiblePane();
        sb.append(Integer.toString(visiblePane) + DEL);
        String packageName = widget.getClockPackageName();
        // String concatenation turns a null package name into the text "null", and the parser
        // returns that text as-is.
        sb.append(packageName + DEL);

        return sb.toString();
    }

    /**
     * WidgetParser is used to parse the widget information from a serialized
     * string.
     */
    public class WidgetParser implements Parser
    {
        /**
         * These positions must match the append order in serializeWidget; reordering either side
         * shifts every field.
         */
        private static final int INDEX_LOCATION_ID = 0;
        private static final int INDEX_TEXT_COLOR = 1;
        private static final int INDEX_BACKGROUND_COLOR = 2;
        private static final int INDEX_UPDATE_TIME = 3;
        private static final int INDEX_USE_BACKGROUND_IMAGE = 4;
        private static final int INDEX_VISIBLE_PANE = 5;
        private static final int INDEX_CLOCK_PACKAGE_NAME = 6;
        /**
         * Supplied by the caller rather than read from splitData.
         */
        int widgetId;
        String[] splitData;

        public WidgetParser(String[] splitData, int widgetId)
        {
            this.widgetId = widgetId;
            this.splitData = splitData;
        }

        public long getLocationId()
        {
            // -2 is returned for "--", for a missing field and for a non-numeric field; parse
            // errors are caught and logged below.
            long result = -2;
            try
            {
                String r = splitData[INDEX_LOCATION_ID];
                if (!r.equals(EMPTY))
                {
                    result = Long.parseLong(r);
                }
            } catch (Exception e)
            {
                LogImpl.getLog().error("Failed to read location name");
            }
            return result;
        }

        public int getWidgetId()
        {
            return widgetId;
        }

        public int getTextColor()
        {
            // As an ARGB int, -1 is opaque white.
            int result = -1; // default
            try
            {
                String r = splitData[INDEX_TEXT_COLOR];
                if (!r.equals(EMPTY))
                {
                    result = Integer.parseInt(r);

                    // A stored 1 is mapped to -1 (white), and a stored 0 to Color.BLACK
                    // (-16777216); any other value is used as the colour unchanged.
                    if (result == 1)
                    {
                        result = -1;
                    }
                    if (result == 0)
                    {
                        result = Color.BLACK;
                    }
                }
            } catch (Exception e)
            {
                LogImpl.getLog().error("Failed to read text color");
            }
            return result;
        }

        public int getBackgroundColor()
        {
            // Default for "--", a missing field or a parse failure.
            int result = 2;
            try
            {
                String r = splitData[INDEX_BACKGROUND_COLOR];
                if (!r.equals(EMPTY))
                {
                    result = Integer.parseInt(r);
                }
            } catch (Exception e)
            {
                LogImpl.getLog().error("Failed to read background color");
            }
            return result;
        }

        public long getUpdateTime()
        {
            // -1 means no update time could be read.
            long result = -1;
            try
            {
                String r = splitData[INDEX_UPDATE_TIME];
                if (!r.equals(EMPTY))
                {
                    result = Long.parseLong(r);
                }
            } catch (Exception e)
            {
                LogImpl.getLog().error("Failed to read update time");
            }
            return result;

        }

        public boolean getUseBackgroundImage()
        {
            // Defaults to true, but any stored text other than "true" (case-insensitive) parses to
            // false.
            boolean result = true;
            try
            {
                String r = splitData[INDEX_USE_BACKGROUND_IMAGE];
                if (!r.equals(EMPTY))
                {
                    result = Boolean.parseBoolean(r);
                }
            } catch (Exception e)
            {
                LogImpl.getLog().error("Failed to read update time");
            }
            return result;

        }

        public int getVisiblePane()
        {
            // Pane 0 is used when the field is absent or unparsable.
            int result = 0;
            try
            {
                String r = splitData[INDEX_VISIBLE_PANE];
                if (!r.equals(EMPTY))
                {
                    result = Integer.parseInt(r);
                }
            } catch (Exception e)
            {
                LogImpl.getLog().error("Failed to read update time");
            }
            return result;

        }

        public String getClockPackageName()
        {
            // Empty string when no package name can be read.
            String result = "";
            try
            {
                String r = splitData[INDEX_CLOCK_PACKAGE_NAME];
                if (!r.equals(EMPTY))
                {
                    result = r;
                }
            } catch (Exception e)
            {
                LogImpl.getLog().error("Failed to read update time");
            }
            return result;

        }
    }

    /**
     * Lazy-holder idiom: the nested class is not initialised until getManager first touches it.
     */
    private static class WidgetManagerHolder
    {
        private final static WidgetManager instance = new WidgetManager(); // safe
                                                                           // during
                                                                           // initialization
    }
}
