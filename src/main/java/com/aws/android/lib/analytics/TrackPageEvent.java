/*
 * Event that carries its source and the name of a page to track, read via getPageName.
 */
package com.aws.android.lib.analytics;

import com.aws.android.lib.event.Event;

public class TrackPageEvent extends Event
{
    private String pageName;

    public TrackPageEvent(Object source, String name)
    {
        super(source);
        
        pageName = name;
    }
    
    public String getPageName()
    {
        return pageName;
    }
}
