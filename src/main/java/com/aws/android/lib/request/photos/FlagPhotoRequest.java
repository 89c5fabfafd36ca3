package com.aws.android.lib.request.photos;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FlagPhotoRequest will flag a photo based on the content rating given
 */
public class FlagPhotoRequest extends Request {
	
	/** The flag succeeded. */
	public boolean flagSucceeded;
	
	/** The photo id. */
	public String photoId;
	
	/** The flags. */
	public ArrayList<String> flags;
	
	/**
	 * Fetch response.
	 *
	 * @param url the url
	 * @return the string
	 */
	public final String fetchResponse(URL url) {
		// Any failure returns null; parseResponse then fails on it and leaves flagSucceeded false.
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
	 * Send flags.
	 *
	 * @param command the command
	 * @throws Exception the exception
	 */
	public void sendFlags(Command command) throws Exception {
		StringBuilder stringBuilder = new StringBuilder(command.get("PulseFlagPhoto"));
		stringBuilder.append("?photoId=");
		stringBuilder.append(photoId);
		stringBuilder.append("&flags=");

		// add the flags
		for(String flag:flags) {
			stringBuilder.append(flag);
			stringBuilder.append(',');
		}
		if(flags.size() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}

		// send the request then parse the response
		String response = fetchResponse(new URL(stringBuilder.toString()));
		parseResponse(response);
	}

	/**
	 * Checks if is flag succeeded.
	 *
	 * @return the flagSucceeded
	 */
	public boolean isFlagSucceeded() {
		return flagSucceeded;
	}

	/**
	 * Parses the response.
	 *
	 * @param response the response
	 */
	public final void parseResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Success comes only from the "dfpw" field. A missing "m" field throws after
			// flagSucceeded is already set, so the flag is still kept.
			flagSucceeded = jsonObject.getBoolean("dfpw");
			jsonObject.getString("m");
		} catch (JSONException e) {
			// a malformed response leaves flagSucceeded unchanged
		}
	}

	/**
	 * FlagPhotoRequest constructor.
	 *
	 * @param requestListener the request listener
	 * @param photoId the photo id
	 */
	public FlagPhotoRequest(RequestListener requestListener, String photoId) {
		super(requestListener);
		this.photoId = photoId;
		flags = new ArrayList<String>();
	}

	/**
	 * Adds the explicit flag.
	 */
	public void addExplicitFlag() {
		flags.add("explicit");
	}

	/**
	 * Adds the copyright flag.
	 */
	public void addCopyrightFlag() {
		flags.add("copyright");
	}

	/**
	 * Adds the mislabeled flag.
	 */
	public void addMislabeledFlag() {
		flags.add("mislabeled");
	}

	/**
	 * Adds the poor quality flag.
	 */
	public void addPoorQualityFlag() {
		flags.add("poorQuality");
	}

	@Override
	public void execute(Command command, Cache cache) throws Exception {
		sendFlags(command);
	}

	/**
	 * Empty because the work happens in execute through sendFlags.
	 */
	@Override
	public void getData(Command command) throws Exception {

	}
}
