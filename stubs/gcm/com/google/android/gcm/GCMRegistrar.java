/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no registry serves.
 * A push service is not rebuilt here: this registrar issues a registration id for this app on
 * the device itself and keeps it in the app's private preferences. Only the members the app
 * calls are present.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** The stand-in runs on any device. */
    public static void checkDevice(Context context) {
    }

    /** The stand-in needs nothing from the manifest. */
    public static void checkManifest(Context context) {
    }

    /** Issues a new registration id for this app and keeps it. */
    public static void register(Context context, String... senderIds) {
        String regId = context.getPackageName() + ":" + UUID.randomUUID();
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    public static void unregister(Context context) {
        preferences(context).edit().remove(PROPERTY_REG_ID).commit();
    }

    /** The kept registration id, or "" when this app is not registered. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
