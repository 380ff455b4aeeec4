package belnetor.eurest.modal.helper;

import android.app.Activity;

/**
 * This class can be used to retain the activity, 
 * in order to update the UI after an asynchronous operation.
 * 
 */
public class AppContext {
	/**
	 * In this class we save a value of the activity which can be 
	 * used for notifying the user while he is busy with the app.
	 */
	public static Activity activity;
}
