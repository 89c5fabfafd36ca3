package com.longtailvideo.jwplayer.media.playlists;

import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.media.captions.Caption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the video player library (not served by any registry): one entry of a playlist: its file, title, sources, captions and ad schedule The single-letter members are the names the app calls. */
public class PlaylistItem {
    private String url;
    private String title;
    private String description;
    private String image;
    private String mediaId;
    private List<MediaSource> sources;
    private List<Caption> captions;
    private List<AdBreak> adSchedule;
    private ImaDaiSettings imaDaiSettings;

    public PlaylistItem() {
    }

    public PlaylistItem(String url) {
        this.url = url;
    }

    public static PlaylistItem fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        PlaylistItem item = new PlaylistItem(object.optString("file", null));
        item.title = object.optString("title", null);
        item.description = object.optString("description", null);
        item.image = object.optString("image", null);
        item.mediaId = object.optString("mediaid", null);
        JSONArray schedule = object.optJSONArray("adschedule");
        if (schedule != null) {
            item.adSchedule = new ArrayList<>();
            for (int i = 0; i < schedule.length(); i++) {
                JSONObject ad = schedule.getJSONObject(i);
                List<String> tags = new ArrayList<>();
                tags.add(ad.optString("tag"));
                item.adSchedule.add(new AdBreak(ad.optString("offset", "pre"), tags,
                        AdSource.fromString(ad.optString("client")), null, null));
            }
        }
        return item;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("file", url);
            object.putOpt("title", title);
            object.putOpt("description", description);
            object.putOpt("image", image);
            object.putOpt("mediaid", mediaId);
            if (adSchedule != null) {
                JSONArray schedule = new JSONArray();
                for (AdBreak adBreak : adSchedule) {
                    JSONObject ad = new JSONObject();
                    ad.put("offset", adBreak.getOffset());
                    ad.put("tag", adBreak.getTag().isEmpty() ? "" : adBreak.getTag().get(0));
                    ad.putOpt("client", adBreak.getAdSource());
                    schedule.put(ad);
                }
                object.put("adschedule", schedule);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFile(String file) {
        this.url = file;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getMediaId() {
        return mediaId;
    }

    public List<MediaSource> getSources() {
        return sources;
    }

    public List<Caption> getCaptions() {
        return captions;
    }

    public List<AdBreak> getAdSchedule() {
        return adSchedule;
    }

    public void setAdSchedule(List<AdBreak> adSchedule) {
        this.adSchedule = adSchedule;
    }

    public ImaDaiSettings getImaDaiSettings() {
        return imaDaiSettings;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSources(List<MediaSource> sources) {
        this.sources = sources;
    }

    public void a(String title) {
        setTitle(title);
    }

    public void a(List<MediaSource> sources) {
        setSources(sources);
    }

    public void d(String image) {
        setImage(image);
    }

    public List<MediaSource> e() {
        return sources;
    }

    public void q(List<AdBreak> adSchedule) {
        setAdSchedule(adSchedule);
    }

    public void s(String description) {
        setDescription(description);
    }

    public void t(String file) {
        setFile(file);
    }

    public void u(String image) {
        setImage(image);
    }

    public void v(String mediaId) {
        setMediaId(mediaId);
    }

    public void w(List<MediaSource> sources) {
        setSources(sources);
    }

    public void x(String title) {
        setTitle(title);
    }

    /** Builds an item; h sets the file. */
    public static class Builder {
        private final PlaylistItem item = new PlaylistItem();

        public Builder h(String file) {
            item.setFile(file);
            return this;
        }

        public Builder n(String title) {
            item.setTitle(title);
            return this;
        }

        public Builder f(String image) {
            item.setImage(image);
            return this;
        }

        public PlaylistItem c() {
            return item;
        }
    }
}
