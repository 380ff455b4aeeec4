/*
 * Registers the device for push messages in two steps. First GCM supplies a registration id. Then
 * the app's own server receives that id with the device id, the chosen restaurant id, a language
 * code and the device type. The server's JSON answer goes to PushModalCallbackInterface:
 * onRegistrationTaskComplete for status "1", onTaskFailed for anything else. Unregistering sends
 * "-1" in place of an id through the same server call.
 */
package belnetor.eurest.modal;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import belnetor.eurest.modal.data.Register;
import belnetor.eurest.modal.helper.ApiAddress;
import belnetor.eurest.modal.helper.NetworkRequest;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;

public class PushModal {

    Context context;
    private PushModalCallbackInterface callback;
    /**
     * Filled by registerPushGoogleSide and cleared by unRegisterPush.
     */
    String regId;

    public PushModal(Context context, PushModalCallbackInterface callback) {
        this.context = context;
        this.callback = callback;
    }

    public void registerPush() {
        registerPushGoogleSide();
        // registerPushEurestSide makes the callback for the server's answer.
        // GCM registers asynchronously: until it has, the id read at once is "".
        if (regId != null && !regId.equals("")) {
            registerPushEurestSide(regId);
        } else {
            callback.onTaskFailed("something went wrong");
        }
    }

    public void unRegisterPush() {
        // The server answer still comes through the callback, so a successful unregistration also
        // calls onRegistrationTaskComplete.
        registerPushEurestSide("-1");
        regId = null;
    }

    private void unRegisterPushGoogleSide() {
        // checkDevice and checkManifest throw if the device or the manifest cannot support GCM, so
        // no registration call is attempted then.
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        if (GCMRegistrar.isRegistered(context)) {
            GCMRegistrar.unregister(context);
            Log.w("push", "unregistered at google " + regId);
        }
    }

    private void registerPushGoogleSide() {
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        if (!GCMRegistrar.isRegistered(context)) {
            GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
            regId = GCMRegistrar.getRegistrationId(context);
            Log.w("push", "new registered as " + regId);
        } else {

            regId = GCMRegistrar.getRegistrationId(context);
            Log.w("push", "already registered as " + regId);
        }
    }

    public void registerPushEurestSide(String regId) {

        //get imei
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device id needs the phone-state permission, and the restaurant id below
        // comes from Prefs, so Prefs must be initialized first.
        String imei = tManager.getDeviceId();
        //get restaurantid
        String restaurantId = Prefs.getInstance().getPrefRestaurantId();
        //get language
        String language = "2";
        //devicetype
        String type = "Android";

        String pushAddress = ApiAddress.pushRegAddress(regId, language, restaurantId, imei, type);

        NetworkRequest requestInstance = new NetworkRequest(context);
        Reader data = requestInstance.doGetRequest(pushAddress);
        if (data != null) {
            Gson gson = new Gson();
            try {
                Register register = gson.fromJson(data, Register.class);
                // A missing body, unparsable JSON, a null result and any status other than "1" all
                // end in the same onTaskFailed message.
                if (register != null && "1".equals(register.status)) {
                    callback.onRegistrationTaskComplete();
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

    public interface PushModalCallbackInterface {
        public void onRegistrationTaskComplete();

        public void onTaskFailed(String message);
    }
}
