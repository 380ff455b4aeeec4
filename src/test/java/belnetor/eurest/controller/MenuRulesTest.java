/*
 * Checks two rules of the menu screen without a server. MenuActivity.setProductsInGroups turns the
 * product list into groups, one for each run of equal groupId, and keeps each product's index.
 * MenuItemRatingController.showRatingListView draws a rating string as five small blocks. Each
 * block is empty, half or full, and the test traces six ratings through them.
 */
package belnetor.eurest.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;

import belnetor.eurest.AppHarness;
import belnetor.eurest.R;
import belnetor.eurest.controller.helper.ExpandListGroup;
import belnetor.eurest.modal.data.Menu;
import belnetor.eurest.modal.data.Product;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuRulesTest extends AppHarness {

    /**
     * Only the fields the grouping reads are set. imgURL is empty rather than null.
     */
    private static Product product(String groupId) {
        Product product = new Product();
        product.groupId = groupId;
        product.groupDescription = "group " + groupId;
        product.imgURL = "";
        return product;
    }

    @Test
    public void productsAreGroupedByRunsOfGroupIdAndKeepTheirPositions() {
        // Built but not set up, so onCreate never loads a menu and the grouping sees only the data
        // set below.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).get();
        activity.menu = new Menu();
        // A,A,B,A gives three groups, not two: the last A starts a new run after B.
        activity.menu.data = new ArrayList<>(List.of(product("A"), product("A"), product("B"), product("A")));

        ArrayList<ExpandListGroup> groups = activity.setProductsInGroups();
        assertEquals(3, groups.size());
        assertEquals("group A", groups.get(0).name);
        assertEquals(2, groups.get(0).products.size());
        assertEquals("group B", groups.get(1).name);
        // listPosition is the product's index in menu.data. The last product sits at 3, the second
        // A at 1.
        assertEquals(3, groups.get(2).products.get(0).listPosition);
        assertEquals(1, groups.get(0).products.get(1).listPosition);

        activity.menu.data.clear();
        // Empty data gives no groups, not one empty group.
        assertEquals(0, activity.setProductsInGroups().size());
    }

    @Test
    public void ratingBlocksTurnHalfAtEachHalfAndFullAtEachWholePoint() {
        // Set up here because the row layout is inflated with this activity as its context.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.list_menu_overzicht, null);
        MenuItemRatingController controller = new MenuItemRatingController(activity, null);
        int e = R.drawable.beoordeling_small_empty;
        int h = R.drawable.beoordeling_small_half;
        int f = R.drawable.beoordeling_small_full;
        // Traced through: 0.4 is below half, so all blocks are empty. 3.7 gives three full blocks,
        // a half fourth for the .7 and an empty fifth. 4.5 gives four full and a half fifth.
        String[] ratings = {"0.4", "0.5", "1", "3.7", "4.5", "5"};
        int[][] expected = {{e, e, e, e, e}, {h, e, e, e, e}, {f, e, e, e, e}, {f, f, f, h, e}, {f, f, f, f, h}, {f, f, f, f, f}};
        for (int r = 0; r < ratings.length; r++) {
            controller.showRatingListView(row, ratings[r]);
            int[] shown = new int[5];
            for (int i = 0; i < 5; i++) {
                // Reads the five block ids as beoordeling_1 + i, which holds only while R assigns
                // them consecutively.
                shown[i] = shadowOf(row.findViewById(R.id.beoordeling_1 + i).getBackground()).getCreatedFromResId();
            }
            assertArrayEquals(ratings[r], expected[r], shown);
        }
    }
}
