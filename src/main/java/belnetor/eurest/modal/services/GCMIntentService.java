package belnetor.eurest.modal.services;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import belnetor.eurest.R;
import belnetor.eurest.controller.NewsActivity;
import belnetor.eurest.modal.Prefs;
import belnetor.eurest.modal.helper.AppContext;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

//PUSH MESSAGE SERVICE
public class GCMIntentService extends GCMBaseIntentService
{
	private static int count = 0;
	private Context context;

	/**
	 * This function is triggered if an error appears
	 * 
	 * @param context
	 * @param error
	 */
	@Override
	protected void onError(Context context, String error)
	{
		Log.e("push", "onError: " + error);
	}

	/**
	 * This function is triggered if a registration was succesful
	 * 
	 * @param context
	 * @param regId
	 */
	@Override
	protected void onRegistered(Context context, String regId)
	{
		Log.e("push", "onRegistered: " + regId);
	}

	// This is unused for now, but override is required
	/**
	 * This function is triggered if an unregistration was succesful
	 * 
	 * @param context
	 * @param regId
	 */
	@Override
	protected void onUnregistered(Context context, String regId)
	{

	}

	/**
	 * This function is triggered if a push message does arrive
	 * 
	 * 
	 */
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Log.w("push", "onMessage triggered");

		// retain context for use in the notification
		this.context = context;

		// Retrieve the data from the push message
		String title = intent.getStringExtra("title");
		String body = intent.getStringExtra("body");

		// Save the last push message in the preferences to show in the news list
		Prefs.getInstance().Initialize(getApplicationContext());
		Prefs.getInstance().setNewPushMessage(
				body);
		
		Prefs.getInstance().addPushMessageQueue(
				body);

		// If the app is currently on the foreground, display a custom dialog
		// else
		// display a push message notification
		if(isAppRunning())
		{
			showInAppDialog();
		}
		else
		{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = setupNotification(title, body);
			notificationManager.notify(0, notification);
		}
	}

	/**
	 * This function will check if the app is still on the foreground. This method will be used for deciding
	 * if a dialog or a notification should appear on the devices screen.
	 */
	private boolean isAppRunning()
	{
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		Log.w("current task :",
				"CURRENT Activity ::" + String.valueOf(taskInfo.get(0).topActivity.getClass()));

		ActivityManager.RunningTaskInfo componentInfo = taskInfo.get(0);
		ComponentName component = componentInfo.topActivity;
		return component.getPackageName().equalsIgnoreCase("belnetor.eurest");
	}

	/**
	 * This function will display a modal view which can be used for going to the new
	 * page.
	 */
	private void showInAppDialog()
	{
		AppContext.activity.runOnUiThread(
				new Runnable()
				{
					public void run()
					{
						String title = AppContext.activity.getResources().getString(R.string.custom_dialog_onpushmessage);
						String ja = AppContext.activity.getResources().getString(R.string.ja);
						String nee = AppContext.activity.getResources().getString(R.string.nee);

						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch(which)
								{
									case DialogInterface.BUTTON_POSITIVE:
										Intent i = new Intent(AppContext.activity, NewsActivity.class);
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

										AppContext.activity.startActivity(i);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										dialog.dismiss();

										// clear the last captured push message
										Prefs.getInstance().setNewPushMessage(
												null);
										break;
								}
							}
						};

						AlertDialog.Builder b = new AlertDialog.Builder(
								AppContext.activity);

						b.setMessage(title)
								.setPositiveButton(ja, dialogClickListener)
								.setNegativeButton(nee, dialogClickListener).show();
					}
				});
	}

	/**
	 * This function is used for setting up a notification, with a title and message.
	 * The notification will appear in the notification bar in the android device. 
	 */
	@SuppressWarnings("deprecation")
	private Notification setupNotification(String title, String body)
	{
		String notificationbar_title = getResources().getString(R.string.push_notificationbar_title);

		// 3 step rocket:
		// Step 1: set icon and notification bar title
		Notification notification = new Notification(
				R.drawable.notification_primary, notificationbar_title,
				System.currentTimeMillis());

		// Step 2: Set later-info title, message and the class to start when
		// selected from the menu

		// Selecting the notification opens NewsActivity
		Intent notificationIntent = new Intent(context, NewsActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, notificationbar_title,
				title, intent);

		// Step 3: set proper flags
		notification.number = count++;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		return notification;
	}
}
