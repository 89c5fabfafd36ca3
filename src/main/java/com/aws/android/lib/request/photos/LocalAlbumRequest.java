/*
 * Loads one page of nearby user photos for a location as a single album. It uses a
 * shared-preferences cache keyed by city, page size and start. checkCache fills album from
 * SPCacheManager when an entry is found. Otherwise getData(Command) sends a signed query with the
 * location's centre coordinates and the paging values, and parseResponse turns the photo list into
 * a WBPhotoAlbum named from a string resource. cacheData stores album under the same key, and
 * getData() returns a copy of it, so album must be set by one of those paths first.
 */
package com.aws.android.lib.request.photos;

import android.text.TextUtils;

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
import com.aws.android.lib.manager.loc.LocationManager;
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
 * LocalAlbumRequest will load contents of the result album which is a set of photos
 * using the given location.
 * 
 */
public class LocalAlbumRequest extends WeatherRequest {
	final public String logTag = LocalAlbumRequest.class.getSimpleName();
	/** The album. */
	public WBPhotoAlbum album;

	/** The start. */
	public int start = 0;

	/** The size. */
	public int size = 48;

	/**
	 * LocalAlbumRequest Constructor.
	 *
	 * @param requestListener the request listener
	 * @param location the location
	 * @param start the start
	 * @param size the size
	 */
	public LocalAlbumRequest(RequestListener requestListener,
			Location location, int start, int size) {
		super(requestListener, location);
		this.start = start;
		this.size = size;
		// Every page uses the same cache interval, whatever its start or size.
		cacheDuration = CacheManager.getCacheInterval("PhotoAlbumLocalRequest");
	}

	/* (non-Javadoc)
	 * @see com.aws.android.lib.request.data.WeatherRequest#cacheData(com.aws.android.lib.request.cache.Cache)
	 */
	@Override
	public void cacheData(Cache cache) {
		// When the city is empty the log text shows 'US', the same fallback that getCacheKey uses.
		if(LogImpl.getInstance().isLoggable()) {  LogImpl.getInstance().debug(logTag + " cacheData" + (TextUtils.isEmpty(location.getCity()) ? "US" : location.getCity())); }
		// Only an album that was parsed or read from the cache is stored, under getCacheKey(),
		// which is also the key checkCache reads.
		if (album != null) {
			/*Put Photo to Cache*/
			SPCacheManager.getInstance().put(getCacheKey(), album);
		}
	}

	/* (non-Javadoc)
	 * @see com.aws.android.lib.request.data.WeatherRequest#checkCache(com.aws.android.lib.request.cache.Cache)
	 */
	@Override
	public boolean checkCache(Cache cache) {
		boolean retval = false;

		try {
			/*Get Photo from Cache*/
			Optional<WBPhotoAlbum> photoAlbumOptional = SPCacheManager.getInstance().get(getCacheKey(), new WBPhotoAlbum(location), cacheDuration);
			// A missing entry is a miss and leaves album as it was.
			if(!photoAlbumOptional.isPresent()) {
				if(LogImpl.getInstance().isLoggable()) {  LogImpl.getInstance().debug(logTag + "Not Found cache " + (!TextUtils.isEmpty(location.getCity()) ? location.getCity() : "US")); }
				return false;
			}

			album = photoAlbumOptional.get();

			if(album != null) {
				retval = true;
				if(LogImpl.getInstance().isLoggable()) {  LogImpl.getInstance().debug(logTag + "Found cache " + (!TextUtils.isEmpty(location.getCity()) ? location.getCity() : "US")); }
			}
		} catch (Exception e) {
			// Any exception during the lookup is only logged, and the method then returns false.
			LogImpl.getInstance().debug(logTag + e.getMessage());
		}
		return retval;
	}

	/**
	 * The key is city plus page size, e.g. "LocalAlbumRequestBoston48"; a later page adds its start,
	 * e.g. "LocalAlbumRequestBoston48_48", so each page has its own cache entry.
	 */
	public final String getCacheKey() {
		String city = "US";
		if (!TextUtils.isEmpty(location.getCity())) {
			city = location.getCity();
		}

		return LocalAlbumRequest.class.getSimpleName() + city + Integer.toString(size) + (start == 0 ? "" : "_" + Integer.toString(start));
	}
	/**
	 * Gets the album.
	 *
	 * @return the album
	 */
	public WBPhotoAlbum getAlbum() {
		return album;
	}

	/**
	 * parseResponse.
	 *
	 * @param responseString the response string
	 */
	public final void parseResponse(String responseString) {
		try {
			JSONObject responseJSON = new JSONObject(responseString);

			responseJSON.optInt("TotalFound", responseJSON.optInt("tf", 0));

			JSONArray albumsArray = responseJSON.optJSONArray("Photos");
			if(albumsArray== null)
				albumsArray = responseJSON.optJSONArray("p");
			if (albumsArray != null) {
				// The array is sized to the JSON array, so an entry that is not an object leaves a
				// null slot.
				WBPhoto[] photos = new WBPhoto[albumsArray.length()];
				for(int index = 0; index < albumsArray.length(); index++) {
					WBPhoto photo = new WBPhoto();
					JSONObject albumObject = albumsArray.optJSONObject(index);
					if(albumObject != null) {
						JSONObject formatsJSONObject = albumObject.optJSONObject("Formats");
						if(formatsJSONObject== null)
							formatsJSONObject = albumObject.optJSONObject("f");
						if(formatsJSONObject != null) {
							photo.setThumbnailUrl(formatsJSONObject.optString("Thumbnail"));
							photo.setFullUrl(formatsJSONObject.optString("Full"));
							photo.setLargeUrl(formatsJSONObject.optString("Large"));
							photo.setSmallUrl(formatsJSONObject.optString("Small"));
						}
						photo.setPhotoId(albumObject.optString("PhotoId", albumObject.optString("pi")));
						photo.setComment(albumObject.optString("Comment", albumObject.optString("c")));
						photo.setTakenDate(albumObject.optString("TakenDate", albumObject.optString("td")));
						photo.setUserName(albumObject.optString("UserName", albumObject.optString("un")));
						photo.setLocationName(albumObject.optString("LocationText", albumObject.optString("lt")));
						photo.setLatitude(albumObject.optString("Latitude", albumObject.optString("la")));
						photo.setLongitude(albumObject.optString("Longitude", albumObject.optString("lo")));
						photo.setSubmittedUTCDate(albumObject.optString("SubmittedDateUtcStr", albumObject.optString("sdus")));
						/*Parsing List of tags*/
						JSONArray tagsArray = albumObject.optJSONArray("Tags");
						if(tagsArray== null)
							tagsArray = albumObject.optJSONArray("t");
						if (tagsArray != null) {
							// Tags become one comma-separated string; e.g. ['snow'] gives 'snow',
							// and an empty array gives ''.
							String tags = "";
							for(int tagCount = 0; tagCount < tagsArray.length(); tagCount++) {
								tags += tagsArray.optString(tagCount) + ",";
							}
							if(tags.endsWith(",")) {
								tags = tags.substring(0, tags.lastIndexOf(","));
							}
							photo.setTags(tags);
						}
						photos[index] = photo;
					}
				}
				// convert the response to an album object
				album = new WBPhotoAlbum(location);
				// album is rebuilt only when a 'Photos' or 'p' array is present, otherwise the
				// earlier value is kept; an empty array still yields an album with zero photos.
				album.setPhotos(photos);
				// The name is read from the app's string resources through the global context, so
				// it follows the device's language.
				album.setAlbumName(AndroidContext.getContext().getString(R.string.local_album));
			}
		} catch (Exception e) {
			// Parse failures are printed and swallowed; album is left unchanged whenever the
			// failure came before it was replaced.
			e.printStackTrace();
		}
	}

	@Override
	public Data[] getData() {
		// Throws NullPointerException if neither checkCache nor parseResponse has set album.
		return new Data[] { album.copy() };
	}

	@Override
	public void getData(Command cmd) throws Exception {
		String urlstring = cmd.get("PhotoAlbumLocalRequest");

		// The query uses the location this request was built with, matching the cache key.
		Location location = this.location;
		// With start 0 and size 48 the query becomes
		// '?verbose=true&start=0&size=48&locationtype=latitudelongitude&location=lat,lon', so the
		// stored URL must carry no query of its own.
		urlstring += "?verbose=true";
		urlstring += "&start=" + this.start;
		urlstring += "&size=" + this.size;
		urlstring += "&locationtype=latitudelongitude";
		urlstring += "&location=" + location.getCenterLatitudeAsString() + "," + location.getCenterLongitudeAsString();
		URL url = UrlUtils.signUrl("GET", "", new URL(urlstring));
		String responseString = Http.getAsStringWithHandler(url.toString(), this);
		LogImpl.getInstance().debug(logTag + " responseString : " + responseString);
		// Parsing runs only when hasError() is false, so after a failed fetch album stays as it
		// was.
		if(!hasError()) {
			parseResponse(responseString);
		}
	}
}
