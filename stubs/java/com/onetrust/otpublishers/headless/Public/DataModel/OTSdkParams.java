// Stand-in for the OneTrust CMP SDK's OTSdkParams (not served by any registry).
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTSdkParams {
    private final String countryCode;

    private OTSdkParams(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getOTCountryCode() {
        return countryCode;
    }

    public static class SdkParamsBuilder {
        private String countryCode;

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public SdkParamsBuilder setOTCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public OTSdkParams build() {
            return new OTSdkParams(countryCode);
        }
    }
}
