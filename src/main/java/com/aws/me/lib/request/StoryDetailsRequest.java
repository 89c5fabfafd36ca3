/*
 * Fetches the full text of one story and replaces the held story with a new one that keeps the
 * same id and title and adds those details. Nothing is cached.
 */
package com.aws.me.lib.request;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.stories.Story;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;

import java.util.ArrayList;

public class StoryDetailsRequest extends CacheRequest {

  private Story story;
  /**
   * Line of the reply, counted from 0, that holds the story text.
   */
  private static final int STORY_DETAILS_INDEX = 4;

  public StoryDetailsRequest(Story story, RequestListener listener) {
    super(listener);
    this.story = story;
  }

  public void cacheData(Cache cache) {
  }

  public boolean checkCache(Cache cache) {
    return false;
  }

  public Data[] getData() {
    // Returns story.copy() rather than the held story; null when no story was given.
    return story == null ? null : new Data[]{story.copy()};
  }

  public Story getStory() {
    return story;
  }

  @Override
  protected void getData(Command command) throws Exception {
    if (story != null) {
      String url = "http://customdata.mobile.stormfeed.example/StormCentral/GetStormData.aspx?magic=1018&datatype=TOP_STORY&storyId=" + story.getId() + "&page=1&size=5000";
      LogImpl.getLog().debug(url);
      ArrayList<String> response = Http.getAsArrayList(url);
      if (response != null) {
        // A reply with fewer than five lines makes get throw, and the exception leaves the method.
        String details = response.get(STORY_DETAILS_INDEX);
        if(details != null) {
          LogImpl.getLog().debug(details);
          story = new Story(story.getId(), story.getTitle(), details);
        }
      }
    }
  }

}
