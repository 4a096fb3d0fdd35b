// Stand-in for the Airship push SDK's config options (the SDK is not served by the registries here).
package com.urbanairship;

/**
 * Takeoff options. Only the notification icon is kept: there is no service to sign in to, so the
 * keys, sender id and log levels are accepted and unused.
 */
public class AirshipConfigOptions {

    public final int notificationIcon;

    private AirshipConfigOptions(Builder builder) {
        notificationIcon = builder.notificationIcon;
    }

    public static class Builder {

        private int notificationIcon;

        /**
         * This stub drops the key, unlike Airship's builder, which keeps it for takeoff.
         */
        public Builder setDevelopmentAppKey(String key) {
            return this;
        }

        public Builder setDevelopmentAppSecret(String secret) {
            return this;
        }

        public Builder setProductionAppKey(String key) {
            return this;
        }

        public Builder setProductionAppSecret(String secret) {
            return this;
        }

        public Builder setFcmSenderId(String senderId) {
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            return this;
        }

        public Builder setDevelopmentLogLevel(int logLevel) {
            return this;
        }

        public Builder setProductionLogLevel(int logLevel) {
            return this;
        }

        public Builder setNotificationIcon(int notificationIcon) {
            this.notificationIcon = notificationIcon;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
