/*
 * Checks that a saved menu is loaded back only on the day it was saved. An older stored date makes
 * loadStoredMenu give null and clears the remembered expanded groups. Saving today's news does not
 * make that old menu current again. A menu whose product has no average rating is not loaded back
 * either.
 */
package belnetor.eurest.modal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import belnetor.eurest.AppHarness;
import belnetor.eurest.modal.data.Menu;
import belnetor.eurest.modal.data.News;
import belnetor.eurest.modal.data.NewsItem;
import belnetor.eurest.modal.data.Product;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CacheModalTest extends AppHarness {

    /**
     * Status "1" and a single product carrying the given average rating.
     */
    private static Menu menu(String avgRating) {
        Product product = new Product();
        product.avgRating = avgRating;
        Menu menu = new Menu();
        menu.status = "1";
        menu.data = new ArrayList<>(List.of(product));
        return menu;
    }

    @Test
    public void aCachedMenuCountsOnlyOnTheDayItWasSaved() {
        CacheModal.saveMenu(app, menu("3.5"));
        assertEquals("3.5", CacheModal.loadStoredMenu(app).data.get(0).avgRating);

        // Group 2 is marked expanded, then the stored date is moved into the past.
        Prefs.getInstance().addExpandedList("2");
        Prefs.getInstance().setPrefMenuStoredDate("01-01-2000");
        // The stale menu loads as null and the expanded group is forgotten with it.
        assertNull(CacheModal.loadStoredMenu(app));
        assertFalse(Prefs.getInstance().isInExpandedList("2"));

        // today's news does not make yesterday's menu current
        News news = new News();
        NewsItem item = new NewsItem();
        // imgL is empty rather than null.
        item.imgL = "";
        news.data = new ArrayList<>(List.of(item));
        CacheModal.saveNews(app, news);
        assertNotNull(CacheModal.loadStoredNews(app));
        assertNull(CacheModal.loadStoredMenu(app));

        // With the date current again, a product with a null avgRating still loads back as no
        // menu.
        CacheModal.saveMenu(app, menu(null));
        assertNull(CacheModal.loadStoredMenu(app));
    }
}
