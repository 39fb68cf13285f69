package at.billa.shopping.sharedprefs;

import android.app.Application;
import android.content.SharedPreferences;

import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.api.response.OrderVO;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The customer's shop choices kept on the device (JSON in the preferences file "shop_user"). */
@Singleton
public class UserSharedPreferences {

  private static final String DISTRIBUTOR = "distributor";
  private static final String ORDER = "order";

  private final SharedPreferences prefs;
  private final Gson gson = new Gson();

  @Inject
  public UserSharedPreferences(Application application) {
    prefs = application.getSharedPreferences("shop_user", 0);
  }

  /** The distributor (delivery area) chosen by zip, or null. */
  public DistributorVO getDistributor() {
    String json = prefs.getString(DISTRIBUTOR, null);
    return json == null ? null : gson.fromJson(json, DistributorVO.class);
  }

  public void setDistributor(DistributorVO distributor) {
    prefs.edit().putString(DISTRIBUTOR, distributor == null ? null : gson.toJson(distributor)).apply();
  }

  /** The order opened for payment and not closed yet (MainActivity cancels it on its next start), or null. */
  public OrderVO getOrder() {
    String json = prefs.getString(ORDER, null);
    return json == null ? null : gson.fromJson(json, OrderVO.class);
  }

  public void setOrder(OrderVO order) {
    prefs.edit().putString(ORDER, order == null ? null : gson.toJson(order)).apply();
  }

  public void clearOrder() {
    setOrder(null);
  }

  // shop: checkout (the confirmed delivery window, the chosen service)
  private static final String DELIVERY_SLOT = "delivery_slot";
  private static final String SELECTED_SERVICE = "selected_service";

  /** The distributor the server confirmed for the cart (the one chosen by zip or pickup point), or null. */
  public DistributorVO getConfirmedDistributor() {
    return getDistributor();
  }

  /** The confirmed delivery window, or null. */
  public at.billa.shopping.components.general.model.DeliverySelection getDeliverySlot() {
    String json = prefs.getString(DELIVERY_SLOT, null);
    return json == null ? null : gson.fromJson(json, at.billa.shopping.components.general.model.DeliverySelection.class);
  }

  public void setDeliverySlot(at.billa.shopping.components.general.model.DeliverySelection selection) {
    prefs.edit().putString(DELIVERY_SLOT, selection == null ? null : gson.toJson(selection)).apply();
  }

  /** The service (delivery, click &amp; collect, drive-in) the customer chose, or null. */
  public at.billa.shopping.components.general.CollectionType getSelectedService() {
    String name = prefs.getString(SELECTED_SERVICE, null);
    return name == null ? null : at.billa.shopping.components.general.CollectionType.valueOf(name);
  }

  public void setSelectedService(at.billa.shopping.components.general.CollectionType service) {
    prefs.edit().putString(SELECTED_SERVICE, service == null ? null : service.name()).apply();
  }
}
