/*
 * Wraps a string-to-string map of configuration values and exposes each value through a getter
 * that looks up one fixed key. Every getter goes through the single private lookup, so they all
 * share its null handling. The map is kept by reference, so later changes to it show through the
 * getters.
 */
package at.billa.frischgekocht.service.properties.billa;

import java.util.Map;

public class BillaPropertieWrapper {


    /**
     * May be null; getProperty guards against that case.
     */
    private Map<String, String> properties;

    public BillaPropertieWrapper(Map<String, String> properties) {
        this.properties = properties;
    }


    /**
     * Returns an empty string when no map was given but null when the map lacks the key, so
     * callers can get either for an unset value: a null map gives "" for BILLA_REST_USER, while an
     * empty map gives null.
     */
    private String getProperty(String propertyName) {
        return properties == null ? "" : properties.get(propertyName);
    }

    public String getUrlWebserviceFlyerSecondary() {
        return getProperty("URL_WEBSERVICE_FLYER_SECONDARY");
    }

    public String getUrlDialogConfigBilla() {
        return getProperty("URL_DIALOG_CONFIG_BILLA");
    }

    /**
     * BillaProperties reads this value with Integer.parseInt and falls back to 0, so the stored
     * text is expected to be a whole number.
     */
    public String getUrlWebserviceGeneralVoucher() {
        return getProperty("URL_WEBSERVICE_GENERAL_VOUCHER");
    }

    public String getUrlWebserviceBillaTwitter() {
        return getProperty("URL_WEBSERVICE_BILLA_TWITTER");
    }

    /**
     * BillaProperties parses this value as an int, with 0 when it is missing or not numeric.
     */
    public String getUrlWebserviceBillaCodeReaderInfo() {
        return getProperty("URL_WEBSERVICE_BILLA_CODE_READER_INFO");
    }

    public String getServiceDataPermanentRoundPoolId() {
        return getProperty("SERVICE_DATA_PERMANENT_ROUND_POOL_ID");
    }

    public String getUrlWebserviceBillaActivateVtc() {
        return getProperty("URL_WEBSERVICE_BILLA_ACTIVATE_VTC");
    }

    public String getUrlWebserviceDiscountVoucherImage() {
        return getProperty("URL_WEBSERVICE_DISCOUNT_VOUCHER_IMAGE");
    }

    public String getUrlWebserviceFlyer() {
        return getProperty("URL_WEBSERVICE_FLYER");
    }

    public String getBillaRestAppVersion() {
        return getProperty("BILLA_REST_APP_VERSION");
    }

    public String getBillaRestAppId() {
        return getProperty("BILLA_REST_APP_ID");
    }

    /**
     * Returned through the WcfServiceDataProvider token key method of BillaProperties.
     */
    public String getBillaRestTokenKey() {
        return getProperty("BILLA_REST_TOKEN_KEY");
    }

    public String getUrlWebserviceBillaDiscountOfTheWeek() {
        return getProperty("URL_WEBSERVICE_BILLA_DISCOUNT_OF_THE_WEEK");
    }

    public String getBillaRestUser() {
        return getProperty("BILLA_REST_USER");
    }

    public String getBillaRestPassword() {
        return getProperty("BILLA_REST_PASSWORD");
    }

    public String getUrlWebserviceBillaInstagramm() {
        return getProperty("URL_WEBSERVICE_BILLA_INSTAGRAMM");
    }

    public String getUrlWebserviceBillaFacebookPage() {
        return getProperty("URL_WEBSERVICE_BILLA_FACEBOOK_PAGE");
    }

    public String getUrlWebserviceBillaGetCode() {
        return getProperty("URL_WEBSERVICE_BILLA_GET_CODE");
    }

    public String getUrlWebserviceBillaYoutube() {
        return getProperty("URL_WEBSERVICE_BILLA_YOUTUBE");
    }

    /**
     * BillaProperties parses this value as an int, with 0 when it is missing or not numeric.
     */
    public String getUrlWebserviceBillaConfig() {
        return getProperty("URL_WEBSERVICE_BILLA_CONFIG");
    }

    public String getUrlWebserviceBillaImpressum() {
        return getProperty("URL_WEBSERVICE_BILLA_IMPRESSUM");
    }

    public String getUrlWebserviceBillaChangeUserdata() {
        return getProperty("URL_WEBSERVICE_BILLA_CHANGE_USERDATA");
    }

    /**
     * Holds a semicolon-separated list that BillaProperties splits into separate voucher ids.
     */
    public String getServicedataBirthdayVoucherId() {
        return getProperty("SERVICEDATA_BIRTHDAY_VOUCHER_ID");
    }

    public String getUrlWebserviceBillaImages() {
        return getProperty("URL_WEBSERVICE_BILLA_IMAGES");
    }

    /**
     * Returned through the WcfServiceDataProvider token IV method of BillaProperties.
     */
    public String getBillaRestTokenIv() {
        return getProperty("BILLA_REST_TOKEN_IV");
    }

    public String getUrlWebserviceBillaClubEmail() {
        return getProperty("URL_WEBSERVICE_BILLA_CLUB_EMAIL");
    }

    public String getUrlWebserviceBillaPinterest() {
        return getProperty("URL_WEBSERVICE_BILLA_PINTEREST");
    }

    /**
     * BillaProperties parses this value as an int, with 0 when it is missing or not numeric.
     */
    public String getUrlWebserviceNewsProperties() {
        return getProperty("URL_WEBSERVICE_NEWS_PROPERTIES");
    }

    public String getUrlWebserviceBillaForgotpass() {
        return getProperty("URL_WEBSERVICE_BILLA_FORGOTPASS");
    }

    public String getUrlWebserviceChristmas() {
        return getProperty("URL_WEBSERVICE_CHRISTMAS");
    }

    public String getUrlWebserviceBillaRegisterVtc() {
        return getProperty("URL_WEBSERVICE_BILLA_REGISTER_VTC");
    }

    public String getUrlWebserviceBillaPrivacy() {
        return getProperty("URL_WEBSERVICE_BILLA_PRIVACY");
    }

    public String getUrlWebserviceOffersProperties() {
        return getProperty("URL_WEBSERVICE_OFFERS_PROPERTIES");
    }

    public String getServiceDataRounderPoolId() {
        return getProperty("SERVICE_DATA_ROUNDER_POOL_ID");
    }
}
