/*
 * Immutable ad SDK settings built with the nested Builder. Each setter stores one value and
 * returns the builder for chaining, and build copies all values into a new AdConfig, so later
 * changes to the builder never reach configs already built.
 */
package d2.core.model;

public class AdConfig {
    private final String appId;
    private final String appKey;
    private final boolean debug;
    private final boolean debugLogMode;
    private final boolean onlineApi;

    private AdConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        debug = builder.debug;
        debugLogMode = builder.debugLogMode;
        onlineApi = builder.onlineApi;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        /**
         * Unset values keep the Java defaults: null ids and false flags.
         */
        private String appId;
        private String appKey;
        private boolean debug;
        private boolean debugLogMode;
        private boolean onlineApi;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder debugLogMode(boolean debugLogMode) {
            this.debugLogMode = debugLogMode;
            return this;
        }

        public Builder onlineApi(boolean onlineApi) {
            this.onlineApi = onlineApi;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several configs.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
