/*
 * Loads featured photo albums for a location, either from a shared-preferences cache or from a
 * signed web request. checkCache fills featuredAlbums from SPCacheManager under a key built from
 * country and photo count. When there is no cached entry, getData(Command) fetches the albums and
 * parseResponse builds a FeaturedAlbums from the JSON. cacheData stores that object under the same
 * key. getData() returns a copy of featuredAlbums, so one of those two paths must have set it
 * first.
 */
package com.aws.android.lib.request.photos;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.photos.FeaturedAlbums;
import com.aws.android.lib.data.photos.WBPhoto;
import com.aws.android.lib.data.photos.WBPhotoAlbum;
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
 * FeaturedAlbumRequest can either return the Featured Photo Album or the Featured Photo based on the
 * number of photos set in the constructor.
 */
public class FeaturedAlbumRequest extends WeatherRequest {

	/** The photo count. */
	public int photoCount;
	public final String logTag = FeaturedAlbumRequest.class.getSimpleName();

	/** The photo albums. */
	public FeaturedAlbums featuredAlbums; 


	/**
	 * Instantiates a new featured album request.
	 *
	 * @param listener the listener
	 * @param location the location
	 * @param photoCount the photo count
	 */
	public FeaturedAlbumRequest(RequestListener listener, Location location, int photoCount) {
		super(listener, location);
		this.photoCount = photoCount;
		if(photoCount == 1) {
			// A single-photo request keeps its entry 24 times longer than an album request; e.g.
			// an interval of 30 becomes 720 in the same unit.
			cacheDuration = 24 * CacheManager.getCacheInterval("PhotoAlbumFeaturedRequest");
		}
		else
		{
			cacheDuration = CacheManager.getCacheInterval("PhotoAlbumFeaturedRequest");
		}
	}

	/* (non-Javadoc)
	 * @see com.aws.android.lib.request.data.WeatherRequest#cacheData(com.aws.android.lib.request.cache.Cache)
	 */
	@Override
	public void cacheData(Cache cache) {
		LogImpl.getInstance().debug(logTag + " cacheData");
		if (featuredAlbums != null) {

			String country = "US";

			if(!location.isUs()) {
				country = location.getCountry() ;
			}

			// Non-US locations use their country in the key, e.g. 'FeaturedAlbumRequestUS1' for
			// one US photo; checkCache builds the key the same way, and both must stay in step for
			// stored entries to be found.
			String key = FeaturedAlbumRequest.class.getSimpleName() + country + Integer.toString(photoCount);
			/*Put Photo to Cache*/
			SPCacheManager.getInstance().put(key, featuredAlbums);
		}
	}

	/* (non-Javadoc)
	 * @see com.aws.android.lib.request.data.WeatherRequest#checkCache(com.aws.android.lib.request.cache.Cache)
	 */
	@Override
	public boolean checkCache(Cache cache) {
		boolean retval = false;

		try {
			String country = "US";
			if(!location.isUs()) {
				country = location.getCountry() ;
			}

			String key = FeaturedAlbumRequest.class.getSimpleName() + country + Integer.toString(photoCount);
			/*Get Photo from Cache*/
			Optional<FeaturedAlbums> photoAlbumOptional = SPCacheManager.getInstance().get(key, new FeaturedAlbums(location), cacheDuration);
			// A missing entry is a miss and leaves featuredAlbums untouched.
			if(!photoAlbumOptional.isPresent()){
				return false;
			}

			featuredAlbums = photoAlbumOptional.get();
			retval = featuredAlbums != null;
		} catch (Exception e) {
			// Any exception during the lookup is only logged, and the method then returns false.
			LogImpl.getInstance().debug(logTag + e.getMessage());
		}
		return retval;
	}
	/**
	 * Gets the featured albums.
	 *
	 * @return the featured albums
	 */
	public FeaturedAlbums getFeaturedAlbums() {
		return featuredAlbums;
	}

	/**
	 * Parses the response.
	 *
	 * @param responseString the response string
	 */
	public final void parseResponse(String responseString) {
		try {
			JSONObject responseJSON = new JSONObject(responseString);
			JSONObject optional = null;
			// The code is read from 'code' or, if that key is absent, from 'c', and the same
			// long-name/short-name fallback is used for every key below; a missing or non-numeric
			// code throws NumberFormatException, which is caught below, so featuredAlbums keeps
			// its old value.
			int code = Integer.valueOf(responseJSON.optString("code", responseJSON.optString("c")));
			// Success also needs the error field to read as the text 'null', which is how
			// optString renders a JSON null, including a 'NaN' that getData rewrote; an absent
			// field yields an empty string, which does not pass this test.
			if(code == 200 && (responseJSON.optString("errorMessage", responseJSON.optString("e")) == null || 
					responseJSON.optString("errorMessage", responseJSON.optString("e")).equalsIgnoreCase("null"))) {
				/*Parsing Photo Album*/
				JSONArray photoAlbums = responseJSON.optJSONArray("result");
				if(photoAlbums== null)
					photoAlbums = responseJSON.optJSONArray("r");

				// Without a 'result' or 'r' array nothing is built, and featuredAlbums keeps its
				// previous value.
				if(photoAlbums != null) {
					// The array is sized to the JSON array, so an entry that is not an object, or
					// that lacks a photo list, leaves a null slot.
					WBPhotoAlbum[] albumsList = new WBPhotoAlbum[photoAlbums.length()]; 
					for(int index = 0; index < photoAlbums.length(); index++) {
						optional = photoAlbums.optJSONObject(index);
						if(optional != null) {
							WBPhotoAlbum photoAlbum = new WBPhotoAlbum(location);
							photoAlbum.setAlbumName(optional.optString("Name", optional.optString("n")));
							photoAlbum.setTag(optional.optString("Tags", optional.optString("t")));
							/*Parsing List of Photos*/
							JSONObject photosJSONObject = optional.optJSONObject("Photos");
							if(photosJSONObject== null)
								photosJSONObject = optional.optJSONObject("p");
							if(photosJSONObject != null) {
								JSONArray photosArray = photosJSONObject.optJSONArray("Photos");
								if(photosArray== null)
									photosArray  = photosJSONObject.optJSONArray("p");

								if (photosArray != null) {
									// In the same way, a photo entry that is not an object leaves
									// its slot null.
									WBPhoto[] photos = new WBPhoto[photosArray.length()]; 
									for(int count = 0; count<photosArray.length(); count++) {
										WBPhoto photo = new WBPhoto();

										JSONObject photoObject = photosArray.optJSONObject(count);
										if(photoObject != null) {
											JSONObject formatsJSONObject = photoObject.optJSONObject("Formats");
											if(formatsJSONObject== null)
												formatsJSONObject = photoObject.optJSONObject("f");
											if(formatsJSONObject != null) {
												photo.setThumbnailUrl(formatsJSONObject.optString("Thumbnail"));
												photo.setFullUrl(formatsJSONObject.optString("Full"));
												photo.setLargeUrl(formatsJSONObject.optString("Large"));
												photo.setSmallUrl(formatsJSONObject.optString("Small"));
											}
											photo.setPhotoId(photoObject.optString("PhotoId", photoObject.optString("pi")));
											photo.setComment(photoObject.optString("Comment", photoObject.optString("c")));
											photo.setTakenDate(photoObject.optString("TakenDate", photoObject.optString("td")));
											photo.setUserName(photoObject.optString("UserName", photoObject.optString("un")));
											photo.setLocationName(photoObject.optString("LocationText", photoObject.optString("lt")));
											photo.setLatitude(photoObject.optString("Latitude", photoObject.optString("la")));
											photo.setLongitude(photoObject.optString("Longitude", photoObject.optString("lo")));
											photo.setSubmittedUTCDate(photoObject.optString("SubmittedDateUtcStr", photoObject.optString("sdus")));
											/*Parsing List of tags*/
											JSONArray tagsArray = photoObject.optJSONArray("Tags");
											if(tagsArray== null)
												tagsArray = photoObject.optJSONArray("t");

											if (tagsArray != null) {
												// Tags are joined with commas and the trailing comma
												// is cut off; e.g. ['rain','sky'] gives 'rain,sky',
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
											photos[count] = photo;
										}
									}
									photoAlbum.setPhotos(photos);
									albumsList[index] = photoAlbum;
								}
							}

						}
					}
					// convert the response to an albums object
					featuredAlbums = new FeaturedAlbums(location);
					featuredAlbums.setPhotoAlbums(albumsList);
				}
			}
		} catch (Exception e) {
			// Every exception, including a failed code parse, is printed and swallowed here, so
			// getData(Command) never sees it.
			e.printStackTrace();
		}
	}

	@Override
	public Data[] getData() {
		// Throws NullPointerException if neither checkCache nor parseResponse has set
		// featuredAlbums.
		return new Data[] {featuredAlbums.copy()};
	}

	@Override
	public void getData(Command cmd)  throws Exception {
		String urlstring = cmd.get("PhotoAlbumFeaturedRequest");
		// The query starts with '?', so the stored URL must carry no query of its own; e.g.
		// photoCount 5 adds '?verbose=true&numberOfPhotos=5'.
		urlstring += "?verbose=true";
		urlstring += "&numberOfPhotos=" + photoCount;
		URL url = UrlUtils.signUrl("GET", "", new URL(urlstring));
		String responseString = Http.getAsStringWithHandler(url.toString(), this);
		// Every 'NaN' in the body becomes 'null' before parsing, so those values are read as JSON
		// nulls.
		responseString = responseString.replace("NaN", "null");
		LogImpl.getInstance().debug(logTag + " responseString : " + responseString);
		// The body is parsed only when hasError() is false.
		if(!hasError()) {
			parseResponse(responseString);
		}
	}
}
