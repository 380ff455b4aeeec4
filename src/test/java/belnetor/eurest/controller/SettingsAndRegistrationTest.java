/*
 * Drives SettingsActivity's preferences and push registration against the API server. The activity
 * fills its preferences after loading the campus list, so loaded waits for pref_campus or a
 * message. A campus or restaurant choice starts a fresh SettingsActivity, which each test picks up
 * through startNext. The server records a registration for DEVICE, and pushId reads the push id
 * from it to check push being switched off and on. The last two tests check registration on a
 * first start and with no server.
 */
package belnetor.eurest.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ExpandableListView;

import belnetor.eurest.AppHarness;
import belnetor.eurest.R;
import belnetor.eurest.modal.Prefs;
import belnetor.eurest.modal.PushModal;

import campusapp.ApiServer;

import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsAndRegistrationTest extends AppHarness {

    private SettingsActivity loaded(SettingsActivity settings) {
        waitFor(() -> settings.findPreference("pref_campus") != null || message(settings) != null);
        return settings;
    }

    private SettingsActivity openSettings(boolean init) {
        // init true selects first-run mode, in which StartAndNavigationTest shows pref_push
        // absent.
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("init", init);
        return loaded(Robolectric.buildActivity(SettingsActivity.class, intent).setup().get());
    }

    /** What the user's choice in a preference's dialog or checkbox does. */
    private static void choose(Preference preference, Object value) {
        // Calls the change listener as the dialog would, without persisting the value. A
        // preference with no listener throws NullPointerException here.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    private String pushId() {
        // Null when the server holds no registration for DEVICE; otherwise that record's pushId.
        return ApiServer.registration(DEVICE) == null ? null : ApiServer.registration(DEVICE).get("pushId");
    }

    @Test
    public void choosingACampusListsItsRestaurantsAndTakesTheFirst() {
        SettingsActivity settings = openSettings(true);
        ListPreference campus = (ListPreference) settings.findPreference("pref_campus");
        ListPreference restaurant = (ListPreference) settings.findPreference("pref_restaurant");
        assertArrayEquals(new CharSequence[] {"Campus Noord", "Campus Zuid", "Campus Oost"}, campus.getEntries());
        // With no campus chosen, the restaurant list is disabled and its summary asks for a campus
        // first.
        assertFalse(restaurant.isEnabled());
        assertEquals(app.getString(R.string.campus_first), restaurant.getSummary());

        // Choosing campus 1 stores it and starts a new settings screen. That screen lists campus
        // 1's restaurants and stores the first one, 11.
        choose(campus, "1");
        assertEquals("1", Prefs.getInstance().getPrefCampusId());
        settings = loaded(startNext(SettingsActivity.class));
        restaurant = (ListPreference) settings.findPreference("pref_restaurant");
        assertArrayEquals(new CharSequence[] {"Restaurant Atrium", "Cafetaria Kaai"}, restaurant.getEntries());
        assertEquals("11", Prefs.getInstance().getPrefRestaurantId());
        assertEquals("Restaurant Atrium", restaurant.getSummary());

        choose(restaurant, "12");
        settings = loaded(startNext(SettingsActivity.class));
        assertEquals("Cafetaria Kaai", settings.findPreference("pref_restaurant").getSummary());
        assertEquals("12", Prefs.getInstance().getPrefRestaurantId());

        // Changing campus replaces the restaurant with the new campus's first, 21, even though 12
        // was chosen before.
        choose(settings.findPreference("pref_campus"), "2");
        loaded(startNext(SettingsActivity.class));
        assertEquals("21", Prefs.getInstance().getPrefRestaurantId());
    }

    @Test
    public void campusWithoutRestaurantsAndServerDownAreReported() throws Exception {
        // Campus 3 has no restaurants. The list stays disabled and a campus_empty toast tells the
        // user why.
        Prefs.getInstance().setPrefCampusId("3");
        SettingsActivity settings = openSettings(false);
        assertFalse(settings.findPreference("pref_restaurant").isEnabled());
        assertEquals(app.getString(R.string.campus_empty), ShadowToast.getTextOfLatestToast());

        ApiServer.stop();
        assertEquals(app.getString(R.string.connection_not), message(openSettings(false)));

        // The campus list succeeds empty (status 1), but every other call answers status 0. The
        // screen reports that as connection_not, the same as no server at all.
        HttpServer refusing = serve(query -> query.contains("mode=campussus")
                ? "{\"status\":\"1\",\"data\":[],\"error_message\":\"\"}"
                : "{\"status\":\"0\",\"error_message\":\"no such campus\"}");
        try {
            assertEquals(app.getString(R.string.connection_not), message(openSettings(false)));
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void pushCheckboxTurnsPushOffAndOnAtTheServer() {
        settingsFilledIn("1", "11");
        CheckBoxPreference push = (CheckBoxPreference) openSettings(false).findPreference("pref_push");
        assertTrue(push.isChecked());

        // Unchecking records -1 as the push id at the server and turns push off in Prefs.
        choose(push, false);
        waitFor(() -> "-1".equals(pushId()));
        assertFalse(Prefs.getInstance().getPrefPush());

        choose(push, true);
        // Checking again puts the GCM registration id back at the server, along with restaurant
        // 11.
        waitFor(() -> pushId() != null && pushId().equals(GCMRegistrar.getRegistrationId(app)));
        assertEquals("11", ApiServer.registration(DEVICE).get("restaurantId"));
    }

    @Test
    public void eachStartRegistersTheDeviceSoTheNextStartLoadsTheMenu() {
        // A first start with nothing chosen still registers the device with GCM and the server,
        // and only then sets registered in Prefs.
        Robolectric.buildActivity(MenuActivity.class).setup();
        passSplash();
        waitFor(() -> Prefs.getInstance().getPrefRegistered());
        assertTrue(GCMRegistrar.isRegistered(app));
        assertEquals(GCMRegistrar.getRegistrationId(app), pushId());

        Prefs.getInstance().setPrefCampusId("1");
        Prefs.getInstance().setPrefRestaurantId("11");
        // Once campus and restaurant are set, the next start loads the menu.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        passSplash();
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.menu_overzicht_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertNotNull(list.getExpandableListAdapter());
    }

    @Test
    public void aRegistrationThatTheServerDoesNotTakeLeavesTheDeviceUnregistered() {
        ApiServer.stop();
        // registerPush is called directly, with no looper run, and the assertions follow at once.
        // A server that cannot be reached leaves registered false and no record kept.
        new PushModal(app, new PushController(app)).registerPush();
        assertFalse(Prefs.getInstance().getPrefRegistered());
        assertNull(ApiServer.registration(DEVICE));
    }
}
