package com.aws.android.lib.maps.layer;

import java.util.ArrayList;

/**
 * One saved combination of enabled map layers, opacity and satellite and traffic flags. Layer
 * names are stored lower case.
 */
public class UserDefinedLayer {

    /**
     * Layer Id
     */
    private int id;
    /**
     * Title of the custom layer
     */
    private String title;
    /**
     * Names of the enabled layers
     * listed as vector/contour/overlays
     */
    private ArrayList<String>
            enabledVectorLayers,
            enabledContourLayers,
            enabledOverlayLayers;

    /**
     * Opacity of the layer
     */
    private int opacity;

    private boolean satelliteEnabled;
    private boolean trafficEnabled;

    /**
     * Default constructor, setting up
     * an empty layer to perform actions on
     */
    public UserDefinedLayer() {
        // Default title shared by every new layer; saveLayer matches by title, so an unrenamed new
        // layer replaces an existing "New Layer".
        title = "New Layer";
        enabledVectorLayers = new ArrayList<String>();
        enabledContourLayers = new ArrayList<String>();
        enabledOverlayLayers = new ArrayList<String>();
        satelliteEnabled = false;
        trafficEnabled = false;
    }

    /**
     * The three name lists are shared with the other layer, not copied, so enabling or disabling a
     * name on either affects both. The id is not copied and stays 0.
     */
    public UserDefinedLayer(UserDefinedLayer other) {
        title = other.getTitle();
        enabledContourLayers = other.getContourLayersList();
        enabledOverlayLayers = other.getOverlayLayersList();
        enabledVectorLayers = other.getVectorLayersList();
        opacity = other.getOpacity();
        satelliteEnabled = other.isSatelliteEnabled();
        trafficEnabled = other.isTrafficEnabled();
    }

    /**
     * Set the user defined title
     *
     * @param t title of the layer
     */
    public void setTitle(String t) {
        title = t;
    }

    /**
     * Retrieve the title of the layer
     *
     * @return title of the layer
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the Id of the layer
     *
     * @param setId
     */
    public void setId(int setId) {
        id = setId;
    }

    /**
     * Get the Id of the layer
     *
     * @return id of the layer
     */
    public int getId() {
        return id;
    }

    /**
     * Check to see if the vector layer name
     * is enabled for the layer. Only checks
     * existence in the list
     *
     * @param layer Name of the vector layer
     * @return true if the vector layer exists
     */
    public boolean isVectorLayerEnabled(String layer) {
        // Names are compared lower case, matching how the setters store them.
        layer = layer.toLowerCase();
        return enabledVectorLayers.contains(layer);
    }

    /**
     * Check to see if the contour layer name
     * is enabled for the layer. Only checks
     * existence in the list
     *
     * @param layer Name of the contour layer
     * @return true if the contour layer exists
     */
    public boolean isContourLayerEnabled(String layer) {
        layer = layer.toLowerCase();
        return enabledContourLayers.contains(layer);
    }

    /**
     * Check to see if the overlay layer name
     * is enabled for the layer. Only checks
     * existence in the list
     *
     * @param layer Name of the overlay layer
     * @return true if the overlay layer exists
     */
    public boolean isOverlayLayerEnabled(String layer) {
        layer = layer.toLowerCase();
        return enabledOverlayLayers.contains(layer);
    }

    /**
     * Enables the requested vector layer in the layer list
     *
     * @param layer Name of the vector layer
     */
    public void setVectorLayerEnabled(String layer) {
        // Lower cased before storing, so enabling "Radar" and "radar" adds one entry.
        layer = layer.toLowerCase();
        if (!enabledVectorLayers.contains(layer)) {
            enabledVectorLayers.add(layer);
        }
    }

    /**
     * Enables the requested overlay layer in the layer list
     *
     * @param layer Name of the overlay layer
     */
    public void setOverlayLayerEnabled(String layer) {
        layer = layer.toLowerCase();
        if (!enabledOverlayLayers.contains(layer)) {
            enabledOverlayLayers.add(layer);
        }
    }

    /**
     * Enables the requested contour layer, replacing
     * any previously enabled contour layer
     *
     * @param layer Name of the contour layer
     */
    public void setContourLayerEnabled(String layer) {
        layer = layer.toLowerCase();
        if (!enabledContourLayers.contains(layer)) {
            // Contours are exclusive: enabling a new one drops any already enabled, so the list
            // holds at most one.
            enabledContourLayers.clear();
            enabledContourLayers.add(layer);
        }
    }

    /**
     * Disable the requested vector layer
     *
     * @param layer Name of the vector layer
     */
    public void setVectorLayerDisabled(String layer) {
        layer = layer.toLowerCase();
        if (enabledVectorLayers.contains(layer)) {
            // Removes by value, the String overload of remove, not by index.
            enabledVectorLayers.remove(layer);
        }
    }

    /**
     * Disable the requested contour layer
     *
     * @param layer Name of the contour layer
     */
    public void setContourLayerDisabled(String layer) {
        layer = layer.toLowerCase();
        if (enabledContourLayers.contains(layer)) {
            enabledContourLayers.remove(layer);
        }
    }

    /**
     * Disable the requested overlay layer
     *
     * @param layer Name of the overlay layer
     */
    public void setOverlayLayerDisabled(String layer) {
        layer = layer.toLowerCase();
        if (enabledOverlayLayers.contains(layer)) {
            enabledOverlayLayers.remove(layer);
        }
    }

    /**
     * Get the current opacity
     */
    public int getOpacity() {
        return opacity;
    }

    /**
     * Set the current opacity
     *
     * @param newOpacity The new opacity for the layer
     */
    public void setOpacity(int newOpacity) {
        opacity = newOpacity;
    }

    /**
     * Get all of the active vector layers
     */
    public String getVectors() {
        String layers = "";
        for (int i = 0; i < enabledVectorLayers.size(); i++) {
            // Empty until the first name is added; an empty stored name makes the next name start
            // over instead of being appended.
            if (layers.equalsIgnoreCase("")) {
                layers = enabledVectorLayers.get(i);
            } else {
                layers = layers + "," + enabledVectorLayers.get(i);
            }
        }
        return layers;
    }

    /**
     * Get all of the active contour layers
     */
    public String getContours() {
        String layers = "";
        for (int i = 0; i < enabledContourLayers.size(); i++) {
            if (layers.equalsIgnoreCase("")) {
                layers = enabledContourLayers.get(i);
            } else {
                layers = layers + "," + enabledContourLayers.get(i);
            }
        }
        return layers;
    }

    /**
     * Get all of the active overlay layers
     */
    public String getOverlays() {
        String layers = "";
        for (int i = 0; i < enabledOverlayLayers.size(); i++) {
            if (layers.equalsIgnoreCase("")) {
                layers = enabledOverlayLayers.get(i);
            } else {
                layers = layers + "," + enabledOverlayLayers.get(i);
            }
        }
        return layers;
    }

    /**
     * Get all of the active layers as one comma separated list
     */
    public String getLayers() {
        // Order is contours, then overlays, then vectors; a separator follows a part only when it
        // is non-empty, so with no vectors the result ends in a comma, e.g. "c1,o1,".
        String allLayers = getContours();
        if (!allLayers.equalsIgnoreCase("")) {
            allLayers += ",";
        }
        String overlays = getOverlays();
        allLayers = allLayers + overlays;
        if (!overlays.equalsIgnoreCase("")) {
            allLayers += ",";
        }
        String vectors = getVectors();
        allLayers = allLayers + vectors;

        return allLayers;
    }

    /**
     * Returns the live list, so changes by the caller change this layer.
     */
    public ArrayList<String> getContourLayersList() {
        return enabledContourLayers;
    }

    public ArrayList<String> getVectorLayersList() {
        return enabledVectorLayers;
    }

    public ArrayList<String> getOverlayLayersList() {
        return enabledOverlayLayers;
    }

    public void setSatelliteEnabled(boolean enabled) {
        satelliteEnabled = enabled;
    }

    public boolean isSatelliteEnabled() {
        return satelliteEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }
}
