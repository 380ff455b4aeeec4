/*
 * Covers the first start and the moves between screens. A fresh MenuActivity shows the splash
 * dialog at once. Once it passes, an alert asks for settings, and accepting opens SettingsActivity
 * in first-run mode, titled "Welkom" and without pref_push. With settings filled in, the action
 * bar items news, settings, food and home each start the matching activity. Back from news or
 * settings starts MenuActivity, with its activity extra naming the screen it came from.
 */
package belnetor.eurest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import belnetor.eurest.AppHarness;
import belnetor.eurest.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartAndNavigationTest extends AppHarness {

    @Test
    public void freshStartShowsSplashThenAsksForSettingsInFirstRunMode() {
        Robolectric.buildActivity(MenuActivity.class).setup();
        Dialog splash = ShadowDialog.getLatestDialog();
        // The splash shows as soon as setup ends, before any looper time passes.
        assertTrue(splash.isShowing());

        passSplash();
        assertFalse(splash.isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.startactivity_message_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SettingsActivity settings = startNext(SettingsActivity.class);
        assertEquals("Welkom", settings.getSupportActionBar().getTitle());
        waitFor(() -> settings.findPreference("pref_campus") != null);
        // First-run mode leaves the push checkbox out.
        assertNull(settings.findPreference("pref_push"));
    }

    @Test
    public void actionBarItemsHomeAndBackMoveBetweenTheScreens() {
        settingsFilledIn("1", "11");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        passSplash();
        shadowOf(menu).clickMenuItem(R.id.menu_news);
        // Leaving the menu for news finishes the menu activity.
        assertTrue(menu.isFinishing());
        NewsActivity news = startNext(NewsActivity.class);

        shadowOf(news).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = startNext(SettingsActivity.class);
        assertEquals("Instellingen", settings.getSupportActionBar().getTitle());

        shadowOf(settings).clickMenuItem(R.id.menu_news);
        news = startNext(NewsActivity.class);
        news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu = startNext(MenuActivity.class);
        // The activity extra names the screen that back came from.
        assertEquals("news", menu.getIntent().getStringExtra("activity"));

        shadowOf(menu).clickMenuItem(R.id.menu_settings);
        settings = startNext(SettingsActivity.class);
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("settings", startNext(MenuActivity.class).getIntent().getStringExtra("activity"));

        // The news activity from earlier still handles action bar clicks. Home and food both lead
        // to MenuActivity.
        shadowOf(news).clickMenuItem(android.R.id.home);
        startNext(MenuActivity.class);
        shadowOf(news).clickMenuItem(R.id.menu_food);
        startNext(MenuActivity.class);
    }
}
