/*
 * Event that carries the source and the view entering fullscreen, which listeners read back
 * through getView.
 */
package com.aws.android.event.fullscreen;

import android.view.View;

import com.aws.android.lib.event.Event;

public class EnterFullscreenEvent extends Event
{
    private View view;
    
    public EnterFullscreenEvent(Object source, View view)
    {
        super(source);
        
        this.view = view;
    }
    
    public View getView()
    {
        return view;
    }
}
