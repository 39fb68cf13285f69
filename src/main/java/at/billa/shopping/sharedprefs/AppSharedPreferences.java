/*
 * Keeps the shop's app-wide settings in one private SharedPreferences file, with one key per
 * setting; the getters fall back to false, null or 0 when a key was never written. Objects are
 * stored as Gson JSON and times as LocalDateTime text. Each setter writes with apply, so a read
 * later in the same process already sees the value while the disk write finishes in the
 * background.
 */
package at.billa.shopping.sharedprefs;

import android.app.Application;
import android.content.SharedPreferences;

import at.billa.shopping.api.response.DeliveryPaymentOptions;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.threeten.bp.LocalDateTime;

/** The shop's app-wide settings from the client config (preferences file "shop_app"). */
@Singleton
public class AppSharedPreferences {

  private static final String MILES_AND_MORE = "milesAndMoreEnabled";
  private static final String DELIVERY_PAYMENT_OPTIONS = "deliveryPaymentOptions";
  private static final String JOE_WARNING_TIME = "joeWarningTime";
  private static final String DSGVO_POPUP = "dsgvoPopup";
  private static final String DSGVO_ACCEPTED = "dsgvoAccepted";
  private static final String SAVE_PAYMENT_METHOD_TEXT = "savePaymentMethodText";
  /**
   * Prefix of the keys kept per overlay; the content id is appended, so id 42 gives the key
   * overlayShown_42.
   */
  private static final String OVERLAY_SHOWN = "overlayShown_";

  private final SharedPreferences prefs;
  private final Gson gson = new Gson();

  @Inject
  public AppSharedPreferences(Application application) {
    // Mode 0 is MODE_PRIVATE, so only this app can read the file.
    prefs = application.getSharedPreferences("shop_app", 0);
  }

  public boolean isMilesAndMoreEnabled() {
    return prefs.getBoolean(MILES_AND_MORE, false);
  }

  public void setMilesAndMoreEnabled(boolean enabled) {
    prefs.edit().putBoolean(MILES_AND_MORE, enabled).apply();
  }

  public DeliveryPaymentOptions getDeliveryPaymentOptions() {
    String json = prefs.getString(DELIVERY_PAYMENT_OPTIONS, null);
    // Each call parses the stored JSON into a new object, so changes to the returned object are
    // kept only if it is passed back to the setter.
    return json == null ? null : gson.fromJson(json, DeliveryPaymentOptions.class);
  }

  public void setDeliveryPaymentOptions(DeliveryPaymentOptions options) {
    // putString with null removes the key, so the getter then returns null again.
    prefs.edit().putString(DELIVERY_PAYMENT_OPTIONS, options == null ? null : gson.toJson(options)).apply();
  }

  /** When the loyalty-club warning was last shown, or null. */
  public LocalDateTime getJoeWarningTime() {
    String time = prefs.getString(JOE_WARNING_TIME, null);
    // Reads back the text that LocalDateTime.toString produced in setJoeWarningTime.
    return time == null ? null : LocalDateTime.parse(time);
  }

  public void setJoeWarningTime(LocalDateTime time) {
    prefs.edit().putString(JOE_WARNING_TIME, time.toString()).apply();
  }

  /** The data-policy notice of the client config (setting DSGVO_PopUp), or null. */
  public String getDsgvoPopup() {
    return prefs.getString(DSGVO_POPUP, null);
  }

  public void setDsgvoPopup(String text) {
    prefs.edit().putString(DSGVO_POPUP, text).apply();
  }

  /** The data-policy text the user last accepted, or null. */
  public String getAcceptedDsgvoPopup() {
    return prefs.getString(DSGVO_ACCEPTED, null);
  }

  public void setAcceptedDsgvoPopup(String text) {
    prefs.edit().putString(DSGVO_ACCEPTED, text).apply();
  }

  public String getSavePaymentMethodText() {
    return prefs.getString(SAVE_PAYMENT_METHOD_TEXT, null);
  }

  public void setSavePaymentMethodText(String text) {
    prefs.edit().putString(SAVE_PAYMENT_METHOD_TEXT, text).apply();
  }

  /** When the content overlay with this id was last shown (epoch milliseconds), 0 when never. */
  public long getOverlayShownTime(String contentId) {
    // An id that was never stored yields 0, so a caller comparing this with the current time sees
    // the overlay as shown long ago.
    return prefs.getLong(OVERLAY_SHOWN + contentId, 0L);
  }

  public void setOverlayShownTime(String contentId, long time) {
    prefs.edit().putLong(OVERLAY_SHOWN + contentId, time).apply();
  }
}
