/*
 * Fetches the legend for one map layer and turns the JSON reply into legend data for a listener.
 * requestLegend stores the listener and queues a MapLayerLegendDataRequest on DataManager, which
 * returns it through onRequestComplete. That method checks the reply (Code 200, no ErrorMessage,
 * Result.val present), then sends alert layers to parseAlertLegends and others to parseLegendData.
 * parseLegendData picks the radar, storm tracker or unit parser by the mapped layer id. The
 * listener is one shared field, so a second requestLegend call before the first completes sends
 * both results to the newer listener.
 */
package com.aws.android.maps.ui;

import androidx.annotation.NonNull;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.data.maps.legend.AlertLegendData;
import com.aws.android.lib.data.maps.legend.LegendData;
import com.aws.android.lib.data.maps.legend.MapLayerLegendData;
import com.aws.android.lib.data.maps.legend.RadarLegendData;
import com.aws.android.lib.data.maps.legend.StormTrackerLegendData;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.maps.AlertLegend;
import com.aws.android.lib.manager.map.MapManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.maps.MapLayerLegendDataRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapLayerLegendManager implements RequestListener {

  public final String TAG = MapLayerLegendManager.class.getSimpleName();
  /**
   * Overwritten on each requestLegend call; every parser reports through whichever listener was
   * set last.
   */
  public LegendDataListener listener;


  public void requestLegend(GIVLayer layer, LegendDataListener listener) {
    this.listener = listener;
    MapLayerLegendDataRequest legendDataRequest = new MapLayerLegendDataRequest(this, layer, 9);
    DataManager.getManager().addRequest(legendDataRequest);
  }

  @Override
  public void onRequestComplete(Request request) {
    try {

      // With no listener the reply is dropped and nothing is parsed.
      if (listener != null) {
        if (request instanceof MapLayerLegendDataRequest) {
          if (request.hasError()) {
            listener.onLegendError(request.getError());
            return;
          }
          MapLayerLegendDataRequest req = (MapLayerLegendDataRequest) request;
          MapLayerLegendData legenddata = req.getLegendData();
          if (legenddata != null) {
            String data = legenddata.getLegendData();
            if (data != null && !data.isEmpty()) {
              JSONObject jsonObject = new JSONObject(data);
              // A missing Code reads as 0, which fails this check and is reported with the
              // request's own error.
              int code = jsonObject.optInt("Code", 0);
              if (code == 200) {
                // ErrorMessage counts as absent when the key is missing or holds JSON null, since
                // optString renders JSON null as the text null.
                if (jsonObject.opt("ErrorMessage") == null
                    || jsonObject.optString("ErrorMessage", "null").equalsIgnoreCase("null")) {
                  JSONObject result = jsonObject.optJSONObject("Result");
                  // A null Result with a good code is reported as an error.
                  if (result != null) {
                    Object val = result.opt("val");
                    if (val != null) {
                      String layerId = req.getLayer().getLayerId();
                      String virtualLayerId = req.getLayer().getVirtualLayerId();
                      // For alert layers val is an array; for others it is an object. If the shape
                      // differs, the cast throws and the catch below reports it as an error.
                      if (layerId.equalsIgnoreCase(MapLayerID.ALERTS.getValue())
                          || layerId.equalsIgnoreCase(MapLayerID.DTA.getValue())) {
                        parseAlertLegends((JSONArray) val);
                        return;
                      }
                      JSONObject object = (JSONObject) val;
                      JSONArray layerComponents = object.optJSONArray("layerComponents");
                      if (layerComponents != null && layerComponents.length() > 0) {
                        // Only the first layer component is used; any further components are
                        // ignored.
                        JSONObject layerComponent = layerComponents.optJSONObject(0);
                        if (layerComponent != null) {
                          String layerComponentId = layerComponent.optString("layerComponentId");
                          JSONObject legendData = layerComponent.optJSONObject("legendData");
                          // A component without legendData is reported as an error.
                          if (legendData != null) {
                            // Falls back to the raw layer id when no mapping exists; the resulting
                            // id decides which parser runs in parseLegendData.
                            parseLegendData(MapManager.getMappedLayerId(layerId).or(layerId), legendData);
                          } else {
                            listener.onLegendError("No Legend Data Available");
                          }
                        } else {
                          listener.onLegendError("No Layer Components Available");
                        }

                      } else {
                        listener.onLegendError("No Layer Components Available");
                      }

                    } else {
                      listener.onLegendError("No Layer Components Available");
                    }
                  } else {
                    listener.onLegendError("No Result Available");
                  }
                } else {
                  listener.onLegendError(jsonObject.optString("ErrorMessage"));
                }


              } else {
                listener.onLegendError(request.getError());
              }
            } else {
              listener.onLegendError(request.getError());
            }
          } else {
            listener.onLegendError(request.getError());
          }
        }
      }
    } catch (Exception ex) {
      // Parse failures such as JSONException or ClassCastException reach the listener as
      // onLegendError with the exception message.
      ex.printStackTrace();
      listener.onLegendError(ex.getLocalizedMessage());
    }
  }

  public final void parseLegendData(@NonNull String layerId, @NonNull JSONObject legenddata) {

    try {
      // radar and futureradar share one parser, and any other id is parsed as a unit legend keyed
      // by that id.
      switch (layerId) {
        case "futureradar":
        case "radar":
          parseRadarLegend(legenddata);
          break;
        case "stormtracker":
          parseStormTrackerLegend(legenddata);
          break;
        default:
          parseUnitLegend(layerId, legenddata);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      listener.onLegendError(ex.getLocalizedMessage());
    }
  }

  public final void parseUnitLegend(@NonNull String layerId, @NonNull JSONObject legenddata) {
    try {
      LogImpl.getLog().d(TAG + " RADAREU parseLegendData: " + layerId);
      JSONArray colors = legenddata.optJSONArray("colors");
      if (colors != null && colors.length() > 0) {
        LegendData data = new LegendData();
        data.setLayerId(layerId);
        // Keys are unit types in lower case, each mapped to its ordered label-to-colour stops.
        LinkedHashMap<String, LinkedHashMap<String, String>> unitTypes = parseUnitTypes(colors);
        data.setUnitTypes(unitTypes);
        HashMap<String, String> unitAbbreviations = parseUnitAbbreviations(colors);
        data.setUnitTypes(unitTypes);
        data.setUnitAbbreviations(unitAbbreviations);
        listener.onLegendData(data);
      } else {
        listener.onLegendError("No Color Stops Found.");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      listener.onLegendError("No Color Stops Found.");
    }
  }

  public final HashMap<String, String> parseUnitAbbreviations(JSONArray colors) {
    HashMap<String, String> result = new HashMap<>();
    for (int i = 0; i < colors.length(); i++) {
      JSONObject jsonObject = colors.optJSONObject(i);
      if (jsonObject != null) {
        // Lower-casing matches the keys from parseUnitTypes. A missing unitType becomes the empty
        // key, and a repeated unit type keeps the last abbreviation.
        result.put(jsonObject.optString("unitType", "").toLowerCase(),
            jsonObject.optString("unitAbbreviation", ""));
      }
    }
    return result;
  }

  public final void parseRadarLegend(JSONObject legenddata) {
    JSONArray colors = legenddata.optJSONArray("colors");
    if (colors != null && colors.length() > 0) {
      RadarLegendData result = new RadarLegendData();
      LinkedHashMap<String, LinkedHashMap<String, String>> precipTypes = new LinkedHashMap<>();
      for (int i = 0; i < colors.length(); i++) {
        JSONObject jsonObject = colors.optJSONObject(i);
        if (jsonObject != null) {
          // A repeated precipType keeps the position of its first entry but the stops of its last.
          // For example, rain, snow, rain gives keys rain then snow, with rain's stops taken from
          // the third entry.
          precipTypes.put(jsonObject.optString("precipType"), parseColorStops(jsonObject));
        }
      }
      result.setPrecipTypes(precipTypes);
      listener.onLegendData(result);
    } else {
      listener.onLegendError("No Color Stops Found.");
    }
  }

  public final void parseStormTrackerLegend(JSONObject legenddata) {
    JSONArray colors = legenddata.optJSONArray("colors");
    if (colors != null && colors.length() > 0) {
      StormTrackerLegendData result = new StormTrackerLegendData();
      // Same parsing as parseRadarLegend, but the result is delivered as StormTrackerLegendData.
      LinkedHashMap<String, LinkedHashMap<String, String>> precipTypes = new LinkedHashMap<>();
      for (int i = 0; i < colors.length(); i++) {
        JSONObject jsonObject = colors.optJSONObject(i);
        if (jsonObject != null) {
          precipTypes.put(jsonObject.optString("precipType"), parseColorStops(jsonObject));
        }
      }
      result.setPrecipTypes(precipTypes);
      listener.onLegendData(result);
    } else {
      listener.onLegendError("No Color Stops Found.");
    }
  }

  public final LinkedHashMap<String, LinkedHashMap<String, String>> parseUnitTypes(JSONArray colors) {
    // Insertion order is kept so the legend rows follow the order of the reply.
    LinkedHashMap<String, LinkedHashMap<String, String>> hashMap = new LinkedHashMap<>();
    for (int i = 0; i < colors.length(); i++) {
      JSONObject jsonObject = colors.optJSONObject(i);
      if (jsonObject != null) {
        hashMap.put(jsonObject.optString("unitType", "").toLowerCase(), parseColorStops(jsonObject));
      }
    }
    return hashMap;
  }

  public final void parseAlertLegends(JSONArray val) {
    AlertLegendData result = new AlertLegendData();
    List<AlertLegend> alertLegendList = new ArrayList<>();
    for (int i = 0; i < val.length(); i++) {
      JSONObject jsonObject = val.optJSONObject(i);
      if (jsonObject != null) {
        // A null fallback means a missing field gives null rather than an empty string in the
        // AlertLegend.
        String type = jsonObject.optString("Type", null);
        String fillColor = jsonObject.optString("FillColor", null);
        String lineColor = jsonObject.optString("LineColor", null);
        AlertLegend alertLegend = new AlertLegend(type,fillColor,lineColor);
        alertLegendList.add(alertLegend);
      }
    }
    result.setAlertLegends(alertLegendList);
    listener.onLegendData(result);

  }

  /**
   * Maps each stop label to its colour in reply order. A missing colorStops array gives an empty
   * map, entries that are not objects are skipped, and a repeated label keeps its last colour.
   */
  public final LinkedHashMap<String, String> parseColorStops(JSONObject unit) {
    LinkedHashMap<String, String> colorStops = new LinkedHashMap<>();
    JSONArray jsonArray = unit.optJSONArray("colorStops");
    if (jsonArray != null) {
      for (int j = 0; j < jsonArray.length(); j++) {
        JSONObject object = jsonArray.optJSONObject(j);
        if (object != null)
          colorStops.put(object.optString("label"),
              object.optString("color"));
      }
    }
    return colorStops;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  /**
   * Callers receive a parsed Data subtype (RadarLegendData, StormTrackerLegendData, LegendData or
   * AlertLegendData) or an error message.
   */
  public interface LegendDataListener {
    void onLegendData(Data legendData);

    void onLegendError(String error);
  }
}
