/*
 * Stores and reads the app's settings through one shared Prefs object. These settings are the
 * chosen campus and restaurant, the push switch and registration flag, the last stored menu and
 * news dates, and two comma-separated id lists for push messages and expanded entries. Each
 * accessor opens the named preference file anew, and each write uses commit, so a later getter on
 * the same thread sees the new value. Each list is kept as a single string: add appends, isIn
 * splits on commas and compares whole entries, and remove rebuilds the string without the matching
 * ones.
 */
package belnetor.eurest.modal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Singleton holding the app's settings. Every accessor reads and writes the private file
 * "com.belnetor.eurest" through the stored context, so Initialize must run before any getter or
 * setter, or the context is still null.
 */
public class Prefs {

    private SharedPreferences mMyPreferences;
    /**
     * The one shared instance, created lazily by getInstance and then reused by every caller.
     */
    private static Prefs mInstance;
    private Context context;

    private Prefs() {
    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call;
     * it has no context until Initialize is called on it.
     */
    public static Prefs getInstance() {
        if (mInstance == null) {
            mInstance = new Prefs();
        }
        return mInstance;
    }

    /**
     * Calling it again replaces the stored context for all accessors, since they all read this one
     * field.
     */
    public void Initialize(Context ctxt) {
        context = ctxt;
        mMyPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
//------------------------------------------------Setters-------------------------------------------
    //settings
    //settings campus
    public void setPrefCampusId(String val) {
        // commit writes the change synchronously before returning, and its success result is
        // ignored here; every other write in this class follows the same pattern.
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        prefs.edit().putString("campusId", val).commit();
    }
    //settings restaurant
    public void setPrefRestaurantId(String val) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        prefs.edit().putString("restaurantId", val).commit();
    }
    //settings restaurant name
    public void setPrefRestaurantName(String val) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        prefs.edit().putString("restaurantName", val).commit();
    }
    //settings push
    public void setPrefPush(boolean val) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        prefs.edit().putBoolean("push", val).commit();
    }
    //Store the last updated time for the menu.
    public void setPrefMenuStoredDate(String val) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        prefs.edit().putString("menuStoredDate", val).commit();
    }
    //Store the last updated time of the News date.
    public void setPrefNewsStoredDate(String val) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        prefs.edit().putString("newsStoredDate", val).commit();
    }
    //whether the device is registered for push or not
    public void setPrefRegistered(boolean val) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        prefs.edit().putBoolean("registered", val).commit();
    }
        //the id of the new pushmessage, if there was one
    public String getNewPushMessage() {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        // Returns null when no message id has been stored.
        return prefs.getString("newPushMessage", null);
    }
    public void setNewPushMessage(String s) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        prefs.edit().putString("newPushMessage", s).commit();
    }
//-----------------------------------------Getters--------------------------------------------------
    public String getPrefCampusId() {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        // Both ids fall back to null, so callers can tell that no campus or restaurant was ever
        // chosen.
        return prefs.getString("campusId", null);
    }
    public String getPrefRestaurantId() {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        return prefs.getString("restaurantId", null);
    }
    public String getPrefMenuStoredDate() {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        // The two dates fall back to an empty string when none has been stored yet.
        return prefs.getString("menuStoredDate", "");
    }
    public String getPrefNewsStoredDate() {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        return prefs.getString("newsStoredDate", "");
    }
    public String getPrefRestaurantName() {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        // Falls back to a fixed default name until a restaurant name has been set.
        return prefs.getString("restaurantName", "Eurest");
    }
    public boolean getPrefPush() {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        // Push counts as on until it is switched off, while the registered flag below starts as
        // false.
        return prefs.getBoolean("push", true);
    }
    public boolean getPrefRegistered() {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        return prefs.getBoolean("registered", false);
    }

//--------------------------------------------------------------------------------------------------
    //comma-separated list of push message ids
    public String getPushMessageQueue() {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        return prefs.getString("pushMessageQueue", null);
    }
    public void addPushMessageQueue(String s) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        // Appends without checking for duplicates: stored "a,b" plus "c" becomes "a,b,c", and with
        // nothing stored the result is just "c".
        String tempString = prefs.getString("pushMessageQueue", null);
        if(tempString != null) {
            tempString += ","+s;
        } else {
            tempString = s;
        }
        prefs.edit().putString("pushMessageQueue", tempString).commit();
    }
    public boolean isInPushMessageQueue(String s) {
        boolean bool = false;
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        String tempString = prefs.getString("pushMessageQueue", null);
        if(tempString != null) {
            // Matching is on whole entries, so "12" is not found in "112,3"; with nothing stored
            // the answer is false.
            String splits[] = tempString.split(",");
            if(splits.length > 0) {
                for(int i = 0; i < splits.length; i++) {
                    if(splits[i].equals(s)) {
                        bool = true;
                        break;
                    }
                }
            }
        }
        return bool;
    }
    /**
     * Removes every entry equal to s, duplicates included: "a,b,a" minus "a" leaves "b".
     */
    public void removePushMessageQueue(String s) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        String tempString = prefs.getString("pushMessageQueue", null);
        // Stays null when nothing is stored, and putString with null removes the key, so an absent
        // queue stays absent.
        String tempQueue = null;
        if(tempString != null) {
            // Starting from an empty string means that removing the last entry stores "" rather
            // than removing the key.
            tempQueue = "";
            String splits[] = tempString.split(",");
            if(splits.length > 0) {
                for(int i = 0; i < splits.length; i++) {
                    if(!splits[i].equals(s)) {
                        // Commas go only between kept entries, so no leading or trailing comma is
                        // written.
                        if(!tempQueue.isEmpty()) {
                            tempQueue += ","+splits[i];
                        } else {
                            tempQueue = splits[i];
                        }
                    }
                }
            }
        }
        prefs.edit().putString("pushMessageQueue", tempQueue).commit();
    }
    //comma-separated list of ids that have been expanded
    public void addExpandedList(String s) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        // Same append scheme as addPushMessageQueue: stored "4" plus "7" becomes "4,7", and a
        // repeated id is stored again.
        String tempString = prefs.getString("expandedList", null);
        if(tempString != null) {
            tempString += ","+s;
        } else {
            tempString = s;
        }
        prefs.edit().putString("expandedList", tempString).commit();
    }
    public boolean isInExpandedList(String s) {
        boolean bool = false;
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        String tempString = prefs.getString("expandedList", null);
        if(tempString != null) {
            // Same whole-entry comparison as isInPushMessageQueue.
            String splits[] = tempString.split(",");
            if(splits.length > 0) {
                for(int i = 0; i < splits.length; i++) {
                    if(splits[i].equals(s)) {
                        bool = true;
                        break;
                    }
                }
            }
        }
        return bool;
    }
    public void removeFromExpandedList(String s) {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        // Same rebuild as removePushMessageQueue: every matching entry is dropped, and a list
        // emptied this way is stored as "".
        String tempString = prefs.getString("expandedList", null);
        String tempQueue = null;
        if(tempString != null) {
            tempQueue = "";
            String splits[] = tempString.split(",");
            if(splits.length > 0) {
                for(int i = 0; i < splits.length; i++) {
                    if(!splits[i].equals(s)) {
                        if(!tempQueue.isEmpty()) {
                            tempQueue += ","+splits[i];
                        } else {
                            tempQueue = splits[i];
                        }
                    }
                }
            }
        }
        prefs.edit().putString("expandedList", tempQueue).commit();
    }
    public void clearExpandedList() {
        final SharedPreferences prefs = context.getSharedPreferences("com.belnetor.eurest",Context.MODE_PRIVATE);
        // Stores an empty string rather than removing the key, so isInExpandedList finds no
        // non-empty id afterwards.
        prefs.edit().putString("expandedList", "").commit();
    }
}
