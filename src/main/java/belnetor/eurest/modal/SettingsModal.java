/*
 * Fetches the campus list and, for a chosen campus, its restaurant list from the server, each
 * request carrying the device id read once in the constructor. Each fetch parses the JSON body
 * with Gson and reports through SettingsModalCallbackInterface: the complete method when status is
 * "1", onTaskFailed otherwise. A successful fetch also keeps its list, and the two lookup methods
 * search those kept lists. So getCampussus must have succeeded before getCampusFromId, and
 * getRestaurants before getRestaurantFromId.
 */
package belnetor.eurest.modal;

import android.content.Context;
import android.telephony.TelephonyManager;

import belnetor.eurest.modal.data.Campus;
import belnetor.eurest.modal.data.Campussus;
import belnetor.eurest.modal.data.Restaurant;
import belnetor.eurest.modal.data.Restaurants;
import belnetor.eurest.modal.helper.ApiAddress;
import belnetor.eurest.modal.helper.NetworkRequest;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;

public class SettingsModal {

    private SettingsModalCallbackInterface callback;
    private Context context;
    private NetworkRequest networkRequest;
    /**
     * Replaced only by a successful fetch, so a failed later request leaves the previous list in
     * place.
     */
    private Campussus campussus;
    private Restaurants restaurants;
    private String deviceID;

    public SettingsModal(Context context, SettingsModalCallbackInterface callback) {
        this.context = context;
        this.callback = callback;
        networkRequest = new NetworkRequest(this.context);
        //device id
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceID = manager.getDeviceId();
    }
    /**
     * Returns the first campus whose id equals id, or null when none matches; campussus stays null
     * until a fetch has succeeded.
     */
    public Campus getCampusFromId(String id) {
        for(Campus camp : campussus.data) {
            if(camp.campusId.equals(id)) {
                return camp;
            }
        }
        return null;
    }
    public Restaurant getRestaurantFromId(String id) {
        for(Restaurant rest : restaurants.data) {
            if(rest.restaurantId.equals(id)) {
                return rest;
            }
        }
        return null;
    }
    public void getCampussus() {
            String requestUrl = ApiAddress.campussusAddress(deviceID);
            Reader data = networkRequest.doGetRequest(requestUrl);
            if (data != null) {
                Gson gson = new Gson();
                try {
            	    Campussus tempCampussus = gson.fromJson(data, Campussus.class);
            	    if(tempCampussus != null) {
            	        // A parsed reply with another status gets a different message from a
            	        // missing, null or unparsable one. This lets the callback tell a refusal
            	        // by the server from a transport or format problem.
            	        if ("1".equals(tempCampussus.status)) {
                            campussus = tempCampussus;
                            callback.onSettingsCampussusTaskComplete(tempCampussus);
                        } else {
                            callback.onTaskFailed("there was an error message");
                        }
                    } else {
                        callback.onTaskFailed("something went wrong");
                    }
                } catch (JsonSyntaxException ex) {
                    callback.onTaskFailed("something went wrong");
                }
            } else {
                callback.onTaskFailed("something went wrong");
            }
    }

    /**
     * currentCampussId selects whose restaurants are requested, and the same status rules as in
     * getCampussus decide the callback.
     */
    public void getRestaurants(String currentCampussId) {

            String requestUrl = ApiAddress.restaurantsAddress(currentCampussId, deviceID);
            Reader data = networkRequest.doGetRequest(requestUrl);
            if (data != null) {
                Gson gson = new Gson();
                try {
                    Restaurants tempRestaurants = gson.fromJson(data, Restaurants.class);
                    if (tempRestaurants != null) {
                        if ("1".equals(tempRestaurants.status)) {
                            // Only the restaurants of the most recently fetched campus are kept,
                            // so getRestaurantFromId searches that campus alone.
                            restaurants = tempRestaurants;
                            callback.onSettingsRestaurantsTaskComplete(tempRestaurants);
                        } else {
                            callback.onTaskFailed("there was an error message");
                        }
                    } else {
                        callback.onTaskFailed("something went wrong");
                    }
                } catch (JsonSyntaxException ex) {
                    callback.onTaskFailed("something went wrong");
                }
            } else {
                callback.onTaskFailed("something went wrong");
            }

    }
    public interface SettingsModalCallbackInterface {
        public void onSettingsCampussusTaskComplete(Campussus campussus);
        public void onSettingsRestaurantsTaskComplete(Restaurants restaurants);
        public void onTaskFailed(String message);
    }
}
