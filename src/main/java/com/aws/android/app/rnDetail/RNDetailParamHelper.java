package com.aws.android.app.rnDetail;

import android.content.Context;
import android.os.Bundle;

import com.aws.android.app.rnNow.RNNowParamHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Path;

/**
 * Parameters that RNDetailActivity and the detail screens' params hand to the React Native
 * detail app: the card's display name, standard, auth and unit parameters, the UI strings and
 * the map tile urls.
 */
public class RNDetailParamHelper {

    /**
     * Display name of a detail card ("pollenDetailsView" gives "Pollen"); an unknown card name
     * is shown as it is.
     */
    public static String getCardName(String cardName, Context context) {
        if (cardName == null) {
            return "";
        }
        switch (cardName) {
            case "airQualityDetailsView":
                return context.getString(R.string.card_name_air_quality);
            case "pollenDetailsView":
                return context.getString(R.string.card_name_pollen);
            case "fireDetailsView":
                return context.getString(R.string.card_name_fire);
            case "wewdDetailsView":
                return context.getString(R.string.weekend_weekday);
            case "weatherCamsListingView":
                return context.getString(R.string.card_name_weather_cams);
            case "trafficCamsListingView":
                return context.getString(R.string.card_name_traffic_cams);
            case "hurricaneView":
                return context.getString(R.string.card_name_hurricane);
            case "coldFluDetailsView":
                return context.getString(R.string.card_name_cold_flu);
            case "commuterDetailsView":
                return context.getString(R.string.commuter_conditions);
            default:
                return cardName;
        }
    }

    public static Bundle getStandardParameters(Context context) {
        return RNNowParamHelper.getStdParameters(context);
    }

    public static Bundle getAuthParameters() {
        return RNNowParamHelper.getAuthParameters();
    }

    public static Bundle getUnitParameters(Context context) {
        return RNNowParamHelper.getUnitParameters(context);
    }

    /**
     * The native strings that the detail screen shows: its title and the texts of the states
     * without data.
     */
    public static Bundle getLocalizedUIStrings(Context context, String cardName) {
        Bundle strings = new Bundle();
        strings.putString("title", getCardName(cardName, context));
        strings.putString("noData", context.getString(R.string.no_data_available));
        strings.putString("noNetwork", context.getString(R.string.network_error));
        return strings;
    }

    /**
     * The tile urls of the map that the air quality screen draws under its data.
     */
    public static void populateMapUrls(Bundle bundle) {
        bundle.putString("mapsBaseUrl", Path.getBaseURL("MapsBaseUrl"));
        bundle.putString("tileBaseUrl", Path.getBaseURL("TileBaseUrl"));
        bundle.putString("tileUrl", Path.getBaseURL("TileUrl"));
    }
}
