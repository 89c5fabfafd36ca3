/*
 * Event carrying its source and an int manager type; the constructor always overwrites the
 * MAIN_MANAGER (0) default.
 */
package com.aws.android.event.manager;

import com.aws.android.lib.event.Event;

public class ManagerStartEvent extends Event
{
    private int manager = MAIN_MANAGER;
    
    public ManagerStartEvent(Object source, int managerToStart)
    {
        super(source);
        
        manager = managerToStart;
    }
    
    public int getManagerType()
    {
        return manager;
    }
    
    public static final int MAIN_MANAGER = 0;
}
