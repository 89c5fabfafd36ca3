package com.aws.android.lib.data;

import com.aws.android.lib.device.ImageInterface;

/**
 * CmsItemData is the class to store information about each item.
 *
 */
public class CmsItemData
{
    
    /**
     * iconUrl is the http address of the icon (if it isn't stored on the device)
     */
    public String iconUrl;
    
    /**
     * backgroundUrl is the http address of the background (if it isn't stored on the device)
     */
    public String backgroundUrl;

    /**
     * url is an action for the button.  If the action is a tab id code,
     * then switch to that tab.  If it's a location id followed by an
     * action id, then launch that action in app.  If begins with http:
     * then it's a url to call in a browser.
     */
    public String url;
    
    /**
     * indexOn defines whether the item is on the index page.
     */
    public boolean indexOn;
    
    /**
     * itemID is the CMS ItemID
     */
    public int itemID;
    
    /**
     * title is the descriptor for the button (may not be the same as CMS).
     */
    public String title;
    
    /**
     * shortDesc is a brief description of the button.
     */
    public String shortDesc;
    
    /**
     * itemModifiedBy who modified the item.
     */
    public int itemModifiedBy;
    
    /**
     * itemModifiedWhen when the item was modified (ISO).
     */
    public String itemModifiedWhen;
    
    /**
     * itemCreatedBy who created the item.
     */
    public String itemCreatedBy;
    
    /**
     * itemCreatedWhen when the item was created (ISO).
     */
    public String itemCreatedWhen;
    
    /**
     * itemGUID is the ID of the item.
     */
    public String itemGUID;
    
    /**
     * itemOrder is the order of the item.
     */
    public int itemOrder;
    
    /**
     * androidSiteId is the android site Id for the item.
     */
    public String androidSiteId;
    public String androidSiteIdRect;
    public String androidSiteIdLeaderboard;
    public String listIconUrl;
    public String spotlightIconUrl;
    
    /**
     * androidTab7SiteId is the android tab 7 site Id for the item.
     */
    public String androidTab7SiteId;
    
    /**
     * androidTab7SiteIdInter is the android tab 7 international site ID for the item.
     */
    public String androidTab7SiteIdInter;
    
    /**
     * androidTab10SiteId is the android tab 10 site Id for the item.
     */
    public String androidTab10SiteId;
    
    /**
     * androidTab10SiteIdInter is the android tab 10 international site ID for the item.
     */
    public String androidTab10SiteIdInter;
    
    /**
     * kindleFireSiteId is the kindle fire site Id for the item.
     */
    public String kindleFireSiteId;
    
    /**
     * nookSiteId is the nook site ID for the item.
     */
    public String nookSiteId;

    /**
     * localItemIdentifier is a local identifier of the item to allow for mapping locally
     */
    public String localItemIdentifier;
    
    /**
     * bg stores the bg data on the device (if using local image)
     */
    public ImageInterface bg;

    /**
     * icon stores the icon data on the device (if using local image)
     */
    public ImageInterface icon;

    /** The ad site id of the item; every app type (free, elite, ...) uses the same one. */
    public String getSiteId(String appType) {
        return androidSiteId;
    }
}
