/*
 * Loads a page of recently submitted photos for a location and turns it into a WBPhotoAlbum.
 * checkCache first looks the album up in SPCacheManager under a key built from the location, size
 * and start. On a miss, getData(Command) requests the page with start and size as query
 * parameters, and parseAlbum fills album. cacheData then stores it under the same key. The parser
 * accepts both long and short field names, trying the long name first.
 */
package com.aws.android.lib.request.photos;

import com.aws.android.lib.R;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.photos.WBPhoto;
import com.aws.android.lib.data.photos.WBPhotoAlbum;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.security.UrlUtils;
import com.google.common.base.Optional;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class gets most recent submitted photos for a location.
 *
 */
public class RecentAlbumRequest extends WeatherRequest
{
	public WBPhotoAlbum album;
	public final String logTag = RecentAlbumRequest.class.getSimpleName();
	public int start = 0;
	public int size = 48;

	public RecentAlbumRequest(RequestListener listener, Location location, int start, int size)
	{
		super(listener, location);
		this.start = start;
		this.size = size;

		// Get the cache expiration value from CacheMgr
		if(size == 1) {
			// A single-photo request keeps its cache entry 24 times longer than a full page; an
			// interval of 600 gives 14400 in the same unit.
			this.cacheDuration = CacheManager.getCacheInterval("PhotoAlbumRecentRequest") * 24L;
		}
		else {
			this.cacheDuration = CacheManager.getCacheInterval("PhotoAlbumRecentRequest");
		}
	}

	@Override
	public void cacheData(Cache cache)
	{
		LogImpl.getLog().debug(logTag + " cacheData");

		// Nothing is stored when parsing failed or never ran, so a later checkCache still misses.
		if(this.album != null) {
			// cache with special cache
			SPCacheManager.getInstance().put(getCacheKey(), album);
		}
	}

	/**
	 * The cache key depends on country and size, and a later page adds its start; US locations
	 * share one key.
	 */
	private String getCacheKey() {
		// Example: a US location with size 48 and start 0 gives "RecentAlbumRequestUS48", and
		// start 48 gives "RecentAlbumRequestUS48_48", so pages never overwrite each other.
		String locationKey = location.isUs() ? "US" : location.getCountry();
		return RecentAlbumRequest.class.getSimpleName() + locationKey + Integer.toString(size) + (start == 0 ? "" : "_" + Integer.toString(start));
	}

	@Override
	public boolean checkCache(Cache cache)
	{
		// Any exception while reading the cache is logged and treated as a miss, so the request
		// downloads again.
		try {
			// retrieve from cache and skip download
			final Optional res = SPCacheManager.getInstance().get(getCacheKey(), new WBPhotoAlbum(location), cacheDuration);

			// no cache found
			if(!res.isPresent()) {
				return false;
			}

			album = (WBPhotoAlbum)res.get();

			// got data?
			if(album != null) {
				// skip download
				return true;
			}
		}
		catch(Exception ex) {
			LogImpl.getLog().debug(logTag + ex.getMessage());
		}

		return false;
	}

	public WBPhotoAlbum getAlbum()
	{
		return (album);
	}

	public final void parseAlbum(String response)
	{

		try {
			JSONObject json = new JSONObject(response);

			// Each lookup tries the long key first and falls back to the short one, e.g.
			// "TotalFound", then "tf", then 0.
			int totalPhotos = json.optInt("TotalFound", json.optInt("tf", 0));

			JSONArray photosJson = null;

			photosJson = json.optJSONArray("Photos");
			if (photosJson == null) {
			    photosJson = json.optJSONArray("p");
			}
			if(photosJson != null) {
				// photos has one slot per array element; an element that is not a JSON object
				// leaves its slot null rather than being skipped.
				WBPhoto[] photos = new WBPhoto[photosJson.length()];

				// for each photo
				for(int i = 0; i < photosJson.length(); i++) {

					WBPhoto photo = new WBPhoto();

					JSONObject photoJson = photosJson.optJSONObject(i);

					if(photoJson != null) {

						JSONObject formatsJson = null;

						formatsJson = photoJson.optJSONObject("Formats");
						if (formatsJson == null) {
						    formatsJson = photoJson.optJSONObject("f");
						}

						// Without a formats object the photo gets no image URLs; a missing format
						// key gives an empty string from optString.
						if (formatsJson != null) {
							photo.setThumbnailUrl(formatsJson.optString("Thumbnail"));
							photo.setFullUrl(formatsJson.optString("Full"));
							photo.setLargeUrl(formatsJson.optString("Large"));
							photo.setSmallUrl(formatsJson.optString("Small"));
						}

						photo.setPhotoId(photoJson.optString("PhotoId", photoJson.optString("pi")));
						photo.setComment(photoJson.optString("Comment", photoJson.optString("c")));
						photo.setTakenDate(photoJson.optString("TakenDate", photoJson.optString("td")));
						photo.setUserName(photoJson.optString("UserName", photoJson.optString("un")));
						photo.setLocationName(photoJson.optString("LocationText", photoJson.optString("lt")));
						photo.setLatitude(photoJson.optString("Latitude", photoJson.optString("la")));
						photo.setLongitude(photoJson.optString("Longitude", photoJson.optString("lo")));
						photo.setSubmittedUTCDate(photoJson.optString("SubmittedDateUtcStr", photoJson.optString("sdus")));

						JSONArray jsonArray = photoJson.optJSONArray("Tags");
						if (jsonArray == null) {
						    jsonArray = photoJson.optJSONArray("t");
						}

						// Tags are joined with commas and the final comma is cut, so
						// ["rain","snow"] becomes "rain,snow"; an empty array gives an empty
						// string.
						if (jsonArray != null) {
						    String tags = "";
						    for (int t=0; t < jsonArray.length(); t++) {
                                    tags+=jsonArray.optString(t)+",";
						    }
						    if (tags.endsWith(",")) {
						        tags = tags.substring(0, tags.lastIndexOf(","));
						    }
						    photo.setTags(tags);
						}

						photos[i] = photo;
					}

				}
				// album is replaced only when a photo array is found; otherwise it keeps its
				// previous value.
				album = new WBPhotoAlbum(location);
				album.setPhotos(photos);
				album.setAlbumName(AndroidContext.getContext().getString(R.string.recent_photos));
			}

		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public Data[] getData()
	{

		return new Data[] {album.copy()};
	}

	@Override
	public void getData(Command command) throws Exception
	{
		// Build the web service request url
		String uri = command.get("PhotoAlbumRecentRequest") + "?verbose=" + String.valueOf(true);

		// With start 0 and size 48 the query ends "?verbose=true&start=0&size=48".
		uri += "&start=" + start;

		uri += "&size=" + size;

		String response = Http.getAsStringWithHandler(UrlUtils.signUrl("GET", "", new URL(uri)).toString(), this);
				// NaN is not valid JSON, so each occurrence is replaced with null before parsing;
				// this also changes any other text containing "NaN".
				response = response.replace("NaN","null");

		LogImpl.getLog().debug(logTag + " responseString : " + response);

		// no error detected
		if (!hasError()) {

			parseAlbum(response);

		}
	}
}
