/*
 * Fetches air-quality data for a US zip code as XML and wraps it in an Aqi built from a DOM-backed
 * parser. getData(Command) looks up the base URL under the XmlAqiParser key, appends request type,
 * partner id and zip code, and stores the result in data. getData() then hands out a copy of it.
 * The inner parsers keep the parsed Document and one reading element, and they query them only
 * when an accessor is called. checkCache always reports a miss and cacheData stores nothing.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.aqi.Aqi;
import com.aws.me.lib.data.aqi.AqiParser;
import com.aws.me.lib.data.aqi.AqiReading;
import com.aws.me.lib.data.aqi.AqiReadingParser;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.RequestException;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.WeatherRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AqiDataRequest extends WeatherRequest
{
	private static final String PARAM_KEY_REQUEST_TYPE = "RequestType";
	private static final String PARAM_KEY_PARNTER_ID = "PartnerId";
	private static final String PARAM_KEY_ZIP_CODE = "ZipCode";
	private static final String PARAM_VALUE_REQUEST_TYPE = "10";

	/**
	 * Null until getData(Command) completes, and replaced on each fetch.
	 */
	private Aqi data;
	
	public AqiDataRequest(RequestListener requestListener, Location location) throws RequestException
	{
		super(requestListener, location);
		
		// The location is checked after super(), so the base constructor receives it even when it
		// is null. The zip check is needed because the zip code is the only location value put
		// into the URL.
		if (location == null)
			throw new RequestException(getClass().getName() + " - Location can't be null", this);
		
		if (!location.isZipCodeValid())
			throw new RequestException(getClass().getName() + " - Zip code is invalid.  Zip required for this request", this);
	}

	@Override
	public void cacheData(Cache cache)
	{
	}

	@Override
	public boolean checkCache(Cache cache)
	{
		return false;
	}

	public Aqi getAqiData()
	{
		return data;
	}
	
	@Override
	public Data[] getData()
	{
		// Hands out data.copy() rather than data itself, and gives null when nothing has been
		// fetched.
		return data != null ? new Data[] { data.copy() } : null;
	}

	@Override
	protected void getData(Command command) throws Exception
	{
		String url;
		
		
		// Example: with base B, partner id P and zip 12345, this builds
		// B?RequestType=10&PartnerId=P&ZipCode=12345. The values are appended without URL
		// encoding.
		url = command.get(XmlAqiParser.KEY);
		url += "?" + PARAM_KEY_REQUEST_TYPE + "=" + PARAM_VALUE_REQUEST_TYPE;
		url += "&" + PARAM_KEY_PARNTER_ID + "=" + PreferencesManager.getManager().getPartnerId();
		url += "&" + PARAM_KEY_ZIP_CODE + "=" + location.getZipCode();

		Document doc = Http.getAsXml(url);

		// Nothing here catches exceptions, so any failure from the HTTP call or the XML parse
		// propagates to the caller.
		data = new Aqi(new XmlAqiParser(doc), location); 
	}
	
	/**
	 * A non-static inner class, because it reads the outer request's location when building
	 * readings.
	 */
	public class XmlAqiParser implements AqiParser
	{
		public static final String KEY = "XmlAqiParser";
		private static final String ELEMENT_CURRENT_READING = "aws:current-reading";
		
		private Document document;
		
		public XmlAqiParser(Document document)
		{
			this.document = document;
		}

		@Override
		public AqiReading getCurrentReading()
		{
			AqiReading reading = null;
			// Searches the whole document. Exactly one aws:current-reading element yields a
			// reading, while none or several yield null.
			NodeList nl = document.getElementsByTagName(ELEMENT_CURRENT_READING);
			
			if (nl.getLength() == 1)
			{
				Element currentReadingElement = (Element) nl.item(0);
				
				reading = new AqiReading(new XmlAqiReadingParser(currentReadingElement), location);
			}
			
			return reading;
		}
		
		/**
		 * Reads fields from one current-reading element. Each getter looks its tag up again on
		 * every call rather than caching values.
		 */
		private class XmlAqiReadingParser implements AqiReadingParser
		{
			private static final String ELEMENT_CATEGORY = "aws:aqi-category";
			private static final String ELEMENT_COLOR = "aws:color-code";
			private static final String ELEMENT_VALUE = "aws:aqi-value";
			private static final String ELEMENT_POLLUTANT_NAME = "aws:pollutant-name";
			
			private static final String ELEMENT_CO = "aws:co";
			private static final String ELEMENT_NO2 = "aws:no2";
			private static final String ELEMENT_OZONE = "aws:ozone";
			private static final String ELEMENT_PM = "aws:pm";
			private static final String ELEMENT_SO2 = "aws:so2";
			
			private Element reading;
			
			
			public XmlAqiReadingParser(Element reading)
			{
				this.reading = reading;
			}

			/**
			 * Searches all descendants of the reading element, not only its direct children.
			 * Returns null unless the tag occurs exactly once.
			 */
			public Element getElementByName(String element)
			{
				Element foundElement = null;
				NodeList nl = reading.getElementsByTagName(element);

				if (nl.getLength() == 1)
				{
					foundElement = (Element) nl.item(0);
				}

				return foundElement;
			}
			
			public String getReadingByElementName(String element)
			{
				String reading = null;
				Element aqElement = getElementByName(element);
				
				if (aqElement != null && aqElement.getFirstChild() != null)
				{
					// Takes only the first child's text; an element with no child nodes gives null.
					reading = aqElement.getFirstChild().getNodeValue();
				}
				
				return reading;
			}
			
			@Override
			public String getAqiCategory()
			{
				return getReadingByElementName(ELEMENT_CATEGORY);
			}

			@Override
			public int getAqiValue()
			{
				// -1 marks a missing or unparsable value: "42" gives 42, while "n/a" or an absent
				// element gives -1.
				int value = -1;
				String valueString = this.getReadingByElementName(ELEMENT_VALUE);

				if (valueString != null)
				{
					try
					{
						value = Integer.parseInt(valueString);
					}
					catch (Exception e)
					{

					}
				}

				return value;
			}

			@Override
			public String getCo()
			{
				return getReadingByElementName(ELEMENT_CO);
			}

			@Override
			public String getColorString()
			{
				return getReadingByElementName(ELEMENT_COLOR);
			}

			@Override
			public String getNo2()
			{
				return getReadingByElementName(ELEMENT_NO2);
			}

			@Override
			public String getOzone()
			{
				return getReadingByElementName(ELEMENT_OZONE);
			}

			@Override
			public String getPm()
			{
				return getReadingByElementName(ELEMENT_PM);
			}

			@Override
			public String getPollutantName()
			{	
				return getReadingByElementName(ELEMENT_POLLUTANT_NAME);
			}

			@Override
			public String getSo2()
			{
				return getReadingByElementName(ELEMENT_SO2);
			}
		}
	}
}
