package com.aws.android.lib.data.maps;

import com.aws.android.lib.data.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The detail of one map layer as the layer service gives it: ids, label, bounds, the latest and
 * preferred time slots (epoch seconds, 0 when unset), the animation schedule, and the token and
 * timestamp that the tile URLs carry.
 */
public class GIVLayer extends Data {

    /** Hands out the layer that a request read. */
    public interface Provider {
        GIVLayer getGivLayer();
    }

    /** One time slot of the layer: its id and its time (epoch seconds). */
    public static class Slot {
        private String id;
        private long time;

        public Slot() {
        }

        /** A slot known only by its time; its id is the time as text. */
        public Slot(long time) {
            this.time = time;
            this.id = Long.toString(time);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /** The frames of the layer's animation: interval and loop delay, and whether it may loop. */
    public static class Animation {
        private int interval;
        private int loopDelay;
        private boolean canLoop;
        private List<Slot> slots;

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getLoopDelay() {
            return loopDelay;
        }

        public void setLoopDelay(int loopDelay) {
            this.loopDelay = loopDelay;
        }

        public boolean isCanLoop() {
            return canLoop;
        }

        public void setCanLoop(boolean canLoop) {
            this.canLoop = canLoop;
        }

        public List<Slot> getSlots() {
            return slots;
        }

        public void setSlots(List<Slot> slots) {
            this.slots = slots;
        }
    }

    /** One entry of the layer's legend: the value range (text of a whole number) and its colour. */
    public static class LegendColorAndLabel {
        private String range;
        private String color;

        public LegendColorAndLabel(String range, String color) {
            this.range = range;
            this.color = color;
        }

        public String getRange() {
            return range;
        }

        public String getColor() {
            return color;
        }
    }

    private String layerId;
    private String virtualLayerId;
    private String label;
    private String adId;
    private double alpha;
    private List<String> attributions;
    private HashMap<String, Double> bounds;
    private long latestSlot;
    private long preferredSlot;
    private long timestamp;
    private String token;
    private boolean v3;
    private boolean canAnimate;
    private Slot defaultSlot;
    private Animation animation;
    private List<LegendColorAndLabel> legendColorAndLabels;

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public String getVirtualLayerId() {
        return virtualLayerId;
    }

    public void setVirtualLayerId(String virtualLayerId) {
        this.virtualLayerId = virtualLayerId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public List<String> getAttributions() {
        return attributions;
    }

    public void setAttributions(List<String> attributions) {
        this.attributions = attributions;
    }

    /** "North", "South", "East" and "West" in degrees. */
    public HashMap<String, Double> getBounds() {
        return bounds;
    }

    public void setBounds(HashMap<String, Double> bounds) {
        this.bounds = bounds;
    }

    public long getLatestSlot() {
        return latestSlot;
    }

    public void setLatestSlot(long latestSlot) {
        this.latestSlot = latestSlot;
    }

    public long getPreferredSlot() {
        return preferredSlot;
    }

    public void setPreferredSlot(long preferredSlot) {
        this.preferredSlot = preferredSlot;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isV3() {
        return v3;
    }

    public void setV3(boolean v3) {
        this.v3 = v3;
    }

    public boolean canAnimate() {
        return canAnimate;
    }

    public void setCanAnimate(boolean canAnimate) {
        this.canAnimate = canAnimate;
    }

    public Slot getDefaultSlot() {
        return defaultSlot;
    }

    public void setDefaultSlot(Slot defaultSlot) {
        this.defaultSlot = defaultSlot;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** The slots of the animation, or null when the layer has no animation. */
    public List<Slot> getAnimationSlots() {
        return animation == null ? null : animation.getSlots();
    }

    public List<LegendColorAndLabel> getLegendColorAndLabels() {
        return legendColorAndLabels;
    }

    public void setLegendColorAndLabels(List<LegendColorAndLabel> legendColorAndLabels) {
        this.legendColorAndLabels = legendColorAndLabels;
    }

    @Override
    public Data copy() {
        GIVLayer l = new GIVLayer();
        l.layerId = layerId;
        l.virtualLayerId = virtualLayerId;
        l.label = label;
        l.adId = adId;
        l.alpha = alpha;
        l.attributions = attributions == null ? null : new ArrayList<>(attributions);
        l.bounds = bounds == null ? null : new HashMap<>(bounds);
        l.latestSlot = latestSlot;
        l.preferredSlot = preferredSlot;
        l.timestamp = timestamp;
        l.token = token;
        l.v3 = v3;
        l.canAnimate = canAnimate;
        l.defaultSlot = defaultSlot;
        l.animation = animation;
        l.legendColorAndLabels = legendColorAndLabels == null ? null : new ArrayList<>(legendColorAndLabels);
        return l;
    }

    @Override
    public int hashCode() {
        return "GIVLayer".hashCode();
    }
}
