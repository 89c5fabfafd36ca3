/*
 * Uploads one photo with its metadata as a JSON POST and keeps the photo id the server returns.
 * Callers set the fields on a Builder, and build copies them into a new request through the
 * private constructor. execute and getData(Command) then build the endpoint URL from the Command
 * entry "PulsePhotoUpload", call upload, and read the reply with parsePhotoId. photoId stays null
 * until a reply with a "photoId" string is parsed.
 */
package com.aws.android.lib.request.photos;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.security.UrlUtils;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PhotoUploadRequest object is used for uploading photos.
 *
 */
public class PhotoUploadRequest extends Request
{
	public String dateTaken;
	public String comments;
	public String userEmail;
	public boolean skipNotification;
	public String extension;
	public String locationString;
	public String dataBase64;
	public String photoName;
	public String tags;
	public String userName;

	// returned by server
	public String photoId;

	/**
	 * Fields left unset stay null, or false for skipNotification; build does no validation.
	 */
	public static class Builder
	{
		public String dateTaken;
		public String comments;
		public String userEmail;
		public boolean skipNotification;
		public String extension;
		public String locationString;
		public String dataBase64;
		public String photoName;
		public String tags;
		public String userName;

		public RequestListener listener;

		public Builder(RequestListener listener)
		{
			this.listener = listener;
		}

		/**
		 * Each call makes a new request from the builder's current values, so one builder can
		 * produce several requests.
		 */
		public PhotoUploadRequest build()
		{
			return new PhotoUploadRequest(listener, this);
		}

		public Builder withDateTaken(String dateTaken)
		{
			this.dateTaken = dateTaken;
			return this;
		}

		public Builder withComments(String comments)
		{
			this.comments = comments;
			return this;
		}

		public Builder withUserEmail(String userEmail)
		{
			this.userEmail = userEmail;
			return this;
		}

		public Builder withSkipNotification(boolean skipNotification)
		{
			this.skipNotification = skipNotification;
			return this;
		}

		public Builder withExtension(String extension)
		{
			this.extension = extension;
			return this;
		}

		public Builder withLocationString(String locationString)
		{
			this.locationString = locationString;
			return this;
		}

		public Builder withDataBase64(String dataBase64)
		{
			this.dataBase64 = dataBase64;
			return this;
		}

		public Builder withPhotoName(String photoName)
		{
			this.photoName = photoName;
			return this;
		}

		public Builder withTags(String tags)
		{
			this.tags = tags;
			return this;
		}

		public Builder withUserName(String userName)
		{
			this.userName = userName;
			return this;
		}
	}

	private PhotoUploadRequest(RequestListener listener, Builder builder)
	{
		super(listener);
		this.dateTaken = builder.dateTaken;
		this.comments = builder.comments;
		this.userEmail = builder.userEmail;
		this.skipNotification = builder.skipNotification;
		this.extension = builder.extension;
		this.locationString = builder.locationString;
		this.dataBase64 = builder.dataBase64;
		this.photoName = builder.photoName;
		this.tags = builder.tags;
		this.userName = builder.userName;
	}

	/**
	 * Serialises the fields into one JSON object, passes the method and that exact body to
	 * UrlUtils.signUrl, and posts the body to the URL it returns. Any exception is printed and
	 * turned into a null result.
	 */
	public final String upload(URL url)
	{
		try {

			JSONObject json = new JSONObject();

			json.accumulate("photoComments", comments);
			json.accumulate("photoLocationString", locationString);
			json.accumulate("photoDateTakenString", dateTaken);
			json.accumulate("photoExtension", extension);
			json.accumulate("photoDataBase64", dataBase64);
			json.accumulate("photoName", photoName);
			json.accumulate("photoTags", tags);
			json.accumulate("userEmail", userEmail);
			json.accumulate("userName", userName);
			json.accumulate("skipNotification", !skipNotification);

			// The same string is both signed and posted, so it is built once before signing.
			String postData = json.toString();
			URL uri = UrlUtils.signUrl("POST", postData, url);

			if(LogImpl.getLog().isDebugEnabled()) {
				LogImpl.getLog().debug(postData);
			}
			String response = Http.postData(uri.toString(), postData, "application/json");

			LogImpl.getLog().debug(response);

			return (response);
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return (null);
	}

	public String getPhotoId()
	{
		return (photoId);
	}

	/**
	 * A missing or non-string "photoId" is ignored, leaving the previous value, which is null on a
	 * fresh request.
	 */
	public final void parsePhotoId(JSONObject json)
	{
		try {
			photoId = json.getString("photoId");
		}
		catch(JSONException e) {

		}
	}

	@Override
	public void execute(Command command, Cache cache) throws Exception
	{
		// The cache argument is not used, so every execution performs the upload.
		getData(command);
	}

	@Override
	public void getData(Command command) throws Exception
	{
		// The endpoint from the Command gets a trailing "?" before signing; no query parameters
		// are added, since all data goes in the body.
		String uri = command.get("PulsePhotoUpload") + "?";

		String response = upload(new URL(uri.toString()));

		// A null from upload, or a body that is not JSON, leaves photoId unset and raises no
		// error.
		if(response != null) {

			JSONObject json = null;
			boolean dataCorrupted = false;

			try {
				json = new JSONObject(response);
			}
			catch(JSONException e) {
				dataCorrupted = true;
			}

			if(!dataCorrupted) {
				parsePhotoId(json);
			}
		}
	}
}
