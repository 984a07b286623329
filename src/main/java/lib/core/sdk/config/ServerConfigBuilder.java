package lib.core.sdk.config;

import lib.shared.base.http.HttpManager;

/**
 * Server settings taken after login.
 */
public class ServerConfigBuilder {

    public static class Builder {
        private String webUrl, apiUrl, deviceId, deviceModel, cityId;

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setCityId(String cityId) {
            this.cityId = cityId;
            return this;
        }

        /**
         * Later requests go to the api url (unless shop.api.url is set), with this web url and city.
         */
        public void build() {
            new HttpManager.Builder().setBaseUrl(apiUrl).setHostUrl(webUrl).setCityId(cityId).build();
        }
    }
}
