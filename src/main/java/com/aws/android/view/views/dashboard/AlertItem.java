/*
 * Alert dashboard button whose icon turns red when alert data holds at least one alert and gray
 * when it holds none. The base class draws the on or off button only while this icon is non-null.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aws.android.lib.R;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.alert.nws.NwsAlerts;
import com.aws.me.lib.request.data.DataListener;

public class AlertItem extends DashboardItem implements DataListener {   
     private Bitmap iconBitmap;
     private Bitmap alertGray;
     private Bitmap alertRed;


     public AlertItem(Context context) {
        super(context, R.drawable.dashboard_alert_on, R.drawable.dashboard_alert_off);
        iconBitmap = alertGray;
        setId(407);
		alertGray = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.dashboard_alert_gray);
		alertRed = BitmapFactory.decodeResource(context.getResources(),
		 				R.drawable.dashboard_alert_red);
		 	
				
        reset();
      }
     
 
  
	public void reset() {
		iconBitmap = alertGray;
	}
	
	@Override
    public Bitmap getIconBitmap() {
    	return (iconBitmap);
    }


    /**
     * Data of any other type is ignored. An alert count of 0 picks the gray icon and any other
     * count picks the red one. postInvalidate then schedules a redraw and can be called off the UI
     * thread.
     */
    public void dataReceived(Data data) {
        if(data instanceof NwsAlerts) {

        	NwsAlerts nwsAlerts = (NwsAlerts)data;
        	if(nwsAlerts.getAlertCount() == 0) {
        		iconBitmap = alertGray;
        	}
        	else {
        		iconBitmap = alertRed;
        	}

        	
            postInvalidate();
        }
    }


}
