package com.aws.android.lib.data;

import com.aws.android.lib.data.Data;

import java.util.ArrayList;

/**
 * CmsMetaData container for CMSItemData Object
 *
 */
public class CmsMetaData extends Data
{
    /**
    * Custom meta data.
    */ 
    private ArrayList<CmsItemData> metaData = new ArrayList<CmsItemData>();    

    /**
     * Construct an empty container.
     */
    public CmsMetaData(){}
    
    /**
     * Construct this with an ArrayList.
     * @param data list of CmsItemData objects
     */    
    public CmsMetaData(ArrayList<CmsItemData> data)
    {
        // Items are shared with the given list, not copied; a null list throws.
        for(int x = 0; x < data.size(); x++)
            this.metaData.add(data.get(x));
    }

    /**
     * Construct this with a primitive array.
     * @param data array of CmsItemData objects
     */    
    public CmsMetaData(CmsItemData[] data)
    {
        for(int x = 0; x < data.length; x++)
            this.metaData.add(data[x]);
    }
    
    /**
     * @return the metaData
     */
    public final ArrayList<CmsItemData> getMetaDataList(){ return metaData; }

    /**
     * This method should return a copy of the data.
     */
    public Data copy()
    {
        // Strings are immutable, so the copy shares them; bg and icon are not carried over.
        CmsMetaData copy = new CmsMetaData();
            
        for(int x = 0; x < metaData.size(); x++)
        {
            CmsItemData item = metaData.get(x);
            CmsItemData temp = new CmsItemData();
            temp.iconUrl = item.iconUrl;
            temp.backgroundUrl = item.backgroundUrl;
            temp.url = item.url;
            temp.indexOn = item.indexOn;
            temp.itemID = item.itemID;
            temp.localItemIdentifier = item.localItemIdentifier;
            temp.title = item.title;
            temp.shortDesc = item.shortDesc;
            temp.itemModifiedBy = item.itemModifiedBy;
            temp.itemModifiedWhen = item.itemModifiedWhen;
            temp.itemCreatedBy = item.itemCreatedBy;
            temp.itemCreatedWhen = item.itemCreatedWhen;
            temp.itemGUID = item.itemGUID;
            temp.itemOrder = item.itemOrder;
            temp.androidSiteId = item.androidSiteId;
            temp.androidSiteIdRect = item.androidSiteIdRect;
            temp.androidSiteIdLeaderboard = item.androidSiteIdLeaderboard;
            temp.listIconUrl = item.listIconUrl;
            temp.spotlightIconUrl = item.spotlightIconUrl;
            temp.androidTab7SiteId = item.androidTab7SiteId;
            temp.androidTab7SiteIdInter = item.androidTab7SiteIdInter;
            temp.androidTab10SiteId = item.androidTab10SiteId;
            temp.androidTab10SiteIdInter = item.androidTab10SiteIdInter;
            temp.kindleFireSiteId = item.kindleFireSiteId;
            temp.nookSiteId = item.nookSiteId;
            copy.getMetaDataList().add(temp);    
        }

        return copy;
    }

    /**
     * The hashcode should be used to identify what type of class this is. We may have to cast this data.
     */
    public int hashCode() {
        // Every instance gives the same value, so the hash marks the data type, not the contents.
        return "CmsMetaData".hashCode();
    }
}
