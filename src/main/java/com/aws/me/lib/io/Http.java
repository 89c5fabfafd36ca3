/*
 * Downloads URLs and returns the body as a string, byte array, DOM document, image or delimited
 * list. Every string overload funnels into the private getAsString, which builds a fresh client
 * per call from getNewHttpClient, applies per-request timeouts and reports failures to an
 * ErrorHandler; the overload without a handler records into the shared defaultErrorHandler that
 * getLastError and getLastErrorType read. Byte downloads by default use one lazily built static
 * client from getClient, which shutdown closes and clears so the next getClient builds another.
 * getAsXml and getAsImage each create and shut down their own client.
 */
package com.aws.me.lib.io;

import android.net.ParseException;
import android.text.TextUtils;
import android.util.Log;

import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.HttpListener;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.LogImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParamBean;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

public class Http
{
	/**
	 * Chunk size for copy and for the buffered streams wrapped around response bodies.
	 */
	private static final int BUFFER_SIZE = 8192;
	/**
	 * Milliseconds, used by getClient for connect and read timeouts and as the default timeout of
	 * the getAsString overloads.
	 */
	private static final int TIMEOUT = 25000; // 25 Seconds
	/**
	 * Default separator for getAsArrayList and getAsStringArray(String); it is cast back to char
	 * before splitting.
	 */
	public static int DELIMITER = (int) '|'; // for split

	/**
	 * Guarded by the class lock: getClient and shutdown are both static synchronized.
	 */
	private static HttpClient staticClient = null;
	/**
	 * Selects getAsByteArray's path: true uses the shared pooled client, false a plain
	 * HttpURLConnection.
	 */
	private static boolean USE_APACHE_CLIENT = true;
	/**
	 * Instance needed to create the inner classes and to call getNewHttpClient from static code;
	 * it is declared before defaultErrorHandler, so static initialization sets it first.
	 */
	private static Http myHttp = new Http();

	
	/**
	 * Builds an HTTP/1.1, UTF-8 client with http on port 80 and https on 443 through
	 * MySSLSocketFactory, over a thread-safe connection manager. No timeouts are set here;
	 * getAsString puts them on each request instead. If any step throws, a default
	 * DefaultHttpClient is returned.
	 */
	public HttpClient getNewHttpClient() {
	    try {
	        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        // load(null, null) initializes the keystore as empty; a keystore from getInstance
	        // cannot be used until it has been loaded.
	        trustStore.load(null, null);

	        SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}

	/**
	 * TLS sockets come from its own sslContext instead of the superclass, and the hostname
	 * verifier set on the factory is applied to layered sockets.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory {
	    /**
	     * This initializer can throw NoSuchAlgorithmException, which is why the constructor must
	     * declare it.
	     */
	    SSLContext sslContext = SSLContext.getInstance("TLS");

	    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);

	        // use the platform's default trust managers
	        sslContext.init(null, null, null);
	    }

	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	        getHostnameVerifier().verify(host, sslSocket);
	        return sslSocket;
	    }

	    @Override
	    public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }
	}
	
	/**
	 * Creates the shared client on first use: 25-second connect and read timeouts, at most 20
	 * pooled connections, and only the http scheme registered. Being synchronized, concurrent
	 * first calls still build just one client.
	 */
	public synchronized static HttpClient getClient()
	{
		if (staticClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			ConnManagerParams.setMaxTotalConnections(params, 20);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

			// Create and initialize scheme registry
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			// Create an HttpClient with the ThreadSafeClientConnManager.
			// This connection manager must be used if more than one thread will
			// be using the HttpClient.
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			staticClient = new DefaultHttpClient(cm, params);
		}
		return staticClient;
	}

	public synchronized static void shutdown()
	{
		if (staticClient != null) {
			// staticClient is non-null here, so getClient returns the existing client rather than
			// building a new one; clearing the field afterwards lets the next getClient start
			// fresh.
			getClient().getConnectionManager().shutdown();
			staticClient = null;
		}
	}

	/**
	 * Runs a GET on the shared client and returns the entity only for status 200; the caller must
	 * consume it to return the pooled connection. Other statuses yield null, and exceptions are
	 * printed and also yield null.
	 */
	private static HttpEntity getResponseEntity(String url)
	{
		HttpEntity entity = null;
		HttpClient client = null;
		try {
			client = getClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			if ((response != null)
					&& ((response == null) || (response.getStatusLine()
							.getStatusCode() == HttpStatus.SC_OK)))
				entity = response.getEntity();
			else if ((response != null) && (response.getEntity() != null))
				response.getEntity().consumeContent();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Convenience method to copy the contents of one stream into another.
	 * 
	 * @param in
	 *            the input
	 * @param output
	 *            the output
	 * @return the total size copied
	 * @throws Exception
	 */
	public static int copy(BufferedInputStream in, OutputStream output)
			throws Exception, IOException
	{
		// Copies until read returns -1 and returns the byte count. Closing out in the finally
		// block also closes the caller's output stream, but in stays open.
		final byte[] buffer = new byte[BUFFER_SIZE];
		int size = 0;
		BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
		try {
			while (true) {
				final int n = in.read(buffer, 0, BUFFER_SIZE);
				if (n == -1)
					break;
				out.write(buffer, 0, n);
				size += n;
			}
			// A flush failure propagates to the caller, while a failure in the later close is only
			// logged.
			out.flush();
			return size;
		}
		finally {
			try {
				out.close();
			}
			catch (IOException e) {
				Log.e("com.aws.lib.HTTP", e.getMessage());
			}
		}
	}

	public static String convertStreamToString(InputStream is)
	{
		@SuppressWarnings("resource")
		Scanner scanner = new Scanner(is).useDelimiter("\\A");
		String body = "";
		try {
			body = scanner.next();
		}
		catch (NoSuchElementException e) {
		}

		return body;

	}

	/**
	 * Uses defaultErrorHandler, so getLastError reports this call's failure. Returns the body on
	 * 200, "" for other statuses, null for a malformed URL.
	 */
	public static String getAsString(String url)
	{
		return getAsString(url, TIMEOUT, null, defaultErrorHandler);
	}

	/**
	 * Returns the bytes of a 200 response from the shared client, or null on any other status or
	 * failure.
	 */
	public static byte[] getAsByteArrayUsingClient(String url_)
	{
		byte[] register = null;
		url_ = encodeURL(url_);
		if (url_ != null) {
			String url = url_;
			HttpEntity entity = getResponseEntity(url);
			if (entity != null) {
				try {
					register = EntityUtils.toByteArray(entity);
				}
				catch (ParseException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				finally {
					if (entity != null) {
						try {
							// Runs even when reading failed, so the pooled connection is always
							// released.
							entity.consumeContent();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return register;
	}

	/**
	 * Downloads the given URL as a byte array
	 * 
	 * @param url
	 *            a regular URL
	 * @return register null upon failure
	 */
	public static byte[] getAsByteArray(String url)
	{
		byte[] register = null;
		// With the default true the shared pooled client is used; the else branch opens an
		// HttpURLConnection per call.
		if (USE_APACHE_CLIENT) {
			register = getAsByteArrayUsingClient(url);
		}
		else {
			String url_ = url;
			url_ = encodeURL(url_);
			// The second pass changes nothing, since no spaces are left after the first.
			url_ = encodeURL(url_);
			BufferedInputStream in = null;
			HttpURLConnection urlConnection = null;
			try {
				URL stringUrl = new URL(url_);
				try {
					// getInputStream throws an IOException for error statuses, so register stays
					// null then. The finally block closes in and disconnects, because copy closes
					// only its output.
					urlConnection = (HttpURLConnection) stringUrl.openConnection();
					in = new BufferedInputStream(urlConnection.getInputStream(),
							BUFFER_SIZE);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(in, out);
					register = out.toByteArray();
				}
				catch (MalformedURLException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					Log.e("com.aws.lib.HTTP", "Generic exception");
				}
				finally {
					if (in != null) {
						try {
							in.close();
						}
						catch (IOException e) {
							Log.e("com.aws.lib.HTTP", e.getMessage());
						}
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				Log.e("com.aws.lib.HTTP", "Generic exception");
			}
		}
		return register;
	}

	/**
	 * Uses its own client, shut down in the finally block. Parses the body whatever the status
	 * code; any failure is logged and null returned.
	 */
	public static Document getAsXml(String url)
	{
		Document doc = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Turning these off stops the parser from fetching external content that the
				// document refers to.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			DocumentBuilder db;

			db = dbf.newDocumentBuilder();
            if (response != null && response.getEntity() != null) {
                doc = (Document) db.parse(new BufferedInputStream(response
                        .getEntity().getContent(), BUFFER_SIZE));
            }

		}
		catch (Exception e) {
			LogImpl.getLog().error("Http Error - " + e.getMessage());
		}
		finally {
			// The body has been fully parsed into doc before the connection manager is closed.
			client.getConnectionManager().shutdown();
		}
		return doc;
	}

	/**
	 * A non-200 response gives "", which splits to an empty list; "a|b|c" gives [a, b, c]. A null
	 * URL yields the single element "ERR - URL is null".
	 */
	public static ArrayList<String> getAsArrayList(String url) throws Exception
	{
		String ab = getAsString(url);
		if (ab == null)
			return null;
		return split(ab, (char) DELIMITER);
	}

	public static String[] getAsStringArray(String url) throws Exception
	{
		return getAsStringArray(url, DELIMITER);
	}

	public static String[] getAsStringArray(String url, int delim)
			throws Exception
	{
		String ab = getAsString(url);
		if (ab == null)
			return null;
		// delim is cast to char, so only its low 16 bits select the separator.
		ArrayList<String> in = split(ab, (char) delim);
		String[] out = new String[in.size()];
		Iterator<String> itr = in.iterator();
		int i = 0;
		while (itr.hasNext())
			out[i++] = itr.next();
		return out;
	}

	/**
	 * Wraps the body of any response, whatever its status, in an ImageImpl; any exception returns
	 * null. The finally block shuts the client down even on that early return.
	 */
	public static ImageInterface getAsImage(String url)
	{
		ImageInterface aii = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			aii = new ImageImpl(new BufferedInputStream((response
					.getEntity().getContent()), BUFFER_SIZE));
		}
		catch (Exception e) {
			return aii;
		}
		finally {
			client.getConnectionManager().shutdown();
		}

		return aii;
	}

	/**
	 * Keeps only the most recent error. Before any error, error is null and errorType is 0, and
	 * successful calls do not reset them.
	 */
	class DefaultErrorHandler implements ErrorHandler
	{
		String error;
		int errorType;

		@Override
		public void setError(String url, String errorMessage, int errorType)
		{
			error = errorMessage;
			this.errorType = errorType;
		}

		@Override
		public void clearError()
		{
			error = "";
			errorType = 0;
		}

	}

	static DefaultErrorHandler defaultErrorHandler = myHttp.new DefaultErrorHandler();

	public static String getLastError()
	{
		return defaultErrorHandler.error;
	}

	public static int getLastErrorType()
	{
		// Codes set by getAsString: 1 for an I/O failure or empty body, 2 for permission denied, 3
		// for a null or malformed URL or another exception, 4 for an Error such as
		// OutOfMemoryError.
		return defaultErrorHandler.errorType;
	}

	public static String getAsString(String url, ErrorHandler errorHandler)
			throws Exception
	{
		return getAsString(url, TIMEOUT, null, errorHandler);
	}

	public static String getAsString(String url, HttpListener listener,
			ErrorHandler errorHandler) throws Exception
	{
		return getAsString(url, TIMEOUT, listener, errorHandler);
	}

	/**
	 * Results: a null URL returns the error text itself, a malformed one returns null, a non-200
	 * status returns "", a 200 returns the body, and an exception returns "" with the error
	 * recorded. A timeout of 0 or less leaves the request with no timeouts.
	 */
	private static String getAsString(String urlS, long timeout,
			HttpListener listener, ErrorHandler errorHandler)
	{
		if (urlS == null) {
			String error = "ERR - URL is null";
			if (errorHandler != null)
				errorHandler.setError(urlS, error, 3);
			return error;
		}

		// Spaces become '+' before validation, so "a b" is checked as "a+b".
		urlS = encodeURL(urlS);
		String result = null;
		URL url = null;
		try {
			// The URL object only validates the string; the request below is built from urlS.
			url = new URL(urlS);
		}
		catch (MalformedURLException e1) {
			if (errorHandler != null)
				errorHandler.setError(urlS, "ERR - URL is malformed", 3);
			e1.printStackTrace();
		}

		if (url == null)
			return null;

		HttpClient client;
		HttpGet get;
		// Starting from "" is why the non-200 and exception paths return an empty string instead
		// of null.
		result = new String();
		HttpParams params = new BasicHttpParams();
		// These params are attached to the request below, so the timeout bounds the request.
		if (timeout > 0) {
			ConnManagerParamBean paramSetter = new ConnManagerParamBean(params);
			// Caps the wait for a free pooled connection, separate from the connect and read
			// timeouts set next.
			paramSetter.setTimeout(timeout);
			HttpConnectionParams.setConnectionTimeout(params, (int) timeout);
			HttpConnectionParams.setSoTimeout(params, (int) timeout);
		}

		// A new client for each call; the finally block shuts its connection manager down so no
		// connections carry over between calls.
		client = myHttp.getNewHttpClient();
		get = new HttpGet(urlS);
		get.setParams(params);
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = convertStreamToString(response.getEntity()
						.getContent());
				// An empty body is recorded as a type 1 error, but "" is still returned.
				if ("".equals(result)) {
					String error = "ERR reading from " + urlS;
					if (errorHandler != null)
						errorHandler.setError(urlS, error, 1);
				}
			}
			else {
				return result;
			}
		}
		// Handle OutOfMemoryError
		catch (Error e) {
			String error = "ERR " + e.getMessage();
			if (errorHandler != null)
				errorHandler.setError(urlS, error, 4);
		}
		// Handle I/O errors
		catch (IOException e) {
			String error = "IOException: " + e.getMessage();
			if (errorHandler != null)
				errorHandler.setError(urlS, error, 1);
		}
		catch (Exception e) {
			String res = e.getMessage();
			String error = "EXC: " + res;
			e.printStackTrace();
			if (errorHandler != null) {
				// indexOf > 0 needs the phrase to start after the first character, e.g. "connect:
				// Permission denied" gives type 2.
				if (res != null && res.indexOf("Permission denied") > 0)
					errorHandler.setError(urlS, error, 2);
				else {
					errorHandler.setError(urlS, error, 3);
				}
			}
		}
		finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}

	};

	/**
	 * Reads the body line by line, ending each line with "\n", so CRLF becomes LF and a final
	 * newline is always added. Returns null only if openConnection fails; a read failure returns
	 * the text read so far.
	 */
	static String getAsHttpsString(URL uri) {
		StringBuilder sb = new StringBuilder();
		HttpsURLConnection https;
		try {
			https = (HttpsURLConnection) uri.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					https.getInputStream()));
			String line = null;
			while ((line = rd.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Disconnecting releases the connection; the reader itself is never closed.
			https.disconnect();
		}

		return new String(sb);
	}

	
	/**
	 * Splits a string on the given delimiter.
	 * 
	 * @return the parts of the string between the delimiters.
	 * @exception NullPointerException
	 *                if the input string is null
	 */
	public static ArrayList<String> split(String str, char c)
			throws NullPointerException
	{
		// SimpleStringSplitter keeps empty middle fields but drops a trailing one: "a||b" gives
		// [a, "", b], "a|" gives [a], and "" gives an empty list.
		if (str == null)
			throw new NullPointerException();
		ArrayList<String> l = new ArrayList<String>();
		TextUtils.SimpleStringSplitter sss = new TextUtils.SimpleStringSplitter(
				c);
		sss.setString(str);
		Iterator<String> itr = sss.iterator();
		while (itr.hasNext())
			l.add(itr.next());
		return l;
	}

	/*
	 * Replaces spaces in the URL with '+'.
	 */
	public static String encodeURL(String str)
	{
		// replaceAll treats " " as a regex that matches only a literal space, so other characters
		// pass unchanged: "a b&c" becomes "a+b&c". A null str throws NullPointerException.
		return str.replaceAll(" ", "+");
	}

}
