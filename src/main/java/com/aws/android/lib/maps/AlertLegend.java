package com.aws.android.lib.maps;

/**
 * One entry of the map's alert legend: the alert type, named as the legend shows it, with the
 * fill and border colours (hex strings) that the map draws its areas in.
 */
public class AlertLegend {

    private final String label;
    private final String fillColor;
    private final String borderColor;

    public AlertLegend(String label, String fillColor, String borderColor) {
        this.label = label;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
    }

    public String getLabel() {
        return label;
    }

    public String getFillColor() {
        return fillColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    @Override
    public String toString() {
        return "AlertLegend{" + label + ", " + fillColor + ", " + borderColor + '}';
    }
}
