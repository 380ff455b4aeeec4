/*
 * Starts push registration or unregistration on a background thread, but only when the network
 * check passes; otherwise nothing happens and no callback fires. Registration picks its path from
 * the stored push preference. PushModal reports back through the two callback methods, which post
 * a success flag to a handler. A successful registration also marks the device as registered in
 * Prefs.
 */
package belnetor.eurest.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import belnetor.eurest.modal.Prefs;
import belnetor.eurest.modal.PushModal;
import belnetor.eurest.modal.helper.NetworkRequest;

public class PushController implements PushModal.PushModalCallbackInterface {
	
	private Context context;
	
	private PushModal pushModal;
	
	Handler pushModalHandler = new Handler() {
		
		public void handleMessage(Message msg) {
		}
	};
	
	
	public PushController(Context c) {
		this.context = c;
		
		// PushModal gets this controller as its callback, so its results come back through
		// onRegistrationTaskComplete and onTaskFailed below.
		this.pushModal = new PushModal(this.context, this);
		
	}
	
	public void register(){
		boolean isNwAvailable = new NetworkRequest(this.context).networkAvailable(5);
		if (isNwAvailable) {
			doAsyncRegister();
		}
	}
	
	public void unRegister(){
		boolean isNwAvailable = new NetworkRequest(this.context).networkAvailable(5);
		if (isNwAvailable) {
			doAsyncUnRegister();
		}
	}

	public void doAsyncRegister() {
		Thread asyncWorker = new Thread(new Runnable(){
			@Override
			public void run() {
				// The Prefs singleton is initialized with the application context on the worker
				// thread before the push flag is read.
				Prefs.getInstance().Initialize(context.getApplicationContext());
				Boolean pushEnabled = Prefs.getInstance().getPrefPush();
				
				if(pushEnabled){
					pushModal.registerPush();
				}else{
					// With push turned off, the server-side registration still runs, with the
					// literal "-1" as its argument.
					pushModal.registerPushEurestSide("-1");
				}
				
			}
		});
		asyncWorker.start();
	}
	
	public void doAsyncUnRegister() {
		Thread asyncWorker = new Thread(new Runnable(){
			@Override
			public void run() {
				Prefs.getInstance().Initialize(context.getApplicationContext());
				pushModal.unRegisterPush();
			}
		});
		asyncWorker.start();
	}

	@Override
	public void onRegistrationTaskComplete() {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putBoolean("success", true);
		msg.setData(b);
		// The registered flag is only ever set to true here; a failure leaves its previous value
		// in place.
		Prefs.getInstance().setPrefRegistered(true);
		pushModalHandler.sendMessage(msg);
	}

	@Override
	public void onTaskFailed(String message) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putBoolean("success", false);
		msg.setData(b);
		pushModalHandler.sendMessage(msg);
	}
}
