package belnetor.eurest.modal;

import android.content.Context;
import android.telephony.TelephonyManager;

import belnetor.eurest.modal.data.Menu;
import belnetor.eurest.modal.data.Product;
import belnetor.eurest.modal.data.Rate;
import belnetor.eurest.modal.helper.ApiAddress;
import belnetor.eurest.modal.helper.NetworkRequest;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides all capability for menu
 */
public class MenuModal {
    /** The activity class */
    private Context context;

    /** Menu model */
    private Menu menu;

    /** Phone DeviceID */
    private String deviceID;
    private NetworkRequest networkRequest;
    private MenuModalCallbackInterface callback;

    /**
     * Default constructor for the menu modal
     * 
     * @param context activity Class
     * @param callback
     */
    public MenuModal(Context context, MenuModalCallbackInterface callback){
        this.context = context;
        this.callback = callback;

        networkRequest = new NetworkRequest(this.context);
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission and can return null, and that null is
        // passed on in every API address.
        deviceID = tm.getDeviceId();
    }

    /**
     * fetches the menu items from the provider API and gets it cached data if the API is not available
     */
    public void getMenu(){
        // Get cached menu
        boolean showedCachedVersion = false;
        // The cached menu is delivered first; if the request then succeeds, onMenuTaskComplete
        // runs a second time with fresh data.
        menu = CacheModal.loadStoredMenu(context);
        if (menu != null) {
            showedCachedVersion = true;
            callback.onMenuTaskComplete(menu);
        }

        String adress;
        //Get current date
        String restId = Prefs.getInstance().getPrefRestaurantId();
        // Day-month-year with two-digit day and month, the same format the cache date uses.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        String dateText =  df.format(date);

        // Get menu from API
        adress = ApiAddress.menuAdress(restId,dateText, deviceID);
        Reader jsonMenu = networkRequest.doGetRequest(adress);

        // Check to see if we have received json string
        if(jsonMenu != null) {
            Gson gson = new Gson();
            try{
                // The field is replaced only by a successful response, so a cached menu already
                // shown stays in place when the server fails.
                Menu tempMenu = gson.fromJson(jsonMenu, Menu.class);
                if(tempMenu != null){
                    // Only status "1" counts as success, and only such a menu is cached.
                    if("1".equals(tempMenu.status)){
                        menu = tempMenu;
                        CacheModal.saveMenu(context, menu);
                        callback.onMenuTaskComplete(menu);
                    }else{
                        // Failures are reported only when no cached menu has already been shown.
                        if (!showedCachedVersion) {
                            callback.onTaskFailed("something went wrong");
                        }
                    }
                }else{
                    if (!showedCachedVersion) {
                        callback.onTaskFailed("something went wrong");
                    }
                }

            }catch(JsonSyntaxException e){
                if (!showedCachedVersion) {
                    // Unparsable JSON gets its own message, separate from other failures.
                    callback.onTaskFailed("api_dead");
                }
            }
        }else{
            if (!showedCachedVersion) {
                callback.onTaskFailed("something went wrong");
            }
        }


    }

    /**
     * Sends a view stat for the menu item detail to the API
     * 
     * @param menuItemId The menu item ID as literal string
     */
    public void sendMenuDetailStats(String menuItemId){
        String adress = ApiAddress.menuDetailAdress(menuItemId,deviceID);
        // The response is ignored; no callback runs for this request.
        networkRequest.doGetRequest(adress);
    }


    /**
     * checks if the menu is empty
     * 
     * @return boolean true/false
     */
    public boolean menuEmpty() {
        if(menu == null) return true;
        else if(menu.data.size() <= 0) return true;
        else{
            return false;
        }
    }

    /**
     * rates a product for a given user according to the deviceID
     * 
     * @param product Product instance
     * @param rating The value of the rating for the producr
     */
    public void rateProduct(Product product, int rating){
        String adress = ApiAddress.rateAddress(product.prodMenuId, deviceID, rating);
        Reader json = networkRequest.doGetRequest(adress);

        if(json != null) {
            Gson gson = new Gson();
            try {
                Rate rate = gson.fromJson(json, Rate.class);
                if (rate != null) {
                    // Rating has no cache fallback, so every failure is reported.
                    callback.onRateTaskComplete(product, rate);
                }else{
                    callback.onTaskFailed("something went wrong");

                }
            }catch(JsonSyntaxException e){
                callback.onTaskFailed("something went wrong");

            }
        }else{
            callback.onTaskFailed("something went wrong");
        }

    }

    public interface MenuModalCallbackInterface
    {
        void onMenuTaskComplete(Menu data);
        void onTaskFailed(String msg);
        void onRateTaskComplete(Product data, Rate rate);
    }
}
