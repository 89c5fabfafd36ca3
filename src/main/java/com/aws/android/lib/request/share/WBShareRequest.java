/*
 * Fetches share text for a target and type from the endpoint named "PulsePhotoShare". It keeps the
 * "content" array of key/value entries from the reply's "Result" object. execute and
 * getData(Command) both call share, which builds the query, sends a signed GET and passes the
 * reply to parseResult. getBody and getSubject then look up entries through getValueForKey.
 */
package com.aws.android.lib.request.share;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.LogImpl;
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
 * This class retrieves the share information from the service
 *
 */
public class WBShareRequest extends Request
{
	public String target;
	public String type;
	public JSONArray content;

	public WBShareRequest(RequestListener listener, String target, String type)
	{
		super(listener);
		this.target = target;
		this.type = type;
	}

	@Override
	public void getData(Command command) throws Exception
	{
		share(command);

	}

	/**
	 * Returns null if signing or the GET throws.
	 */
	public final String fetchResponse(URL url)
	{
		try {
			URL uri = UrlUtils.signUrl("GET", "", url);

			return (Http.getAsString(uri.toString()));
		}
		catch(Exception e) {
			e.printStackTrace();

			return (null);
		}
	}

	public String getBody()
	{
		return (getValueForKey("body"));
	}

	public String getSubject()
	{
		return (getValueForKey("subject"));
	}

	/**
	 * Returns the value of the first entry whose "key" matches, or null when content is null or no
	 * entry matches. An entry lacking "key" or "value" ends the search with null unless a match
	 * came before it.
	 */
	public String getValueForKey(String key)
	{
		String result = null;

		if(content != null) {

			try {
				for(int i = 0; i < content.length(); i++) {
					JSONObject j = content.getJSONObject(i);

					String keyLabel = j.getString("key");
					String keyValue = j.getString("value");

					if(keyLabel.equals(key)) {
						result = keyValue;
						break;
					}
				}

			}
			catch(JSONException e) {
				e.printStackTrace();
			}
		}

		return (result);
	}

	public void share(Command command) throws Exception
	{
		String uri = command.get("PulsePhotoShare") + "?";

		// With target "a" and type "b" the query is "?target=a&type=b"; both values are appended
		// exactly as given.
		uri += "target=" + target;
		uri += "&type=" + type;

		String response = fetchResponse(new URL(uri));

		parseResult(response);
	}

	@Override
	public void execute(Command command, Cache cache) throws Exception
	{
		share(command);
	}

	public final void parseResult(String response)
	{
		try {
			JSONObject json = new JSONObject(response);

			JSONObject result = json.getJSONObject("Result");

			content = result.getJSONArray("content");

			if(LogImpl.getLog().isDebugEnabled()) {
				LogImpl.getLog().debug("WBShare : share " + response);
			}
		}
		catch(JSONException e) {

		}
	}
}
