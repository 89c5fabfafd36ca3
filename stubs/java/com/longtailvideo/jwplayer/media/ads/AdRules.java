package com.longtailvideo.jwplayer.media.ads;

/* Stand-in for the video player library (not served by any registry): how often ad breaks play in a playlist */
public class AdRules {
    private final int frequency;

    public AdRules(int frequency) {
        this.frequency = frequency;
    }

    public int getFrequency() {
        return frequency;
    }

    /** Builds the rules: f sets the frequency, c builds. */
    public static class Builder {
        private int frequency = 1;

        public Builder f(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public AdRules c() {
            return new AdRules(frequency);
        }
    }
}
