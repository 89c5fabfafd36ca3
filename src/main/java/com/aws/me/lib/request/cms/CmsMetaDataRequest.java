/*
 * Fetches a JSON list of content items from a URL taken from the command and keeps the items whose
 * indexOn flag is true in a CmsMetaData. The result is cached under one fixed string descriptor
 * and accepted for a day. On a cache hit, checkCache copies the stored object into this request,
 * and getData hands out a copy of it. Failures in the network response or in JSON parsing leave
 * cmsMetaData null, and cacheData then stores nothing.
 */
package com.aws.me.lib.request.cms;

import com.aws.android.lib.data.CmsItemData;
import com.aws.android.lib.data.CmsMetaData;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;
import com.aws.me.lib.request.data.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmsMetaDataRequest extends CacheRequest {

    /**
     * Key names in the response JSON. The two TotalRecords keys name an array and the count field
     * inside its first element.
     */
    private static final String CMS_LIST = "encustomtable_customindexes";
    private static final String CMS_OBJ = "customtableitem_encustomtable_customindexes";
    private static final String CMS_TOTAL_RECORDS_LIST = "TotalRecords";
    private static final String CMS_TOTAL_RECORDS = "TotalRecords";

    private static final String CMS_ItemModifiedBy = "ItemModifiedBy";
    private static final String CMS_IconURL = "IconURL";
    private static final String CMS_ItemModifiedWhen = "ItemModifiedWhen";
    private static final String CMS_indexOn = "indexOn";

    private static final String CMS_ItemID = "ItemID";
    private static final String CMS_LocalItemIdentifier = "LocalItemIdentifier";
    private static final String CMS_Title = "Title";
    private static final String CMS_URL = "URL";
    private static final String CMS_backgroundURL = "backgroundURL";
    private static final String CMS_ShortDesc = "ShortDesc";
    private static final String CMS_ItemGUID = "ItemGUID";
    private static final String CMS_ItemCreatedBy = "ItemCreatedBy";
    private static final String CMS_ItemCreatedWhen = "ItemCreatedWhen";
    private static final String CMS_AndroidSiteId = "AndroidSiteId";
    private static final String CMS_AndroidTab7SiteId ="AndroidTab7SiteId";
    private static final String CMS_AndroidTab10SiteId = "AndroidTab10SiteId";
    private static final String CMS_AndroidTab7SiteIdInter = "AndroidTab7SiteIdInter";
    private static final String CMS_AndroidTab10SiteIdInter = "AndroidTab10SiteIdInter";
    
    private static final String CMS_NookSiteId = "NookSiteId";
    private static final String CMS_KindleFireSiteId = "KindleFireSiteId";

    private static final String CMS_ItemOrder = "ItemOrder";
    
    /**
     * Single descriptor shared by every instance, so all CMS metadata requests read and write the
     * same cache slot.
     */
    static String cacheDescriptor = "CmsMetaDataDescriptor";

    private CmsMetaData cmsMetaData;
    Location loc;

    public CmsMetaDataRequest(RequestListener listener, Location loc) {
        super(listener);        
        // 86400000 ms is 24 hours, replacing the two-minute default.
        cacheDuration = 86400000L;
        this.loc = loc;
    }

    public CmsMetaData getCmsMetaData() {
        return cmsMetaData;
    }

    @Override
    public Data[] getData() {
        return new Data[] {cmsMetaData.copy()};
    }

    @Override
    public boolean checkCache(Cache cache) {
        boolean result = false;
        CmsMetaData dummyCmsMetaData = new CmsMetaData();
        Data dataRef = null;

        // An empty CmsMetaData acts as the probe, so a hit depends on its hashCode equalling that
        // of the stored object.
        dataRef = cache.get(dummyCmsMetaData, cacheDescriptor, getCacheDuration());

        if (dataRef != null) {
            cmsMetaData = (CmsMetaData) dataRef;
            result = true;
        }
        return result;
    }
    
    @Override
    public void clearPostedCache() {
        // Clears the slot in the manager's cache rather than in any cache passed to execute.
        Cache cache = DataManager.getManager().getRequestManager().obtainCache();
        cache.remove(cacheDescriptor);
    }    
    
    @Override
    public void cacheData(Cache cache) {
        // Only a non-empty list is stored, so an empty or failed fetch adds nothing and the older
        // entry stays in place.
        if (cmsMetaData != null && cmsMetaData.getMetaDataList() != null && cmsMetaData.getMetaDataList().size() > 0 && cache != null) {
            cache.put(cmsMetaData, cacheDescriptor);
        }
    }


    @Override
    protected void getData(Command command) throws Exception {
        // The URL is read from the command under this request's class name.
        String url = command.get("CmsMetaDataRequest");                
        String result = Http.getAsString(url);

        // A null response from the HTTP call leaves cmsMetaData null.
        if (result != null) {
            LogImpl.getLog().info(result);
            JSONObject data;
            try {
                data = new JSONObject(result);
            } catch (JSONException e) {
                // A body that is not a JSON object also leaves cmsMetaData null, and the method
                // stops here.
                cmsMetaData = null;
                e.printStackTrace();
                return;
            }
            cmsMetaData = parseCmsList(data);
        } else {
            cmsMetaData = null;
        }    
        
    }
    
    /**
     * Expects an array under CMS_OBJ: element 0 holds the item array under CMS_LIST, and element 1
     * holds a TotalRecords array whose first object carries the total, which is only logged. Any
     * missing key or index throws a JSONException, and the whole result is then null.
     */
    private CmsMetaData parseCmsList(JSONObject data) {
        CmsMetaData metaData;
        if (data != null) {
            try {
                JSONArray cmsItemsObj = data.getJSONArray(CMS_OBJ);
                JSONObject totalRecordCmsObj  = cmsItemsObj.getJSONObject(1);
                JSONObject cmsListObj = cmsItemsObj.getJSONObject(0);
                JSONArray cmsReportList = cmsListObj.getJSONArray(CMS_LIST);
                int cmsItemsSize = cmsReportList.length();                
                LogImpl.getLog().info("CMSList size:" + totalRecordCmsObj.getJSONArray(CMS_TOTAL_RECORDS_LIST).getJSONObject(0).getInt(CMS_TOTAL_RECORDS));
                LogImpl.getLog().info("CMSList size from list:" + cmsItemsSize);

                ArrayList<CmsItemData> cmsItemList = new ArrayList<CmsItemData>();
                for (int i = 0; i < cmsItemsSize; i++) {
                    // Re-reads the same array held in cmsReportList, taking item i.
                    JSONObject jsonObj = cmsItemsObj.getJSONObject(0).getJSONArray(CMS_LIST).getJSONObject(i);
                    CmsItemData cmsItemData = parseCmsItem(jsonObj);
                    if (cmsItemData != null) {
                        // Items with indexOn false are dropped, so the list can be shorter than
                        // cmsItemsSize.
                        if (cmsItemData.indexOn) {
                            cmsItemList.add(cmsItemData);
                        }

                    }
                }
                // The logged count is the raw array length, before filtering.
                LogImpl.getLog().error("CMSMetaData is parsed succesfully #items=" + cmsItemsSize);
                metaData = new CmsMetaData(cmsItemList);
            } catch (JSONException e) {
                metaData = null;
                e.printStackTrace();
            }
        } else {
            metaData = null;
        }   


        return metaData;
    }


    /**
     * Every field is required. A missing or mistyped one throws a JSONException, which is not
     * caught here, so one bad item discards the whole list in parseCmsList.
     */
    private CmsItemData parseCmsItem(JSONObject jsonObj) throws JSONException {
        CmsItemData cmsItemData = new CmsItemData();
        cmsItemData.itemModifiedBy = jsonObj.getInt(CMS_ItemModifiedBy);
        cmsItemData.iconUrl = jsonObj.getString(CMS_IconURL);
        cmsItemData.itemModifiedWhen = jsonObj.getString(CMS_ItemModifiedWhen);
        cmsItemData.indexOn = jsonObj.getBoolean(CMS_indexOn);
        
        cmsItemData.itemID = jsonObj.getInt(CMS_ItemID);
        cmsItemData.localItemIdentifier = jsonObj.getString(CMS_LocalItemIdentifier);
        cmsItemData.url =jsonObj.getString(CMS_URL); 
        cmsItemData.title = jsonObj.getString(CMS_Title);
        cmsItemData.backgroundUrl = jsonObj.getString(CMS_backgroundURL);
        cmsItemData.shortDesc = jsonObj.getString(CMS_ShortDesc);     
        cmsItemData.itemGUID = jsonObj.getString(CMS_ItemGUID);      
        cmsItemData.localItemIdentifier = jsonObj.getString(CMS_LocalItemIdentifier);
        cmsItemData.itemCreatedBy = jsonObj.getString(CMS_ItemCreatedBy);
        cmsItemData.itemCreatedWhen = jsonObj.getString(CMS_ItemCreatedWhen);     

        // Site ids arrive as JSON integers and are stored as decimal strings.
        cmsItemData.androidSiteId = Integer.toString(jsonObj.getInt(CMS_AndroidSiteId));
        cmsItemData.androidTab7SiteId = Integer.toString(jsonObj.getInt(CMS_AndroidTab7SiteId));      
        cmsItemData.androidTab10SiteId = Integer.toString(jsonObj.getInt(CMS_AndroidTab10SiteId));
        cmsItemData.androidTab7SiteIdInter = Integer.toString(jsonObj.getInt(CMS_AndroidTab7SiteIdInter));
        cmsItemData.androidTab10SiteIdInter = Integer.toString(jsonObj.getInt(CMS_AndroidTab10SiteIdInter));

        cmsItemData.nookSiteId = Integer.toString(jsonObj.getInt(CMS_NookSiteId));
        cmsItemData.kindleFireSiteId = Integer.toString(jsonObj.getInt(CMS_KindleFireSiteId));
        cmsItemData.itemOrder = jsonObj.getInt(CMS_ItemOrder);               
        return cmsItemData;
    }
    
}
