package com.pritavex.sdk.framework;

public class TutelaSDKConfig {

    /**
     * Used whenever a builder is made and referrer is never called.
     */
    private static final String DEFAULT_REFERRER = "thecrowd";

    private final String referrer;

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    /**
     * Private so instances come only from ConfigBuilder.build().
     */
    private TutelaSDKConfig(String _referrer) {
        referrer = _referrer;
    }

    /**
     * Returns the referrer string.
     *
     * @return the referrer.
     */
    public String getReferrer() {
        return referrer;
    }

    /**
     * Helper class for create a {@link TutelaSDKConfig}.
     */
    public static class ConfigBuilder {

        private String nestedReferrer;

        /**
         * Starts with the default referrer, so build() on a fresh builder never yields a null
         * referrer.
         */
        public ConfigBuilder() {
            nestedReferrer = DEFAULT_REFERRER;
        }

        /**
         * Used to set the referrer string.
         *
         * @param _referrer the referrer.
         * @return the ConfigBuilder.
         */
        public ConfigBuilder referrer(String _referrer) {
            // No check is made here; passing null replaces the default and build() carries the
            // null through.
            this.nestedReferrer = _referrer;
            return this;
        }

        /**
         * Each call makes a new config from the current referrer, so the builder can be reused.
         */
        public TutelaSDKConfig build() {
            return new TutelaSDKConfig(nestedReferrer);
        }
    }

}
