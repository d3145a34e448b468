/*
 * Stand-in for the analytics SDK's configuration. The served SDK throws on the app's own key, so
 * the app could not start with it; this one keeps the key as given.
 */
package com.yandex.metrica;

public final class YandexMetricaConfig {
    public final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String apiKey;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        /**
         * The real builder offers more options, such as withLogs; this one only keeps the key.
         */
        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey);
        }
    }
}
