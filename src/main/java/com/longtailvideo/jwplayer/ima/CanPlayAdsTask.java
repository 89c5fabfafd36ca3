/*
 * Asks a remote entitlements service, off the main thread, whether ads may be played for a token,
 * and reports the answer to a listener. doInBackground performs the blocking HTTP request through
 * fetchCanPlayAds. onPostExecute then delivers the result unless the task was cancelled.
 */
package com.longtailvideo.jwplayer.ima;

import android.os.AsyncTask;

import com.longtailvideo.jwplayer.helpers.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class CanPlayAdsTask extends AsyncTask<Void, Void, Boolean>
{

    public CanPlayAdsListener listener;
    public String token;

    public interface CanPlayAdsListener {
        void onCanPlayAds(boolean canPlayAds);
    }

    public CanPlayAdsTask(CanPlayAdsListener listener, String token) {
        this.listener = listener;
        this.token = token;
    }

    /**
     * Defaults to true and stays true on a non-200 status, a connect or read failure, a timeout,
     * malformed JSON or a missing canPlayAds key; only a 200 body with canPlayAds false returns
     * false.
     */
    public final Boolean fetchCanPlayAds()
    {
        Boolean canPlayAds = true;
        String entitlementsUrl = "https://entitlements.acme-video.example/#TOKEN#.json";
        entitlementsUrl = entitlementsUrl.replace("#TOKEN#", token);
        BufferedReader reader = null;
        try
        {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(entitlementsUrl).openConnection();
            // Connect and read are each limited to one second, so a slow service falls back to the
            // default true.
            urlConnection.setConnectTimeout(1000);
            urlConnection.setReadTimeout(1000);

            if (urlConnection.getResponseCode() == 200)
            {
                InputStream stream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                StringBuilder builder = new StringBuilder();

                String temp = "";
                // Lines are joined without separators, which JSON parsing does not need.
                while ((temp = reader.readLine()) != null)
                {
                    builder.append(temp);
                }

                JSONObject response = new JSONObject(builder.toString());
                canPlayAds = response.getBoolean("canPlayAds");
            }
            else // non-200 responses (most notably including 404) default to true here
            {
                canPlayAds = true;
            }

        }
        catch (JSONException | IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            IoUtils.closeQuietly(reader);
        }

        return canPlayAds;
    }

    @Override
    public final Boolean doInBackground(Void... params)
    {
        return fetchCanPlayAds();
    }


    @Override
    public final void onPostExecute(Boolean canPlay)
    {
        // A cancelled task drops the result, so the listener is not called.
        if (!isCancelled())
        {
            listener.onCanPlayAds(canPlay);
        }
    }
}
