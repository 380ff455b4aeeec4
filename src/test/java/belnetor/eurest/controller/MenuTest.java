/*
 * Drives MenuActivity against the API server through openMenu. openMenu waits until the list has
 * an adapter or a message shows, so each test asserts whichever came. The tests cover the grouped
 * list and its day cache with the expanded groups, the messages for empty, unreachable and
 * non-JSON answers, and the product detail dialog with its close buttons. They also cover rating a
 * product: blocks redrawn at once, then the server's new average, and a toast when the server is
 * gone. In the server data, restaurant 11 has a three-group menu and restaurant 12 an empty one.
 */
package belnetor.eurest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import belnetor.eurest.AppHarness;
import belnetor.eurest.R;
import belnetor.eurest.controller.helper.MessageView;
import belnetor.eurest.modal.helper.ApiAddress;

import campusapp.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppHarness {

    private MenuActivity openMenu() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        passSplash();
        // Waits for either outcome, because an error also ends loading, with a message and no
        // adapter.
        waitFor(() -> list(menu).getExpandableListAdapter() != null || message(menu) != null);
        return menu;
    }

    private static ExpandableListView list(MenuActivity menu) {
        return (ExpandableListView) menu.findViewById(R.id.menu_overzicht_list);
    }

    /** Taps the product as a user would, and gives the detail dialog that opens. */
    private static Dialog openProduct(MenuActivity menu, int group, int child) {
        ExpandableListView list = list(menu);
        // A child of a collapsed group has no flat list position, so the group is expanded first.
        list.expandGroup(group);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // A row built fresh, with no convertView, stands in as the clicked view. The child index
        // goes in as the item id.
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), position, child);
        // The click shows the detail as a Dialog, so the latest dialog is the one it opened.
        return ShadowDialog.getLatestDialog();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The drawables of five rating blocks, as resource ids. */
    private static int[] blocks(View root, int first, boolean images) {
        int[] ids = new int[5];
        for (int i = 0; i < 5; i++) {
            View block = root.findViewById(first + i);
            ids[i] = resId(images ? ((ImageView) block).getDrawable() : block.getBackground());
        }
        return ids;
    }

    @Test
    public void todaysMenuIsShownInGroupsAndCachedForTheDay() {
        settingsFilledIn("1", "11");
        MenuActivity menu = openMenu();
        ExpandableListView list = list(menu);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        View group = adapter.getGroupView(1, false, null, list);
        assertEquals("Hoofdgerecht", text(group, R.id.menu_overzicht_category_title));
        // A collapsed group shows the plus sign.
        assertEquals(View.VISIBLE, group.findViewById(R.id.menu_overzicht_category_state_plus).getVisibility());
        View row = adapter.getChildView(1, 1, false, null, list);
        assertEquals("Groentelasagne", text(row, R.id.menu_overzicht_title));
        // The price is shown with a euro sign and two decimals.
        assertEquals("\u20ac 4.90", text(row, R.id.menu_overzicht_prijs));
        assertEquals(R.drawable.beoordeling_small_empty, resId(row.findViewById(R.id.beoordeling_1).getBackground()));
        // data index 4 is the product at group 2, child 0. Nulling its price and first description
        // line shows that missing values become empty text, not "null".
        menu.menu.data.get(4).price = null;
        menu.menu.data.get(4).description.get(0).line1 = null;
        // Passing the earlier row as convertView also checks that a reused row has its old texts
        // replaced.
        adapter.getChildView(2, 0, false, row, list);
        assertEquals("", text(row, R.id.menu_overzicht_title));
        assertEquals("", text(row, R.id.menu_overzicht_prijs));
        // Expanding a group is remembered for the next opening; CacheModalTest shows Prefs holding
        // the expanded list.
        list.expandGroup(1);

        // With the server gone, the second opening can only show the menu the first one cached
        // today.
        ApiServer.stop();
        MenuActivity offline = openMenu();
        ExpandableListView offlineList = list(offline);
        assertEquals(3, offlineList.getExpandableListAdapter().getGroupCount());
        group = offlineList.getExpandableListAdapter().getGroupView(1, false, null, offlineList);
        assertTrue(offlineList.isGroupExpanded(1));
        // The restored expanded group shows the minus sign in place of the plus.
        assertEquals(View.VISIBLE, group.findViewById(R.id.menu_overzicht_category_state_minus).getVisibility());
    }

    @Test
    public void emptyUnreadableAndMissingMenusGiveTheirMessages() throws Exception {
        settingsFilledIn("1", "12");
        MenuActivity empty = openMenu();
        assertEquals(app.getString(R.string.menu_message_empty), message(empty));
        // Hide, show "again", then hide. After the last hide, no view left in the window holds the
        // text "again".
        MessageView.toggleMenuMessage(empty, null, false);
        MessageView.toggleMenuMessage(empty, "again", true);
        MessageView.toggleMenuMessage(empty, null, false);
        ArrayList<View> shown = new ArrayList<>();
        empty.getWindow().getDecorView().findViewsWithText(shown, "again", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shown.isEmpty());

        ApiServer.stop();
        // No server at all gives connection_not.
        assertEquals(app.getString(R.string.connection_not), message(openMenu()));

        // A 200 answer that is HTML, not JSON, gives api_dead, a message separate from
        // connection_not.
        HttpServer broken = serve(query -> "<html>Service Unavailable</html>");
        try {
            assertEquals(app.getString(R.string.api_dead), message(openMenu()));
        } finally {
            // Stopped in finally, with no delay, so the port is free for the next test even when
            // the assertion fails.
            broken.stop(0);
        }
    }

    @Test
    public void tappingAProductShowsItsDetailUntilClosed() {
        settingsFilledIn("1", "11");
        MenuActivity menu = openMenu();
        Dialog detail = openProduct(menu, 0, 0);
        assertTrue(detail.isShowing());
        assertEquals("Tomatensoep", text(detail.getWindow().getDecorView(), R.id.menu_detail_title));
        assertEquals("met balletjes", text(detail.getWindow().getDecorView(), R.id.menu_detail_title_sub));
        assertEquals("180 Kcal", text(detail.getWindow().getDecorView(), R.id.menu_detail_kcal));
        assertEquals("\u20ac 1.20", text(detail.getWindow().getDecorView(), R.id.menu_detail_price));
        // The first icon slot holds ab_icon and the unused second slot is INVISIBLE.
        assertEquals(R.drawable.ab_icon, resId(((ImageView) detail.findViewById(R.id.menu_detail_icon_1)).getDrawable()));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.menu_detail_icon_2).getVisibility());
        // Opening a detail reports one view of product 1101 to the server; exactly one is
        // recorded.
        waitFor(() -> ApiServer.views("prodDetail", "1101") == 1);
        detail.findViewById(R.id.menu_detail_close).performClick();
        assertFalse(detail.isShowing());

        detail = openProduct(menu, 0, 1);
        // A product without kcal shows an empty kcal text and hides the whole icons holder.
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.menu_detail_kcal));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.menu_detail_icons_holder).getVisibility());
        // view_details closes the dialog as well as menu_detail_close does.
        detail.findViewById(R.id.view_details).performClick();
        assertFalse(detail.isShowing());
    }

    @Test
    public void ratingAProductDrawsItAtOnceThenTheServersNewAverage() throws Exception {
        // Another device rates product 1103 a 2 first, so before this device's rating its average
        // draws two full large blocks.
        new URL(ApiAddress.rateAddress("1103", "another-device", 2)).openStream().close();
        settingsFilledIn("1", "11");
        MenuActivity menu = openMenu();
        Dialog detail = openProduct(menu, 1, 0);
        int full = R.drawable.beoordeling_large_full;
        int empty = R.drawable.beoordeling_large_empty;
        assertEquals(full, blocks(detail.getWindow().getDecorView(), R.id.menu_detail_beoordeling_1, false)[1]);
        assertEquals(empty, blocks(detail.getWindow().getDecorView(), R.id.menu_detail_beoordeling_1, false)[2]);

        // Tapping the fourth own block fills blocks one to four at once, before any answer from
        // the server.
        detail.findViewById(R.id.menu_give_beoordeling_4).performClick();
        int[] own = blocks(detail.getWindow().getDecorView(), R.id.menu_give_beoordeling_1, true);
        assertEquals(R.drawable.menu_detail_beoordeling_full, own[3]);
        assertEquals(R.drawable.menu_detail_beoordeling_empty, own[4]);

        // The server's average of 2 and 4 is 3.0. data index 2 is product 1103, at group 1, child
        // 0.
        waitFor(() -> "3.0".equals(menu.menu.data.get(2).avgRating));
        assertEquals("4", menu.menu.data.get(2).userRating);
        // After the new average arrives, the detail's average blocks are redrawn: the third full,
        // the fourth still empty.
        assertEquals(full, blocks(detail.getWindow().getDecorView(), R.id.menu_detail_beoordeling_1, false)[2]);
        assertEquals(empty, blocks(detail.getWindow().getDecorView(), R.id.menu_detail_beoordeling_1, false)[3]);

        ApiServer.stop();
        // Rating with the server stopped reports failure as a toast, not a message view.
        detail.findViewById(R.id.menu_give_beoordeling_1).performClick();
        waitFor(() -> app.getString(R.string.rating_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
