/*
 * Fetches the top stories as a line-based text reply and builds a Stories object from the lines
 * after the first. Nothing is cached.
 */
package com.aws.me.lib.request;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.stories.Stories;
import com.aws.me.lib.data.stories.Story;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;

import java.util.ArrayList;

public class StoriesRequest extends CacheRequest {

    private Stories stories;

    public StoriesRequest(RequestListener listener) {
        super(listener);
    }

    public void cacheData(Cache cache) {
    }

    public boolean checkCache(Cache cache) {
        return false;
    }

    public Stories getStories() {
        return stories;
    }

    public Data[] getData() {
        // Wraps stories even when it is null, so the array always has one element.
        return new Data[]{stories};
    }

    @Override
    protected void getData(Command command) throws Exception {
        String url = "http://customdata.mobile.stormfeed.example/StormCentral/GetStormData.aspx?max=6&magic=1018&datatype=TOP_STORIES";
        ArrayList<String> data = Http.getAsArrayList(url);
        // The first line must equal the same value sent as the magic parameter; otherwise stories
        // is left unchanged.
        if(data != null && data.size() > 0 && "1018".equals(data.get(0))){
          // One slot per line after the first: a reply of 4 lines gives 3 stories, and a line with
          // fewer than two comma fields leaves its slot null.
          Story[] stories = new Story[data.size()-1];
            for (int i = 1; i < data.size(); i++) {
                ArrayList<String> storyData = Http.split(data.get(i), ',');
                if(storyData.size() > 1)
                    stories[i-1] = new Story(storyData.get(0), storyData.get(1));
            }
          this.stories = new Stories(stories);
        }
    }

}
