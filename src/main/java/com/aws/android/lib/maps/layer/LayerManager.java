package com.aws.android.lib.maps.layer;

import com.aws.me.lib.device.JSONFileStorage;
import com.aws.android.lib.device.LogImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A manager for the inflate and deflate of custom
 * layers
 */
public class LayerManager {

    /**
     * Current layer being viewed by the user
     */
    private int currentLayer;
    /**
     * List of layers saved by the user
     */
    private ArrayList<UserDefinedLayer> userLayers;
    /**
     * Layer Manager, only one can exist
     */
    private static LayerManager layerManager;

    private JSONFileStorage fileStorage;

    /**
     * Private constructor
     */
    private LayerManager() {
        // Index 0 is the first entry in userLayers; every path through the constructor leaves at
        // least one layer in the list.
        currentLayer = 0;
        userLayers = new ArrayList<UserDefinedLayer>();

        fileStorage = new JSONFileStorage("layers");
        // Loading must run before the empty check: a missing or empty file, or one holding only
        // the state object, leaves the list empty, so one default layer is saved and made current.
        boolean result = loadLayers();
        if (result == false || userLayers.size() == 0) {
            saveLayer(new UserDefinedLayer());
            setCurrentLayer(0);
        }
    }

    /**
     * Retrieves layer manager
     *
     * @return layerManager
     */
    public static LayerManager getManager() {
        // A failure while constructing is swallowed, so this can return null and the next call
        // tries again.
        try {
            if (layerManager == null) {
                layerManager = new LayerManager();
            }
        } catch (Exception e) {
        }
        return layerManager;
    }

    /**
     * Gets the current number of layers set
     *
     * @return User saved layer count
     */
    public int getLayerCount() {
        return userLayers.size();
    }

    /**
     * Gets list of user layer names
     *
     * @return List of user saved layer names
     */
    public ArrayList<String> getLayerNames() {
        ArrayList<String> layerNames = new ArrayList<String>();
        for (int i = 0; i < userLayers.size(); i++) {
            layerNames.add(userLayers.get(i).getTitle());
        }
        return layerNames;
    }

    /**
     * Falls back to a fresh, unsaved default layer when the list is empty or the slot holds null;
     * changes to that fallback are not kept by the manager.
     */
    public UserDefinedLayer getCurrentLayer() {
        UserDefinedLayer layer = null;
        if (userLayers != null && userLayers.size() > 0) {
            // currentLayer is not range checked here, so a stale index throws
            // IndexOutOfBoundsException.
            layer = userLayers.get(currentLayer);
        }

        if (layer == null) {
            layer = new UserDefinedLayer();
        }

        return layer;
    }

    /**
     * Set the current requested
     * layer
     *
     * @param id position of layer to set as current
     */
    public void setCurrentLayer(int id) {
        // No bounds check; the value is only used later by getCurrentLayer and serializeObjects.
        currentLayer = id;

    }

    /**
     * Rename a particular layer
     *
     * @param layer
     * @param newTitle
     */
    public void renameLayer(UserDefinedLayer layer, String newTitle) {
    }

    /**
     * Saves layer in save list
     *
     * @param layer
     */
    public void saveLayer(UserDefinedLayer layer) {
        // Layers are matched by title, not id, so two layers can never share a title in the list.
        if (userLayers != null && userLayers.size() > 0) {
            int index = -1;
            for (int i = 0; i < userLayers.size(); i++) {
                if (userLayers.get(i).getTitle().equals(layer.getTitle())) {
                    index = i;
                    break;
                }
            }
            //no duplicates, so add layer
            if (index == -1) {
                // A new layer's id is its position in the list, which keeps id equal to index for
                // appended layers.
                layer.setId(userLayers.size());
                userLayers.add(layer);
            } else {
                // On a title match the replacement takes the matched position and its id.
                layer.setId(index);
                userLayers.set(index, layer);
            }
        } else {
            // Reached when the list is empty, so the first layer always gets id 0.
            userLayers = new ArrayList<UserDefinedLayer>();
            layer.setId(userLayers.size());
            userLayers.add(layer);
        }
    }

    public void removeLayer(UserDefinedLayer layer) {
        // The id is read before removal so the current index can be shifted relative to the
        // removed slot.
        int oldLayerId = layer.getId();
        userLayers.remove(layer);
        if (userLayers.size() == 0) {
            // Removing the last layer recreates a default one so the list is never left empty.
            saveLayer(new UserDefinedLayer());
            setCurrentLayer(0);
        } else {
            // Layers after the removed one move down one place; their ids are renumbered to match,
            // e.g. removing id 1 from ids 0,1,2 leaves ids 0,1.
            for (int i = layer.getId(); i < userLayers.size(); i++) {
                userLayers.get(i).setId(i);
            }
            // A current index at or after the removed slot moves back one, so the same layer stays
            // selected; removing id 0 while current is 0 leaves the current index at 0.
            if (currentLayer > 0 && currentLayer >= oldLayerId) {
                currentLayer = currentLayer - 1;
            }
        }
    }

    public boolean saveLayersToFile() {
        if (fileStorage == null)
            fileStorage = new JSONFileStorage("layers");
        // The array starts with a state object holding currentId, followed by one object per
        // layer; parseObjects expects this order.
        JSONArray jsonData = serializeObjects();
        fileStorage.addObjects(jsonData);
        return fileStorage.saveFile();
    }

    /**
     * Serialize layers into json objects for
     * saving to the device's file
     */
    public JSONArray serializeObjects() {

        JSONArray list = new JSONArray();

        JSONObject currentState = new JSONObject();
        try {
            // Must be element 0 of the array; parseObjects reads currentId only from there and
            // treats every later element as a layer.
            currentState.put("currentId", currentLayer);
        } catch (JSONException e) {
            LogImpl.getLog().error("Error saving current id");
        }

        list.put(currentState);

        for (int i = 0; i < userLayers.size(); i++) {
            JSONObject layer = new JSONObject();
            try {
                layer.put("id", userLayers.get(i).getId());
                layer.put("name", userLayers.get(i).getTitle());
                layer.put("opacity", userLayers.get(i).getOpacity());
                // Vectors, overlays and contours are stored as comma separated strings and split
                // again by addLayers on load.
                layer.put("vectors", userLayers.get(i).getVectors());
                layer.put("overlays", userLayers.get(i).getOverlays());
                layer.put("contours", userLayers.get(i).getContours());
                layer.put("satellite", userLayers.get(i).isSatelliteEnabled());
                layer.put("traffic", userLayers.get(i).isTrafficEnabled());
            } catch (JSONException e) {
                LogImpl.getLog().error("Error serializing object");
            }
            // A layer that failed part way is still appended, holding whatever fields were put
            // before the error.
            list.put(layer);
        }
        return list;
    }

    /**
     * Loads in layers from the layers file storage
     */
    public boolean loadLayers() {
        // Appends to userLayers rather than replacing it, so calling this again duplicates layers.
        JSONArray layerList = fileStorage.getObjects();
        return parseObjects(layerList);
    }

    public boolean parseObjects(JSONArray list) {

        // True means only that the array was non-empty; a JSON error part way still returns true
        // and keeps the layers parsed so far.
        boolean result = false;

        if (list != null && list.length() > 0) {
            try {
                currentLayer = list.getJSONObject(0).getInt("currentId");

                // Starts at 1 because element 0 is the currentId state object.
                for (int i = 1; i < list.length(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    // The stored id is not read back; each layer's id is set to its position in the list.
                    UserDefinedLayer layer = new UserDefinedLayer();
                    layer.setId(userLayers.size());
                    layer.setTitle(obj.getString("name"));
                    String vectors = obj.getString("vectors");
                    // An empty string would split into one empty name, so empty lists are skipped.
                    if (!vectors.equals(""))
                        addLayers(vectors, "vector", layer);
                    String contours = obj.getString("contours");
                    if (!contours.equals(""))
                        addLayers(contours, "contours", layer);
                    String overlays = obj.getString("overlays");
                    if (!overlays.equals(""))
                        addLayers(overlays, "overlays", layer);
                    layer.setOpacity(obj.getInt("opacity"));

                    layer.setSatelliteEnabled(obj.getBoolean("satellite"));
                    layer.setTrafficEnabled(obj.getBoolean("traffic"));

                    userLayers.add(layer);
                }
            } catch (JSONException e) {
                LogImpl.getLog().error("Error parsing object");
            }
            result = true;
        }
        return result;
    }

    public void addLayers(String layers, String type, UserDefinedLayer newLayer) {
        // No trimming, so names must be written exactly as getVectors and the like join them, with
        // no spaces after commas.
        String[] layerArray = layers.split(",");
        if (type.equals("vector")) {
            for (int i = 0; i < layerArray.length; i++) {
                newLayer.setVectorLayerEnabled(layerArray[i]);
            }
        }
        if (type.equals("overlays")) {
            for (int i = 0; i < layerArray.length; i++) {
                newLayer.setOverlayLayerEnabled(layerArray[i]);
            }
        }
        // setContourLayerEnabled keeps only one contour, so of several stored contours only the
        // last one survives.
        if (type.equals("contours")) {
            for (int i = 0; i < layerArray.length; i++) {
                newLayer.setContourLayerEnabled(layerArray[i]);
            }
        }
    }
}
