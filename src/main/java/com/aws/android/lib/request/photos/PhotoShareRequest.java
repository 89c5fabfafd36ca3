package com.aws.android.lib.request.photos;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PhotoShareRequest will share a photo based on the given params among different platforms
 */
public class PhotoShareRequest extends Request {
	
	/** The target. */
	public String target;
	
	/** The photo id. */
	public String photoId;
	
	/** The result array. */
	public JSONArray resultArray;
	
	/**
	 * Fetch response.
	 *
	 * @param url the url
	 * @return the string
	 */
	public final String fetchResponse(URL url) {
		String result = null;
		
		try {
			url = UrlUtils.signUrl("GET", "", url);
			result = Http.getAsString(url.toString()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Send share.
	 *
	 * @param command the command
	 * @throws Exception the exception
	 */
	public void sendShare(Command command) throws Exception {
		String urlString = command.get("PulsePhotoShare") + "?";
		
		// photoId and target are inserted as they stand, without URL encoding.
		String response = fetchResponse(new URL(urlString + "target=" + this.target + "&type=photo&id=" + this.photoId));
		parseResponse(response);
	}

	/**
	 * Instantiates a new photo share request.
	 *
	 * @param requestListener the request listener
	 * @param target the target
	 * @param photoId the photo id
	 */
	public PhotoShareRequest(RequestListener requestListener, String target, String photoId) {
		super(requestListener);
		this.target = target;
		this.photoId = photoId;
	}

	/**
	 * Gets the value for key.
	 *
	 * @param key the key
	 * @return the value for key
	 */
	public String getValueForKey(String key) {
		// Returns the value of the first entry whose key matches. A malformed entry stops the
		// search and returns null unless a match was found earlier.
		String result = null;
		
		if(resultArray != null) {
			try {
				for(int index = 0; index < resultArray.length(); index++) {
					JSONObject jsonObject = resultArray.getJSONObject(index);
					String resultKey = jsonObject.getString("key");
					String value = jsonObject.getString("value");
					if(resultKey.equals(key)) {
						result = value;
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Parses the response.
	 *
	 * @param responseString the response string
	 */
	public final void parseResponse(String responseString) {
		// Expects the shape {"r":{"c":[{"key":...,"value":...}]}}.
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			jsonObject = jsonObject.getJSONObject("r");
			resultArray = jsonObject.getJSONArray("c");
		} catch (JSONException e) {
			// a malformed response leaves resultArray unchanged
		}
	}

	@Override
	public void execute(Command command, Cache cache) throws Exception {
		sendShare(command);
	}

	@Override
	public void getData(Command command) throws Exception {
		// execute and getData both send the share, so calling both shares twice.
		sendShare(command);
	}
}
