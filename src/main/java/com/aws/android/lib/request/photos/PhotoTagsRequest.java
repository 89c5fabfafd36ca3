/*
 * Fetches the list of photo tags from the endpoint named "PulsePhotoTags" in the Command, parses
 * the JSON array under "t" into PhotoTag objects and exposes them through getTags.
 * getData(Command) runs loadTags, which sends a signed GET and hands the parsed object to
 * parseTags. Each tag wraps a PhotoTagImpl that reads its fields from the stored JSON only when
 * asked. checkCache always returns false and cacheData does nothing, so no tag list is kept in the
 * cache.
 */
package com.aws.android.lib.request.photos;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.photos.PhotoTag;
import com.aws.android.lib.data.photos.PhotoTagParser;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class gets the list of available photo tags from photo service.
 *
 */
public class PhotoTagsRequest extends CacheRequest
{
	public PhotoTag[] tags;

	public PhotoTagsRequest(RequestListener listener)
	{
		super(listener);
	}

	/**
	 * Returns null instead of throwing when signing or the GET fails, and loadTags treats that as
	 * no response.
	 */
	public final String fetchResponse(URL url)
	{
		try {
			URL uri = UrlUtils.signUrl("GET", "", url);
			return Http.getAsString(uri.toString());
		}
		catch(Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	public void loadTags(Command command) throws Exception
	{
		String uri = command.get("PulsePhotoTags") + "?";

		String response = fetchResponse(new URL(uri));

		if(response != null) {

			try {
				JSONObject json = new JSONObject(response);

				// A body that is not valid JSON is ignored, leaving tags as it was, which is null
				// if nothing was loaded before.
				parseTags(json);
			}
			catch(JSONException e) {

			}
		}
	}

	public PhotoTag[] getTags()
	{
		return(tags);
	}

	public final void parseTags(JSONObject json)
	{
		try {
			JSONArray tagsJson = json.getJSONArray("t");

			if(tagsJson != null) {
				// The array is sized before parsing, so if an element is not a JSON object the
				// loop stops there and the later slots stay null.
				tags = new PhotoTag[tagsJson.length()];

				for(int i = 0; i < tagsJson.length(); i++) {
					JSONObject tagJson = tagsJson.getJSONObject(i);

					tags[i] = parseTag(tagJson);
				}
			}
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
	}

	public final PhotoTag parseTag(JSONObject tagJson)
	{
		PhotoTag tag = new PhotoTag(new PhotoTagImpl(tagJson));

		return(tag);
	}

	public class PhotoTagImpl implements PhotoTagParser
	{
		public JSONObject json;

		public PhotoTagImpl(JSONObject json)
		{
			this.json = json;
		}

		@Override
		public String getDisplayName()
		{
			try {
				return(json.getString("dn").toString());
			}
			catch(JSONException e) {
				e.printStackTrace();
			}

			return("");
		}

		@Override
		public String getTag()
		{
			try {
				return(json.getString("i").toString());
			}
			catch(JSONException e) {
				e.printStackTrace();
			}

			return("");
		}
	}

	@Override
	public void getData(Command command) throws Exception
	{
		loadTags(command);
	}

	@Override
	public boolean checkCache(Cache cache)
	{
		return false;
	}

	@Override
	public Data[] getData()
	{
		return null;
	}

	@Override
	public void cacheData(Cache cache)
	{
		// NOP

	}
}
