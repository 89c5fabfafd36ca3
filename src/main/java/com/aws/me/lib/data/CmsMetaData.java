package com.aws.me.lib.data;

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
        // Each item gets new String copies, so every copied string field must be non-null or copy
        // throws; bg and icon are not carried over.
        CmsMetaData copy = new CmsMetaData();
            
        for(int x = 0; x < metaData.size(); x++)
        {
            CmsItemData temp = new CmsItemData();
            temp.iconUrl = new String(metaData.get(x).iconUrl);
            temp.backgroundUrl = new String(metaData.get(x).backgroundUrl);
            temp.url = new String(metaData.get(x).url);
            temp.indexOn = metaData.get(x).indexOn;
            temp.itemID = metaData.get(x).itemID;
            temp.localItemIdentifier = new String(metaData.get(x).localItemIdentifier);
            temp.title = new String(metaData.get(x).title);
            temp.shortDesc = new String(metaData.get(x).shortDesc);
            temp.itemModifiedBy = metaData.get(x).itemModifiedBy;
            temp.itemModifiedWhen = new String(metaData.get(x).itemModifiedWhen);
            temp.itemCreatedBy = new String(metaData.get(x).itemCreatedBy);
            temp.itemCreatedWhen = new String(metaData.get(x).itemCreatedWhen);
            temp.itemGUID = new String(metaData.get(x).itemGUID);
            temp.itemOrder = metaData.get(x).itemOrder;
            temp.androidSiteId = new String(metaData.get(x).androidSiteId);
            temp.androidTab7SiteId = new String(metaData.get(x).androidTab7SiteId);
            temp.androidTab7SiteIdInter = new String(metaData.get(x).androidTab7SiteIdInter);
            temp.androidTab10SiteId = new String(metaData.get(x).androidTab10SiteId);
            temp.androidTab10SiteIdInter = new String(metaData.get(x).androidTab10SiteIdInter);
            temp.kindleFireSiteId = new String(metaData.get(x).kindleFireSiteId);
            temp.nookSiteId = new String(metaData.get(x).nookSiteId);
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
