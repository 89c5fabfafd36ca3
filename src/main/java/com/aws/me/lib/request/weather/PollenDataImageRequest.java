/*
 * Downloads the pollen map image in one step without consulting or filling the cache: execute goes
 * straight to getData, which picks the URL and stores the decoded image for getImage.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.ImageInterface;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;

/**
 * Retrieves the pollen data image and allows access.
 *
 */
public class PollenDataImageRequest extends Request {

    private static final String KEY = "PollenDataImageRequest";

    private ImageInterface image;
    
    /**
     * General constructor
     * @param rl - the listener
     */
    public PollenDataImageRequest(RequestListener rl) {
        super(rl);        
    }

    /**
     * Gets the pollen data image
     * @return pollen data image
     */
    public ImageInterface getImage() {
        return image;
    }
    
    public void execute(Command cmd, Cache csh) throws Exception {
        getData(cmd);
    }

    protected void getData(Command cmd) throws Exception {
        String url = cmd.get(KEY);
        
        // A missing or empty PollenDataImageRequest entry in the command falls back to the
        // built-in image URL.
        if ((url == null) || url.equals("")) {
            url = "http://www.forecast-data.example/Allergies/PollenMapImg.aspx?imgurl=http://pollen.com/images/usa_map.gif";
        }
                
        image = Http.getAsImage(url);
    }
}
