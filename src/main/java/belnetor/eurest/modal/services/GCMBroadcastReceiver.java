package belnetor.eurest.modal.services;

import android.content.Context;

//IF PUSH MESSAGE ARRIVES AT THE PHONE
public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

  @Override
  protected String getGCMIntentServiceClassName(Context context) {
    return "belnetor.eurest.modal.services.GCMIntentService";
  }
}
