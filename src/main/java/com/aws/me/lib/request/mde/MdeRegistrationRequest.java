/*
 * Registers the device by building a query URL, fetching it and reading the JSON reply. runRequest
 * appends the parameters, logs the URL without model and token, and sends the request. It wraps
 * the reply's "p" object in MdeRegistrationData, which decides once, when built, whether the
 * contents are usable and gates every getter on that. runRequest returns 1 only when that object
 * reports success and 2 otherwise; getMdeRegistrationData exposes the parsed result afterwards.
 */
package com.aws.me.lib.request.mde;

import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;

import json.JSONBoolean;
import json.JSONObject;
import json.JSONTokenizer;

public class MdeRegistrationRequest
{	
	private static final String VERSION_PROTOCOL = "4";

	private static final String EULA_VERSION     = "1.0";

	private static final String BB         = "BB";
	private static final String BB_ELITE   = "BB_PUSH";
	private static final String ELITE      = "ELITE";

    private static final String VERSION = "version=";
	private static final String EULA    = "eula=";

	private static final String MANUFACTURER = "manufacturer=";
	private static final String CARRIER      = "carrier=";
	private static final String NUMBER       = "number=";
	private static final String MODEL        = "model=";
	private static final String TOKEN        = "token=";
	private static final String PLATFORM     = "platform=";

	private String carrier;
	private String manufacturer;
	private String model;
	private String number;
	private String platform;

	private String token;

	private MdeRegistrationData rd;

	public MdeRegistrationRequest(String token, String carrier, String manufacturer, String model, String number, String platform)
	{
		this.carrier      = carrier;
		this.manufacturer = manufacturer;
		this.model        = model;
		this.number       = number;
		this.platform     = platform;

		this.token        = token;
	}

	public int runRequest()
	{
		// 2 stays the result for any exception, including a null parse, and for any reply that
		// does not report success.
		int result = 2;

		ProtectDataStorage pds = new ProtectDataStorage();

		// get the url for the request
		String url = pds.getMdeRegistrationUrl();


		// Parameters go out in this order: eula, carrier, manufacturer, number, version, platform,
		// model, token. Carrier, manufacturer, model, eula and version use the constants, so only
		// number, platform and token come from the caller, e.g.
		// "?eula=1.0&carrier=BB_PUSH&manufacturer=BB&number=...".
		url += "?" + EULA + EULA_VERSION;

		url += "&" + CARRIER + BB_ELITE;
		url += "&" + MANUFACTURER + BB;


		url += "&" + NUMBER + number;

		url += "&" + VERSION + VERSION_PROTOCOL;

		url += "&" + PLATFORM + platform;

		// the token is kept out of the log
		String logUrl = url;

		// Model and token are appended after logUrl is copied, so the debug line ends at the
		// platform parameter.
		url += "&" + MODEL + ELITE;

		url += "&" + TOKEN + token;

		LogImpl.getLog().debug("Register - url=" + logUrl);

		try
		{
			// do the request
			String response = Http.getAsString(url);

			// the response carries credentials, so only its arrival is logged
			LogImpl.getLog().debug("Register result received");

			// parse the result into a JSON structure
			JSONObject object = JSONTokenizer.parseObject(response);

			// create a new MdeRegistration result container
			rd = new MdeRegistrationData(object.getObject("p"));

			// make sure the result code is successful
			if (rd.registrationWasSuccessful())
				result = 1;
		}
		catch (Exception e)
		{
			LogImpl.getLog().error("Register error - " + e.getMessage());
		}

		return result;
	}

	/**
	 * Returns null until runRequest has parsed a reply; it is set even when registration fails.
	 */
	MdeRegistrationData getMdeRegistrationData() { return rd; }

	/**
	 * Holds the "p" object of the reply; a null object simply makes every check false and every
	 * getter null.
	 */
	class MdeRegistrationData
	{
		private static final String KEY_PASSWORD   = "p";
		private static final String KEY_REG        = "reg";
		private static final String KEY_REG_RESULT = "r";
		private static final String KEY_SITE       = "s";
		private static final String KEY_MESSAGE    = "message";

		private boolean contentsAreValid;

		private JSONObject root;  

		private MdeRegistrationData(JSONObject object)
		{
			this.root = object;

			validateContents();
		}

		// contents are valid when a message is present
		private void validateContents()
		{
			// Contents count as valid whenever root has a "message" string; both later branches
			// set true, so a missing "reg" object is left for each getter to handle.
			if (root == null)
				contentsAreValid = false;
			else if (root.getString(KEY_MESSAGE) == null)
				contentsAreValid = false;
			else if (root.getObject(KEY_REG) == null)
				contentsAreValid = true;
			else
				contentsAreValid = true;
		}

		/**
		 * True only with valid contents, a "reg" object and a boolean "r" inside it that is true;
		 * any missing piece gives false.
		 */
		public boolean registrationWasSuccessful()
		{
			if (contentsAreValid == false)
				return false;
			else
			{
				JSONObject resObject = root.getObject(KEY_REG);

				if (resObject == null)
					return false;
				else
				{
					JSONBoolean result = resObject.getBoolean(KEY_REG_RESULT);

					if (result == null)
						return false;
					else
						return result.getValue();
				}
			}
		}

		public String getMessage()
		{
			// Valid contents were only granted when "message" was present, so the string is read
			// without a further null check.
			return contentsAreValid ? root.getString(KEY_MESSAGE).getString() : null;
		}

		public String getSite()
		{
			// A "reg" object without "s" gives null here, as getPassword does.
			return contentsAreValid && root.getObject(KEY_REG) != null && root.getObject(KEY_REG).getString(KEY_SITE) != null ? root.getObject(KEY_REG).getString(KEY_SITE).getString() : null;
		}

		public String getPassword()
		{
			// This reads the "p" string inside "reg", not the outer "p" key that runRequest
			// unwrapped.
			return contentsAreValid && root.getObject(KEY_REG) != null && root.getObject(KEY_REG).getString(KEY_PASSWORD) != null ? root.getObject(KEY_REG).getString(KEY_PASSWORD).getString() : null;
		}
	}
}
