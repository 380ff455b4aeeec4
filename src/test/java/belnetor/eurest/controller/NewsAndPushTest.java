/*
 * Covers NewsActivity and push messages. The news list marks items whose ids sit in the Prefs push
 * queue, and tapping an item opens its detail and takes it off the queue. Back from a detail
 * starts a fresh list, and back from the list goes to the menu. deliverPush sends the GCM
 * broadcast and runs the GCMIntentService the receiver starts. The service's branch depends on the
 * package of the top running task. With the app's own package it shows a dialog that can open the
 * item. With any other package it posts a notification and stores the id for NewsActivity.
 */
package belnetor.eurest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import belnetor.eurest.AppHarness;
import belnetor.eurest.R;
import belnetor.eurest.modal.Prefs;
import belnetor.eurest.modal.services.GCMIntentService;
import belnetor.eurest.view.Banner;

import campusapp.ApiServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewsAndPushTest extends AppHarness {

    private NewsActivity openNews(Intent intent) {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // Waits until the list has an adapter or a message shows, whichever the load ends in.
        return loaded(news);
    }

    private static NewsActivity loaded(NewsActivity news) {
        waitFor(() -> list(news).getAdapter() != null || message(news) != null);
        return news;
    }

    private static ListView list(NewsActivity news) {
        return (ListView) news.findViewById(R.id.news_overzicht_list);
    }

    private static void tap(NewsActivity news, int position) {
        ListView list = list(news);
        // The item id passed is the position itself.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void back(NewsActivity news) {
        // Goes through onKeyDown, the path the activities handle back in.
        news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** What Android does with a GCM message: the broadcast to the manifest's receiver, which starts the service. */
    private void deliverPush(String newsId, String topPackage) {
        // The fake task's top activity package is what GCMIntentService checks to decide whether
        // the app is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(topPackage, topPackage + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Nieuws").putExtra("body", newsId));
        // peek leaves the intent queued, and the next line takes it off.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test creates it and
        // delivers the start with flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void newsListShowsTheItemsAndMarksThoseInThePushQueue() {
        settingsFilledIn("1", "11");
        // Queueing 102 makes the second item show its alert mark.
        Prefs.getInstance().addPushMessageQueue("102");
        NewsActivity news = openNews(null);
        assertEquals("Nieuws", news.getSupportActionBar().getTitle());
        ListView list = list(news);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Kerstmenu", text(first, R.id.news_overzicht_title));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.news_overzicht_alert).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Vanaf januari is het restaurant open van 11u30 tot 14u.", text(second, R.id.news_overzicht_excerpt));
        assertEquals(View.VISIBLE, second.findViewById(R.id.news_overzicht_alert).getVisibility());
        // Reusing the second row for position 0 hides the mark again, so a reused row never keeps
        // another item's alert.
        list.getAdapter().getView(0, second, list);
        assertEquals(View.INVISIBLE, second.findViewById(R.id.news_overzicht_alert).getVisibility());

        ApiServer.stop();
        // With the server gone, the two items come from the cache the first opening saved.
        assertEquals(2, list(openNews(null)).getAdapter().getCount());
    }

    @Test
    public void noNewsAndNoAnswerGiveTheirMessages() {
        settingsFilledIn("1", "12");
        assertEquals(app.getString(R.string.news_message_empty), message(openNews(null)));
        ApiServer.stop();
        assertEquals(app.getString(R.string.connection_not), message(openNews(null)));
    }

    @Test
    public void tappingAnItemOpensItsDetailAndBackReturns() {
        settingsFilledIn("1", "11");
        Prefs.getInstance().addPushMessageQueue("101");
        NewsActivity news = openNews(null);
        // Item 0 has a large picture, so its detail uses the pretty layout with the Banner image.
        tap(news, 0);
        assertTrue(news.findViewById(R.id.news_detail_pretty_img) instanceof Banner);
        assertEquals("Kerstmenu", text(news.findViewById(R.id.news_detail_scroll), R.id.news_detail_pretty_title));
        // Opening the item takes 101 off the push queue at once. The view is reported to the
        // server afterwards.
        assertFalse(Prefs.getInstance().isInPushMessageQueue("101"));
        waitFor(() -> ApiServer.views("newsDetail", "101") == 1);

        // Back from a detail starts a new NewsActivity showing the list.
        back(news);
        news = loaded(startNext(NewsActivity.class));
        tap(news, 1);
        // Item 1 has no large picture and uses the simple layout.
        assertEquals("Nieuwe openingsuren", text(news.findViewById(R.id.news_detail_scroll), R.id.news_detail_simple_title));

        news = openNews(null);
        // An id the news does not contain shows news_message_nosuch in place of a detail.
        news.showNewsDetails("999");
        assertEquals(app.getString(R.string.news_message_nosuch), message(news));
        back(news);
        // Back from the list starts MenuActivity with the extra activity=news.
        assertEquals("news", startNext(MenuActivity.class).getIntent().getStringExtra("activity"));
    }

    @Test
    public void pushWithTheAppInFrontAsksAndOpensTheItem() {
        settingsFilledIn("1", "11");
        Robolectric.buildActivity(MenuActivity.class).setup();
        // The app's own package on top takes the in-front branch.
        deliverPush("102", app.getPackageName());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.custom_dialog_onpushmessage), shadowOf(dialog).getMessage().toString());
        // The id is queued as soon as the push arrives, before the dialog is answered.
        assertTrue(Prefs.getInstance().isInPushMessageQueue("102"));

        // Accepting opens NewsActivity straight on item 102's detail, and the stored new push
        // message is cleared.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NewsActivity news = loaded(startNext(NewsActivity.class));
        assertEquals("Nieuwe openingsuren", text(news.findViewById(R.id.news_detail_scroll), R.id.news_detail_simple_title));
        assertNull(Prefs.getInstance().getNewPushMessage());
    }

    @Test
    public void pushWithTheAppInTheBackgroundPostsANotificationThatOpensNews() {
        settingsFilledIn("1", "11");
        Robolectric.buildActivity(MenuActivity.class).setup();
        // Another package on top takes the background branch.
        deliverPush("101", "org.example.other");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.push_notificationbar_title), notification.tickerText.toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NewsActivity.class.getName(), opens.getComponent().getClassName());
        // The id is kept as the new push message, which NewsActivity reads when the notification
        // opens it.
        assertEquals("101", Prefs.getInstance().getNewPushMessage());
    }
}
