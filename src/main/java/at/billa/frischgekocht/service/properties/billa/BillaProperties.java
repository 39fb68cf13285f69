/*
 * Holds the app configuration in a process-wide singleton that reads an encrypted JSON file from
 * internal storage, decrypts it, parses it into a string map and serves the values through getters
 * that delegate to a BillaPropertieWrapper. On first use the file is seeded from a bundled asset.
 * importProperties later downloads a fresh copy in the background and, on success, reloads the
 * singleton from disk. The static app code decides which remote file PROPERTIES_URL points to, and
 * importProperties sets it before the download starts.
 */
package at.billa.frischgekocht.service.properties.billa;

import android.content.Context;

import at.billa.frischgekocht.service.properties.WcfServiceDataProvider;
import at.billa.frischgekocht.service.properties.encryption.EncryptionUtil;
import at.billa.frischgekocht.service.webservices.ultis.FileUtils;
import at.billa.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.droidparts.Injector;
import org.droidparts.util.IOUtils;
import org.droidparts.util.L;

public class BillaProperties implements WcfServiceDataProvider {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile BillaProperties INSTANCE;

    /**
     * Defaults to the production code; isTestBuild reports true for any other code.
     */
    private static BillaPropertieAppCodes APP_CURRENT = BillaPropertieAppCodes.APP_CODE_BILLA;

    /**
     * Null until setCurrentCountry runs init; PropertiesImportTask reads it as the download
     * address.
     */
    public static String PROPERTIES_URL;


    /**
     * Only the context of the call that creates the instance is used; once the instance exists,
     * later arguments are ignored.
     */
    public static BillaProperties getInstance(Context c) {
        if (INSTANCE == null) {
            synchronized (BillaProperties.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillaProperties(c);
                }
            }
        }
        return INSTANCE;
    }

    private BillaPropertieWrapper delegate;

    private BillaProperties(Context context) {
        delegate = loadProperties(context);

        // Logs the current remote address as last set by setCurrentCountry, not the local file
        // that was just read.
        L.i("properties loaded from " + PROPERTIES_URL);
    }

    /*
     * Test building properties functions
     */
    public static boolean isTestBuild() {
        // Starts as true so that any code other than APP_CODE_BILLA, the debug code included,
        // counts as a test build.
        boolean result = true;
        if (APP_CURRENT == BillaPropertieAppCodes.APP_CODE_BILLA) {
            result = false;
        }

        return result;
    }

    public static void importProperties(Context context, boolean forceImport) {

        // Switches back to the production code on every import, so an earlier
        // setCurrentCountry(APP_CODE_DEBUG_BILLA) is overridden here.
        setCurrentCountry(BillaPropertieAppCodes.APP_CODE_BILLA);

        // The application context lives as long as the process, so the background task and the
        // callback use it instead of the caller's context.
        final Context appContext = context.getApplicationContext();
        // onSuccess runs only when the download task ends without error, and it then rereads the
        // file into the singleton, creating it if needed. The task also succeeds when the download
        // was skipped, so the reload runs then as well.
        new PropertiesImportTask(appContext).importProperties(forceImport).onSuccess(task -> {
            BillaProperties.getInstance(appContext).reload(appContext);
            return null;
        });
    }

    public void reload(Context c) {
        // The new wrapper replaces the old one in a single reference assignment, so a getter reads
        // from either the old map or the new map.
        delegate = loadProperties(c);
    }


    /**
     * Sets the current app code and the matching properties endpoint.
     */
    public static void setCurrentCountry(BillaPropertieAppCodes in) {
        APP_CURRENT = in;

        init();
    }

    private static void init() {
        // The base address comes from a string resource through Injector because this static path
        // has no context parameter.
        String base = Injector.getApplicationContext().getString(R.string.properties_base_url);
        switch (APP_CURRENT) {

            case APP_CODE_BILLA:
                PROPERTIES_URL = base + "Properties/android/prod/app_properties_550.js";
                break;
            case APP_CODE_DEBUG_BILLA:
                PROPERTIES_URL = base + "Properties/android/test/app_properties_test.js";
                break;
            default:
                PROPERTIES_URL = "";
        }
    }

    /**
     * Errors while opening, decrypting or parsing are logged and leave the empty map made below,
     * so getters return null rather than throwing. If parsing itself yields null, the wrapper gets
     * a null map and its getters return empty strings.
     */
    private BillaPropertieWrapper loadProperties(Context context) {
        // If seeding from the asset failed, the file is absent and the FileInputStream constructor
        // throws, which the catch below handles.
        File file = loadPropertiesFile(context);

        Map<String, String> map = new HashMap<>();
        FileInputStream fileInputStream = null;
        try {

            fileInputStream = new FileInputStream(file);
            map = getPropertiesMap(fileInputStream);
        } catch (Exception e) {
            L.e(e);
        } finally {
            FileUtils.closeRessource(fileInputStream);
        }
        return new BillaPropertieWrapper(map);
    }

    /**
     * Reads the whole stream, decrypts it with the shared EncryptionUtil, decodes the bytes as
     * UTF-8 and parses the text as a flat JSON object whose values are strings.
     */
    private Map<String, String> getPropertiesMap(FileInputStream fis) throws IOException {

        byte[] byteData = IOUtils.readToByteArray(fis);
        EncryptionUtil encryptionUtil = EncryptionUtil.getInstance();
        byteData = encryptionUtil.decryptBytes(byteData);

        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Map<String, String> propertiesMap = null;
        try {
            String jsonCode = new String(byteData, "UTF-8");
            propertiesMap = new Gson().fromJson(jsonCode, type);

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the platform, so this branch exists only for the
            // checked exception; if it did run, the method would return null.
            e.printStackTrace();
        }

        return propertiesMap;
    }

    /**
     * On first run the bundled asset is copied into internal storage. This gives a file to read
     * before any download has happened. Copy errors are logged and the partial file is removed.
     */
    private File loadPropertiesFile(Context context) {

        // Same directory and file name that PropertiesImportTask writes to, so a finished download
        // replaces what this method reads.
        File file = new File(context.getFilesDir(), "billa_properties.js");
        // Seeds only when no file exists yet, so a downloaded copy is never overwritten by the
        // bundled asset.
        if (!file.exists()) {
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                inputStream = context.getAssets().open("billa_properties.js");
                fos = new FileOutputStream(file);

                IOUtils.copy(inputStream, fos);
            } catch (Exception e) {
                L.e(e);
                file.delete();
            } finally {
                FileUtils.closeRessources(inputStream, fos);
            }
        }
        return file;
    }

    /*
     * properties - delegate
     */

    public String getOffersUrl() {

        return delegate.getUrlWebserviceOffersProperties();
    }

    /**
     * Parses the stored text as an int. A missing (null), empty or non-numeric value throws
     * NumberFormatException and yields 0, so "12" gives 12 and "abc" gives 0.
     */
    public int getNewsUrl() {
        int urlAtoi = 0;
        try {
            urlAtoi = Integer.parseInt(delegate.getUrlWebserviceNewsProperties());
        } catch (NumberFormatException e) {
            L.e(e);
        }
        return urlAtoi;
    }

    /**
     * Same int parsing with a fallback of 0 as getNewsUrl.
     */
    public int getCodeReaderInfoData() {
        int result = 0;
        try {
            result = Integer.parseInt(delegate.getUrlWebserviceBillaCodeReaderInfo());
        } catch (NumberFormatException e) {
            L.e(e);
        }
        return result;
    }

    public String getFlyerUrl() {
        return delegate.getUrlWebserviceFlyer();
    }

    public String getFlyerSecondaryUrl() {
        return delegate.getUrlWebserviceFlyerSecondary();
    }

    public String getRounderPoolId() {
        return delegate.getServiceDataRounderPoolId();
    }

    public String getRestAppId() {
        return delegate.getBillaRestAppId();
    }

    public String getResteAppVersion() {
        return delegate.getBillaRestAppVersion();
    }

    /**
     * The four overrides map the WcfServiceDataProvider credential and token methods onto the REST
     * keys of the properties map.
     */
    @Override
    public String getRestUsername() {
        return delegate.getBillaRestUser();
    }

    @Override
    public String getRestPassword() {
        return delegate.getBillaRestPassword();
    }

    @Override
    public String getRestToken_IV() {
        return delegate.getBillaRestTokenIv();
    }

    @Override
    public String getRestToken_Key() {
        return delegate.getBillaRestTokenKey();
    }

    public String getDiscountVoucher() {
        return delegate.getUrlWebserviceDiscountVoucherImage();
    }

    public String getBillaDialogConfigUrl() {
        return delegate.getUrlDialogConfigBilla();
    }

    public String getPermanentRoundPoolId() {
        return delegate.getServiceDataPermanentRoundPoolId();
    }

    public String getBillaVtcActivationCodeUrl() {
        return delegate.getUrlWebserviceBillaGetCode();
    }

    public String getChristmasUrl() {
        return delegate.getUrlWebserviceChristmas();
    }

    public String getChangeUserDataUrl() {
        return delegate.getUrlWebserviceBillaChangeUserdata();
    }

    public String getBillaAppImpressum() {
        return delegate.getUrlWebserviceBillaImpressum();
    }

    public String getBillaActivateVtcUrl() {
        return delegate.getUrlWebserviceBillaActivateVtc();
    }

    public String getBillaRegisterVtcUrl() {
        return delegate.getUrlWebserviceBillaRegisterVtc();
    }

    public String getBillaDiscountsOfTheWeek() {
        return delegate.getUrlWebserviceBillaDiscountOfTheWeek();
    }

    /**
     * Same int parsing with a fallback of 0 as getNewsUrl.
     */
    public int getConfigUrl() {
        int configUrlAtoi = 0;
        try {
            configUrlAtoi = Integer.parseInt(delegate.getUrlWebserviceBillaConfig());
        } catch (NumberFormatException e) {
            L.e(e);
        }
        return configUrlAtoi;
    }

    public String getBillaFacebookPageUrl() {
        return delegate.getUrlWebserviceBillaFacebookPage();
    }

    public String getBillaTwitterUrl() {
        return delegate.getUrlWebserviceBillaTwitter();
    }

    public String getBillaYoutubeChannelUrl() {
        return delegate.getUrlWebserviceBillaYoutube();
    }

    public String getBillaPinterestUrl() {
        return delegate.getUrlWebserviceBillaPinterest();
    }

    public String getBillaInstagramUrl() {
        return delegate.getUrlWebserviceBillaInstagramm();
    }

    public String[] getVoucherIds() {
        String[] voucherIds = new String[0];
        try {
            // "a;b" gives {"a", "b"}, and an empty string gives one element "". A null value makes
            // split throw, and the catch then returns a single empty id.
            voucherIds = delegate.getServicedataBirthdayVoucherId().split(";");
        } catch (Exception e) {
            voucherIds = new String[]{""};
        }
        return voucherIds;
    }

    /**
     * Same int parsing with a fallback of 0 as getNewsUrl.
     */
    public int getGeneralVoucherUrl() {
        int generalVoucherAtoi = 0;
        try {
            generalVoucherAtoi = Integer.parseInt(delegate.getUrlWebserviceGeneralVoucher());
        } catch (NumberFormatException e) {
            L.e(e);
        }
        return generalVoucherAtoi;
    }

    public String getUrlWebserivceForgotPassword() {

        return delegate.getUrlWebserviceBillaForgotpass();
    }

    public String getUrlWebserviceBillaImages() {
        return delegate.getUrlWebserviceBillaImages();
    }

    public String getUrlWebserviceBillaPrivacy() {
        return delegate.getUrlWebserviceBillaPrivacy();
    }

    public String getUrlWebserviceBillaClubEmail() {
        return delegate.getUrlWebserviceBillaClubEmail();
    }

}
