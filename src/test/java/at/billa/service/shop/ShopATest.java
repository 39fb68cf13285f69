/*
 * Exercises the shop's account and settings screens under Robolectric against the shop API that
 * the app component's clients call. Most tests log in a customer through AppTestSupport, build a
 * screen, drive its views and then check the outcome twice: on the screen, and by reading the
 * server back through the component's API clients with blockingGet. The customers are shared by
 * all tests, so tests that change them set the data back before they end. Waits poll with a
 * millisecond limit because screens load and save asynchronously, and the private helpers supply
 * the application, its component, the current customer and typed view lookups.
 */
package at.billa.service.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.billa.service.AppTestSupport;
import at.billa.service.R;
import at.billa.shopping.BaseApplication;
import at.billa.shopping.api.AddressApi;
import at.billa.shopping.api.request.ChangePasswordVO;
import at.billa.shopping.api.request.EditAddressVO;
import at.billa.shopping.api.response.AddressVO;
import at.billa.shopping.api.response.CustomerVO;
import at.billa.shopping.components.account.AccountInputActivity;
import at.billa.shopping.components.account.ChangePasswordActivity;
import at.billa.shopping.components.addressinput.AddressInputActivity;
import at.billa.shopping.components.balance.BalanceActivity;
import at.billa.shopping.components.barcode.BarcodeFullscreenActivity;
import at.billa.shopping.components.deliveryaddresses.presentation.DeliveryAddressesActivity;
import at.billa.shopping.components.deliverypass.DeliveryPassActivity;
import at.billa.shopping.components.developer.DeveloperActivity;
import at.billa.shopping.components.joe.login.JoeLoginActivity;
import at.billa.shopping.components.licenses.LicensesActivity;
import at.billa.shopping.components.login.LoginActivity;
import at.billa.shopping.components.loyaltycard.ui.LoyaltyCardActivity;
import at.billa.shopping.components.newslettertopics.NewsletterTopicsActivity;
import at.billa.shopping.components.roundingsetting.ui.RoundingSettingActivity;
import at.billa.shopping.components.settings.SettingsActivity;
import at.billa.shopping.components.settings.SettingsFragment;
import at.billa.shopping.components.zipsearch.ZipSearchActivity;
import at.billa.shopping.modules.AppComponent;
import at.billa.shopping.sharedprefs.UserSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shop's account screens (personal data, password, addresses) against the stand-in shop API. */
@RunWith(RobolectricTestRunner.class)
public class ShopATest {

    /**
     * The cast in component() needs this Robolectric application to be the app's BaseApplication;
     * any other class would throw ClassCastException.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static AppComponent component() {
        return ((BaseApplication) app()).getAppComponent();
    }

    /**
     * Asks the server on each call, so assertions see what was stored rather than what a screen
     * shows; blockingGet waits on the calling thread and body() is the parsed response.
     */
    private static CustomerVO customer() {
        return component().customerApi().getCustomer().blockingGet().body();
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views exist and its first loads have been started when this returns.
     */
    private static <T extends Activity> T open(Class<T> cls, android.content.Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The view type is inferred from the return type, so an id whose view is not an EditText fails
     * here with a ClassCastException.
     */
    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void personalDataLoadsTheCustomerAndSavesChanges() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        AccountInputActivity screen = open(AccountInputActivity.class, AccountInputActivity.createIntent(app()));
        // The form fills after an asynchronous load; waiting on the first name shows it has
        // arrived before the other fields are read.
        AppTestSupport.idleUntil(() -> "Max".equals(field(screen, R.id.forename).getText().toString()), 10000);
        assertEquals("Mustermann", field(screen, R.id.surname).getText().toString());
        assertEquals("Herr", field(screen, R.id.gender).getText().toString());
        assertEquals("12.04.1985", field(screen, R.id.birthdate).getText().toString());
        Button save = screen.findViewById(R.id.save_address_button);
        // Save stays disabled while the form matches the loaded data, and the first edit enables
        // it.
        assertFalse(save.isEnabled());

        field(screen, R.id.forename).setText("Maximilian");
        assertTrue(save.isEnabled());
        save.performClick();
        // Polls the server, not the screen, so the wait ends only once the save has reached the
        // API.
        AppTestSupport.idleUntil(() -> "Maximilian".equals(customer().getFirstname()), 10000);

        // the changed data is what the screen shows when opened again
        AccountInputActivity again = open(AccountInputActivity.class, AccountInputActivity.createIntent(app()));
        AppTestSupport.idleUntil(() -> "Maximilian".equals(field(again, R.id.forename).getText().toString()), 10000);
        // back to the seed name (the biz API's customer is shared with the other tests)
        field(again, R.id.forename).setText("Max");
        again.findViewById(R.id.save_address_button).performClick();
        AppTestSupport.idleUntil(() -> "Max".equals(customer().getFirstname()), 10000);
    }

    @Test
    public void emailOfAnotherCustomerIsShownOnTheField() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        AccountInputActivity screen = open(AccountInputActivity.class, AccountInputActivity.createIntent(app()));
        EditText email = field(screen, R.id.email_address);
        AppTestSupport.idleUntil(() -> "max@example.at".equals(email.getText().toString()), 10000);
        // The address is used by another customer, so the server refuses the change and the error
        // lands on the field.
        email.setText("anna@example.at");
        screen.findViewById(R.id.save_address_button).performClick();
        AppTestSupport.idleUntil(() -> email.getError() != null, 10000);
        assertEquals("Diese E-Mail-Adresse wird bereits verwendet.", email.getError().toString());
        // The refused save leaves the stored email as it was.
        assertEquals("max@example.at", customer().getEmail());
    }

    @Test
    public void newDeliveryAddressGetsItsAliasFromStreetZipAndCity() throws Exception {
        AppTestSupport.login("anna@example.at", "passwort1");
        // A null address opens an empty form for a new address; the street field existing marks
        // the form as inflated.
        AddressInputActivity screen = open(AddressInputActivity.class, AddressInputActivity.Companion.createEditIntent(app(), null, false));
        AppTestSupport.idleUntil(() -> screen.findViewById(R.id.street_house_number) != null, 10000);
        assertEquals("Österreich", field(screen, R.id.country).getText().toString());
        field(screen, R.id.gender).setText("Frau");
        field(screen, R.id.forename).setText("Anna");
        field(screen, R.id.surname).setText("Beispiel");
        field(screen, R.id.street_house_number).setText("Praterstraße 1");
        field(screen, R.id.zip).setText("1020");
        field(screen, R.id.city).setText("Wien");
        field(screen, R.id.phone_number).setText("+43 660 1234567");
        // The alias follows the typed fields before any save: street, zip and city joined by
        // single spaces in that order.
        assertEquals("Praterstraße 1 1020 Wien", field(screen, R.id.alias).getText().toString());
        screen.findViewById(R.id.save_address_button).performClick();
        AppTestSupport.idleUntil(screen::isFinishing, 10000);

        // Index 0 takes the new address as the customer's first delivery address; the form's
        // gender text is stored as Female and the type as Delivery.
        AddressVO saved = customer().getDeliveryAddresses().get(0);
        assertEquals("Praterstraße 1 1020 Wien", saved.getAlias());
        assertEquals("Delivery", saved.getAddressType());
        assertEquals("Female", saved.getGender());
    }

    /** The address row of the delivery addresses screen that shows the text, once loaded. */
    private static TextView addressRow(Activity addresses, String text) throws Exception {
        // Waits for a substring match anywhere in the window, then findViewsWithText, which also
        // matches by containment and ignores case; the first hit is cast to TextView, so no hit
        // throws IndexOutOfBoundsException and a non-text first hit ClassCastException.
        AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(addresses.getWindow().getDecorView()).stream()
            .anyMatch(t -> t.contains(text)), 10000);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        addresses.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    @Test
    public void deliveryAddressOpensForEditingAndErasing() throws Exception {
        AppTestSupport.login("kein.mitglied@example.at", "test1234");
        // The address is stored directly through the API, so the list has a row to long-tap
        // without going through the form.
        component().addressApi().addAddress(new EditAddressVO(new AddressVO(0, "", "", "Karl", "Kunde", "Male", "Österreich",
            "Wien", "1010", "Graben 3", "0664 222", "Delivery", false, "", "", "", "", null))).blockingGet();
        DeliveryAddressesActivity addresses = open(DeliveryAddressesActivity.class,
            DeliveryAddressesActivity.createIntent(app(), false));
        // a long tap opens the address with its data; the changed street is saved
        addressRow(addresses, "Graben 3").performLongClick();
        // followStarted yields the activity started by the long tap; the wait on the street text
        // shows the tapped address's data has loaded into it.
        AddressInputActivity edit = AppTestSupport.followStarted(addresses, AddressInputActivity.class);
        AppTestSupport.idleUntil(() -> edit.findViewById(R.id.street_house_number) != null
            && "Graben 3".equals(field(edit, R.id.street_house_number).getText().toString()), 10000);
        field(edit, R.id.street_house_number).setText("Graben 5");
        edit.findViewById(R.id.save_address_button).performClick();
        AppTestSupport.idleUntil(edit::isFinishing, 10000);
        // The empty list after the erase below shows this customer holds only the seeded address,
        // so index 0 is that one.
        assertEquals("Graben 5", customer().getDeliveryAddresses().get(0).getStreet());
        // opened again, it is erased after the question
        DeliveryAddressesActivity again = open(DeliveryAddressesActivity.class, DeliveryAddressesActivity.createIntent(app(), false));
        addressRow(again, "Graben 5").performLongClick();
        AddressInputActivity erase = AppTestSupport.followStarted(again, AddressInputActivity.class);
        AppTestSupport.idleUntil(() -> erase.findViewById(R.id.erase_address_button) != null
            && erase.findViewById(R.id.erase_address_button).isShown(), 10000);
        // The erase asks first; the positive button of the latest dialog confirms it, and the
        // screen finishes once the address is removed.
        erase.findViewById(R.id.erase_address_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(erase::isFinishing, 10000);
        assertTrue(customer().getDeliveryAddresses().isEmpty());
    }

    @Test
    public void deliveryZipNeedsFourDigitsAndTheSixthAddressShowsTheLimit() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        AddressApi api = component().addressApi();
        // Five addresses are stored through the API, so the form's save below would be the sixth.
        for (int i = 1; i <= 5; i++) {
            api.addAddress(new EditAddressVO(new AddressVO(0, "", "", "Max", "Mustermann", "Male", "Österreich", "Wien",
                "1010", "Gasse " + i, "0664 111", "Delivery", false, "", "", "", "", null))).blockingGet();
        }
        AddressInputActivity screen = open(AddressInputActivity.class, AddressInputActivity.Companion.createEditIntent(app(), null, false));
        AppTestSupport.idleUntil(() -> screen.findViewById(R.id.street_house_number) != null, 10000);
        field(screen, R.id.gender).setText("Herr");
        field(screen, R.id.forename).setText("Max");
        field(screen, R.id.surname).setText("Mustermann");
        field(screen, R.id.street_house_number).setText("Gasse 6");
        field(screen, R.id.city).setText("Wien");
        field(screen, R.id.phone_number).setText("0664 111");
        // With three digits the zip gets the required-field error on the click itself, asserted
        // without any wait.
        field(screen, R.id.zip).setText("101");
        screen.findViewById(R.id.save_address_button).performClick();
        assertEquals("Pflichtfeld", field(screen, R.id.zip).getError().toString());

        field(screen, R.id.zip).setText("1010");
        // Runs the main looper's pending tasks from the text change and the first click before the
        // second click is sent.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.save_address_button).performClick();
        // With four digits the form passes, the save reaches the server, and its refusal shows as
        // an AlertDialog while the screen stays open and the count stays at five.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Du hast die größtmögliche Anzahl an Adressen gespeichert. Bitte lösche zuerst eine Adresse.",
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
        assertEquals(5, customer().getDeliveryAddresses().size());
    }

    @Test
    public void zipSearchFindsTheDeliveryAreaAndSelectsIt() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        ZipSearchActivity screen = open(ZipSearchActivity.class, ZipSearchActivity.createIntent(app()));
        // Mode 0 is Context.MODE_PRIVATE; the test types a zip only after a cartId has been
        // written to these preferences.
        SharedPreferences account = app().getSharedPreferences("shop_account", 0);
        AppTestSupport.idleUntil(() -> account.contains("cartId"), 10000);
        TextView status = screen.findViewById(R.id.zip_status_text);
        Button select = screen.findViewById(R.id.select_zip_button);

        // 9999 gets the no-delivery text and keeps the select button hidden; 1020 then shows the
        // delivery text and the button, whose tap stores that zip on the distributor in the user
        // preferences.
        field(screen, R.id.zip_input).setText("9999");
        AppTestSupport.idleUntil(status::isShown, 10000);
        assertEquals("Für diese Postleitzahl gibt es leider keine Zustellung.", status.getText().toString());
        assertFalse(select.isShown());

        field(screen, R.id.zip_input).setText("1020");
        AppTestSupport.idleUntil(select::isShown, 10000);
        assertEquals("Wir liefern nach 1020 Wien.", status.getText().toString());
        select.performClick();
        AppTestSupport.idleUntil(screen::isFinishing, 10000);
        assertEquals("1020", new UserSharedPreferences((android.app.Application) app()).getDistributor().getZip());
    }

    @Test
    public void licensesOpenTheLibrarysPage() {
        LicensesActivity screen = open(LicensesActivity.class, LicensesActivity.createIntent(app()));
        assertEquals("Lizenzen", screen.getSupportActionBar().getTitle().toString());
        // The tap on the library entry starts an ACTION_VIEW intent for its page, read back from
        // the shadow's list of started activities.
        screen.findViewById(R.id.retrofit).performClick();
        // lets Butterknife's click debouncing re-enable clicks before the next test
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent page = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://github.com/square/retrofit", page.getDataString());
    }

    @Test
    public void settingsOpenTheAccountScreensFromTheNestedScreen() {
        SettingsActivity screen = open(SettingsActivity.class, SettingsActivity.Companion.createIntent(app()));
        SettingsFragment root = AppTestSupport.fragment(screen, SettingsFragment.class);
        // The account preference opens a nested SettingsFragment tagged account; idling runs the
        // fragment transaction so the lookup by tag finds it.
        root.findPreference("account").performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        SettingsFragment account = (SettingsFragment) screen.getSupportFragmentManager().findFragmentByTag("account");
        account.findPreference("account_password").performClick();
        // getNextStartedActivity returns null when nothing was started, which would fail here with
        // a NullPointerException.
        assertEquals(ChangePasswordActivity.class.getName(),
            org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsletterTopicsShowTheSubscriptionsAndChangeThem() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        NewsletterTopicsActivity screen = open(NewsletterTopicsActivity.class, NewsletterTopicsActivity.Companion.createIntent(app()));
        android.widget.LinearLayout list = screen.findViewById(R.id.newsletter_topics_list);
        // Four topic checkboxes are expected; the first starts checked and the fourth, whose text
        // is asserted next, starts unchecked.
        AppTestSupport.idleUntil(() -> list.getChildCount() == 4 && list.isShown(), 10000);
        android.widget.CheckBox games = (android.widget.CheckBox) list.getChildAt(3);
        assertEquals("Gewinnspiele", games.getText().toString());
        assertTrue(((android.widget.CheckBox) list.getChildAt(0)).isChecked());
        assertFalse(games.isChecked());
        games.performClick();
        // Index 3 on the server is the same topic as index 3 on screen; the wait ends when the
        // server reports it subscribed.
        AppTestSupport.idleUntil(() -> component().settingsApi().getNewsletterTopics().blockingGet().body().get(3).getSubscribed(), 10000);
        // Waits until the list is shown again so the restoring tap hits a visible checkbox.
        AppTestSupport.idleUntil(list::isShown, 10000);
        // back as seeded (the biz API's customer is shared with the other tests)
        ((android.widget.CheckBox) list.getChildAt(3)).performClick();
        AppTestSupport.idleUntil(() -> !component().settingsApi().getNewsletterTopics().blockingGet().body().get(3).getSubscribed(), 10000);
    }

    @Test
    public void roundingShowsTheContributionAndSwitchesPermanentRounding() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        RoundingSettingActivity screen = open(RoundingSettingActivity.class, RoundingSettingActivity.Companion.createIntent(app()));
        androidx.appcompat.widget.SwitchCompat rounding = screen.findViewById(R.id.rounding_switch);
        // A non-empty switch text marks the setting as loaded; this customer starts with rounding
        // on and the contribution shown as € 1,37.
        AppTestSupport.idleUntil(() -> rounding.getText().length() > 0, 10000);
        assertTrue(rounding.isChecked());
        assertEquals("€ 1,37", ((TextView) screen.findViewById(R.id.rounding_user_value)).getText().toString());
        rounding.performClick();
        AppTestSupport.idleUntil(() -> !component().settingsApi().getRoundingSetting().blockingGet().body().getAufrunderSwitchState(), 10000);
        // The switch must show off and the loading view be hidden before the second tap, which
        // turns rounding back on and leaves the shared customer as it began.
        AppTestSupport.idleUntil(() -> !rounding.isChecked() && !screen.findViewById(R.id.loadingView).isShown(), 10000);
        rounding.performClick();
        AppTestSupport.idleUntil(() -> component().settingsApi().getRoundingSetting().blockingGet().body().getAufrunderSwitchState(), 10000);
    }

    @Test
    public void roundingIsOnlyForLoyaltyClubMembers() throws Exception {
        // This customer is not in the loyalty club, so the status view appears instead of the
        // setting.
        AppTestSupport.login("kein.mitglied@example.at", "test1234");
        RoundingSettingActivity screen = open(RoundingSettingActivity.class, RoundingSettingActivity.Companion.createIntent(app()));
        View status = screen.findViewById(R.id.statusView);
        AppTestSupport.idleUntil(status::isShown, 10000);
        assertTrue(AppTestSupport.visibleTexts(status).contains("Kundenclub nicht verfügbar"));
    }

    @Test
    public void loyaltyCardShowsTheCardAndItsBarcodeFullScreen() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        LoyaltyCardActivity screen = open(LoyaltyCardActivity.class, LoyaltyCardActivity.Companion.createIntent(app()));
        TextView cardNb = screen.findViewById(R.id.card_nb);
        AppTestSupport.idleUntil(() -> cardNb.getText().length() > 0, 10000);
        assertEquals("Kartennummer: 9250000012348", cardNb.getText().toString());
        screen.findViewById(R.id.card_barcode).performClick();
        // The barcode screen shows the card and member numbers and must hold a non-null image
        // drawable.
        BarcodeFullscreenActivity barcode = AppTestSupport.followStarted(screen, BarcodeFullscreenActivity.class);
        assertEquals("Kartennummer 9250000012348 · Mitgliedsnummer 9250000012348",
            ((TextView) barcode.findViewById(R.id.barcode_numbers)).getText().toString());
        assertTrue(((android.widget.ImageView) barcode.findViewById(R.id.barcode_image)).getDrawable() != null);
    }

    @Test
    public void deliveryPassAndBalanceShowTheCustomersOwn() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        DeliveryPassActivity pass = open(DeliveryPassActivity.class, DeliveryPassActivity.Companion.createIntent(app()));
        TextView state = pass.findViewById(R.id.delivery_pass_state);
        AppTestSupport.idleUntil(() -> state.getText().length() > 0, 10000);
        // The expected end date comes from the server's delivery pass, formatted dd.MM.yyyy in the
        // German locale, so the test fixes no date of its own.
        String end = new java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.GERMAN)
            .format(component().customerApi().getCustomer().blockingGet().body().getDeliveryPass().getDeliveryPassEndDate());
        assertEquals("Dein Lieferpass ist gültig bis " + end + ".", state.getText().toString());
        BalanceActivity balance = open(BalanceActivity.class, new android.content.Intent(app(), BalanceActivity.class));
        android.widget.LinearLayout list = balance.findViewById(R.id.balance_list);
        AppTestSupport.idleUntil(() -> list.getChildCount() > 0, 10000);
        // The balance list's visible texts are exactly one card name followed by its amount.
        assertEquals(java.util.Arrays.asList("BILLA Geschenkkarte", "€ 25,00"), AppTestSupport.visibleTexts(list));
    }

    @Test
    public void withoutPassOrCreditBothSayNone() throws Exception {
        AppTestSupport.login("anna@example.at", "passwort1");
        // This customer has neither a pass nor credit, so the pass text and the balance status
        // view both report none.
        DeliveryPassActivity none = open(DeliveryPassActivity.class, DeliveryPassActivity.Companion.createIntent(app()));
        TextView noneState = none.findViewById(R.id.delivery_pass_state);
        AppTestSupport.idleUntil(() -> noneState.getText().length() > 0, 10000);
        assertEquals("Du hast derzeit keinen Lieferpass.", noneState.getText().toString());
        BalanceActivity empty = open(BalanceActivity.class, new android.content.Intent(app(), BalanceActivity.class));
        View status = empty.findViewById(R.id.statusView);
        AppTestSupport.idleUntil(status::isShown, 10000);
        assertTrue(AppTestSupport.visibleTexts(status).contains("Kein Guthaben"));
    }

    @Test
    public void developerSettingsSwitchMilesAndMore() {
        DeveloperActivity screen = open(DeveloperActivity.class, DeveloperActivity.newIntent(app()));
        // Two taps toggle the flag on and then off, so it is false again when the test ends.
        assertEquals(app().getString(R.string.shop_api_base_url),
            ((TextView) screen.findViewById(R.id.developer_base_url)).getText().toString());
        screen.findViewById(R.id.developer_miles_and_more).performClick();
        assertTrue(component().appSharedPreferences().isMilesAndMoreEnabled());
        screen.findViewById(R.id.developer_miles_and_more).performClick();
        assertFalse(component().appSharedPreferences().isMilesAndMoreEnabled());
    }

    @Test
    public void shopLoginMakesTheAppsAccountAndWrongPasswordsAreTold() throws Exception {
        // server() is used without a login, so the app starts logged out and the login screen does
        // the logging in.
        AppTestSupport.server();
        LoginActivity screen = open(LoginActivity.class, LoginActivity.Companion.createIntent(app()));
        field(screen, R.id.login_email).setText("anna@example.at");
        field(screen, R.id.login_password).setText("falsch");
        screen.findViewById(R.id.login_button).performClick();
        TextView error = screen.findViewById(R.id.login_error);
        AppTestSupport.idleUntil(error::isShown, 10000);
        assertEquals("E-Mail-Adresse oder Passwort ist falsch.", error.getText().toString());
        // The wrong password shows the error and leaves the token controller logged out; the
        // correct one finishes the screen and the customer read back has the expected first name.
        assertFalse(component().tokenController().isLoggedIn());

        field(screen, R.id.login_password).setText("passwort1");
        screen.findViewById(R.id.login_button).performClick();
        AppTestSupport.idleUntil(screen::isFinishing, 10000);
        assertTrue(component().tokenController().isLoggedIn());
        assertEquals("Anna", customer().getFirstname());
    }

    @Test
    public void loyaltyClubLoginLinksTheAccount() throws Exception {
        AppTestSupport.login("max@example.at", "geheim123");
        JoeLoginActivity screen = open(JoeLoginActivity.class, JoeLoginActivity.Launcher.createIntent(app(), null));
        android.webkit.WebView web = screen.findViewById(R.id.webView);
        String page = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        // The web view's first page is the base URL plus login-with-joe; Robolectric's WebView
        // renders nothing, so the test sends the form's request itself.
        assertEquals(app().getString(R.string.shop_api_base_url) + "login-with-joe", page);
        // the page's form, as the web view sends it: card number and PIN; the answer redirects with the code
        okhttp3.Response answer = new okhttp3.OkHttpClient.Builder().followRedirects(false).build()
            .newCall(new okhttp3.Request.Builder().url(page + "?card=9250000012348&pin=2348").build()).execute();
        String next = answer.request().url().resolve(answer.header("Location")).toString();
        // A true result means the screen's WebViewClient takes this URL over instead of loading
        // it; the dialog that follows marks the linking as done.
        assertTrue(org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        assertEquals(at.billa.shopping.api.response.JoeUserState.AUTHENTICATED, customer().getJoeUserState());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog button's handler; the screen then finishes and the next started
        // activity is the app's main activity.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals("at.billa.shopping.components.main.MainActivity",
            org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordChangeChecksTheCurrentPassword() throws Exception {
        AppTestSupport.login("kein.mitglied@example.at", "test1234");
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, ChangePasswordActivity.Companion.createIntent(app()));
        field(screen, R.id.password_old).setText("falsch123");
        field(screen, R.id.password_new).setText("neuesPasswort");
        field(screen, R.id.password_repeat).setText("neuesPasswort");
        screen.findViewById(R.id.password_change_button).performClick();
        TextView error = screen.findViewById(R.id.password_change_error);
        // A wrong current password shows the error and keeps the screen open; the right one
        // finishes it.
        AppTestSupport.idleUntil(() -> error.isShown(), 10000);
        assertEquals("Das aktuelle Passwort ist falsch.", error.getText().toString());

        field(screen, R.id.password_old).setText("test1234");
        screen.findViewById(R.id.password_change_button).performClick();
        AppTestSupport.idleUntil(screen::isFinishing, 10000);
        // Logging in with the new password proves the change, and changing it back through the API
        // restores the original password for other tests.
        AppTestSupport.login("kein.mitglied@example.at", "neuesPasswort");
        component().customerApi().changePassword(new ChangePasswordVO("neuesPasswort", "test1234")).blockingGet();
    }
}
