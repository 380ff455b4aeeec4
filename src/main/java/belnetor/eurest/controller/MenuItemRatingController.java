/*
 * Draws five-slot ratings as empty, half or full drawables in three places: a detail dialog's
 * average, its clickable user-rating buttons, and a list row. It also sends a user's new rating
 * for one product. rateProduct wires the dialog's five buttons to ratingClicked. That listener
 * redraws the chosen value, stores it in newUserRate and starts a worker thread that asks
 * MenuModal to rate the product. MenuModal answers through onRateTaskComplete or onTaskFailed,
 * which update shared fields and post a Message to menuModalHandler, so the dialog redraw, list
 * redraw and failure toast run on the Handler's thread.
 */
package belnetor.eurest.controller;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import belnetor.eurest.R;
import belnetor.eurest.modal.MenuModal;
import belnetor.eurest.modal.data.Menu;
import belnetor.eurest.modal.data.Product;
import belnetor.eurest.modal.data.Rate;

public class MenuItemRatingController implements MenuModal.MenuModalCallbackInterface{
	private MenuActivity activity;
	/**
	 * Dialog last passed to rateProduct or showRatingDetailView; the click listener and
	 * menuModalHandler redraw stars in it, so it must be set before a click or a result arrives.
	 */
	private Dialog dialog; 
	private Product product;
	private String prodMenuId;
	/**
	 * Average from the last successful rate request; it stays null until one completes, which
	 * makes menuModalHandler skip the redraw.
	 */
	private Rate newAvgRate;
	/**
	 * Rating the user just clicked, as decimal text such as "4"; onRateTaskComplete copies it into
	 * the menu data, so it must be set before the request is started.
	 */
	private String newUserRate; 
	/**
	 * The five user-rating buttons in slot order, where index i stands for rating i + 1; filled by
	 * rateProduct and null before it runs.
	 */
	ImageButton[] giveRatingButton;  
	
	/**
	 * Constructor for class "MenuItemRatingController":
	 * Retrieves access to the calling activity and menu item
	 * 
	 * @param activity
	 * @param product
	 */
	public MenuItemRatingController(MenuActivity activity, Product product) {
		this.activity = activity;
		this.product = product;
	}
	/**
	 * new separate thread that makes asynchronous 
	 * connection with remote API on the Internet
	 * 
	 * @see Thread
	 * 
	 * @param product
	 * @param rating
	 */
	public void doAsyncRateRequest(final Product product, final int rating) {
		// The rate request runs off the calling thread; the MenuModal is built inside the worker
		// with this controller as its callback, so the result comes back through
		// onRateTaskComplete or onTaskFailed.
		Thread asyncWorker = new Thread(new Runnable() {
			public void run() {
				MenuModal menuModal = new MenuModal(activity, MenuItemRatingController.this);
				menuModal.rateProduct(product, rating);
			}
		});
		asyncWorker.start();
	}
	/**
	 * Insert rating details into a detailpage dialog
	 * 
	 * @param dialog
	 * @param ratingString
	 * @return 
	 */
	public Dialog showRatingDetailView(Dialog dialog, String ratingString) {
		
		// Kept for menuModalHandler, which redraws the average in this dialog.
		this.dialog = dialog;
		// Non-numeric text makes parseFloat throw NumberFormatException, and null text throws as
		// well.
		float rating = Float.parseFloat(ratingString);
		
		FrameLayout ratingBlock1 = (FrameLayout) dialog.findViewById(R.id.menu_detail_beoordeling_1);
		FrameLayout ratingBlock2 = (FrameLayout) dialog.findViewById(R.id.menu_detail_beoordeling_2);
		FrameLayout ratingBlock3 = (FrameLayout) dialog.findViewById(R.id.menu_detail_beoordeling_3);
		FrameLayout ratingBlock4 = (FrameLayout) dialog.findViewById(R.id.menu_detail_beoordeling_4);
		FrameLayout ratingBlock5 = (FrameLayout) dialog.findViewById(R.id.menu_detail_beoordeling_5);
		
		Drawable empty = activity.getResources().getDrawable(R.drawable.beoordeling_large_empty);
		Drawable half  = activity.getResources().getDrawable(R.drawable.beoordeling_large_half);
		Drawable full  = activity.getResources().getDrawable(R.drawable.beoordeling_large_full);
		
		// Every slot is reset to empty first, so drawing a lower rating into a reused dialog
		// leaves no stale stars from an earlier one.
		ratingBlock1.setBackgroundDrawable(empty);
		ratingBlock2.setBackgroundDrawable(empty);
		ratingBlock3.setBackgroundDrawable(empty);
		ratingBlock4.setBackgroundDrawable(empty);
		ratingBlock5.setBackgroundDrawable(empty);
		
		// Thresholds run upward and later ones overwrite earlier ones: each whole point fills a
		// slot and a remaining half point half-fills the next. For 3.7 the steps up to 3.5 leave
		// slots 1 to 3 full and slot 4 half, 4 fails, so slot 5 stays empty; values below 0.5
		// leave all empty and values of 5 or more show five full.
		if ( rating >= 0.5 ) { ratingBlock1.setBackgroundDrawable(half); }
		if ( rating >= 1 ) { ratingBlock1.setBackgroundDrawable(full); }
		if ( rating >= 1.5 ) { ratingBlock1.setBackgroundDrawable(full); ratingBlock2.setBackgroundDrawable(half);  }
		if ( rating >= 2 ) { ratingBlock2.setBackgroundDrawable(full); }
		if ( rating >= 2.5 ) { ratingBlock2.setBackgroundDrawable(full); ratingBlock3.setBackgroundDrawable(half); }
		if ( rating >= 3 ) { ratingBlock3.setBackgroundDrawable(full); }
		if ( rating >= 3.5 ) { ratingBlock3.setBackgroundDrawable(full); ratingBlock4.setBackgroundDrawable(half); }
		if ( rating >= 4 ) { ratingBlock4.setBackgroundDrawable(full); }
		if ( rating >= 4.5 ) { ratingBlock4.setBackgroundDrawable(full); ratingBlock5.setBackgroundDrawable(half); }
		if ( rating >= 5 ) { ratingBlock5.setBackgroundDrawable(full); }
		
		return dialog;
	}

	/**
	 * Same reset and threshold ladder as showRatingDetailView, but on the five clickable
	 * ImageButtons with the detail drawables, set as images so the button backgrounds are
	 * untouched; the rating is already a float, so nothing is parsed here.
	 */
	public Dialog showRatingUserDetailView(Dialog dialog, float rating) {
		
		ImageButton ratingBlock1 = (ImageButton) dialog.findViewById(R.id.menu_give_beoordeling_1);
		ImageButton ratingBlock2 = (ImageButton) dialog.findViewById(R.id.menu_give_beoordeling_2);
		ImageButton ratingBlock3 = (ImageButton) dialog.findViewById(R.id.menu_give_beoordeling_3);
		ImageButton ratingBlock4 = (ImageButton) dialog.findViewById(R.id.menu_give_beoordeling_4);
		ImageButton ratingBlock5 = (ImageButton) dialog.findViewById(R.id.menu_give_beoordeling_5);
		
		Drawable empty = activity.getResources().getDrawable(R.drawable.menu_detail_beoordeling_empty);
		Drawable half  = activity.getResources().getDrawable(R.drawable.menu_detail_beoordeling_half);
		Drawable full  = activity.getResources().getDrawable(R.drawable.menu_detail_beoordeling_full);
		
		ratingBlock1.setImageDrawable(empty);
		ratingBlock2.setImageDrawable(empty);
		ratingBlock3.setImageDrawable(empty);
		ratingBlock4.setImageDrawable(empty);
		ratingBlock5.setImageDrawable(empty);
		
		if ( rating >= 0.5 ) { ratingBlock1.setImageDrawable(half); }
		if ( rating >= 1 ) { ratingBlock1.setImageDrawable(full); }
		if ( rating >= 1.5 ) { ratingBlock1.setImageDrawable(full); ratingBlock2.setImageDrawable(half);  }
		if ( rating >= 2 ) { ratingBlock2.setImageDrawable(full); }
		if ( rating >= 2.5 ) { ratingBlock2.setImageDrawable(full); ratingBlock3.setImageDrawable(half); }
		if ( rating >= 3 ) { ratingBlock3.setImageDrawable(full); }
		if ( rating >= 3.5 ) { ratingBlock3.setImageDrawable(full); ratingBlock4.setImageDrawable(half); }
		if ( rating >= 4 ) { ratingBlock4.setImageDrawable(full); }
		if ( rating >= 4.5 ) { ratingBlock4.setImageDrawable(full); ratingBlock5.setImageDrawable(half); }
		if ( rating >= 5 ) { ratingBlock5.setImageDrawable(full); }
		
		return dialog;
	}

	
	/**
	 * Insert rating details into the menu list view
	 * 
	 * @param view
	 * @param ratingString
	 * @return modifiedView
	 */
	public View showRatingListView(View view, String ratingString) {
		
		// Same parse rules and threshold ladder as the detail view, applied to a list row's small
		// slots; the row passed in is modified and returned.
		float rating = Float.parseFloat(ratingString);

		FrameLayout ratingBlock1 = (FrameLayout) view.findViewById(R.id.beoordeling_1);
		FrameLayout ratingBlock2 = (FrameLayout) view.findViewById(R.id.beoordeling_2);
		FrameLayout ratingBlock3 = (FrameLayout) view.findViewById(R.id.beoordeling_3);
		FrameLayout ratingBlock4 = (FrameLayout) view.findViewById(R.id.beoordeling_4);
		FrameLayout ratingBlock5 = (FrameLayout) view.findViewById(R.id.beoordeling_5);
		
		Drawable empty = activity.getResources().getDrawable(R.drawable.beoordeling_small_empty);
		Drawable half  = activity.getResources().getDrawable(R.drawable.beoordeling_small_half);
		Drawable full  = activity.getResources().getDrawable(R.drawable.beoordeling_small_full);
		
		ratingBlock1.setBackgroundDrawable(empty);
		ratingBlock2.setBackgroundDrawable(empty);
		ratingBlock3.setBackgroundDrawable(empty);
		ratingBlock4.setBackgroundDrawable(empty);
		ratingBlock5.setBackgroundDrawable(empty);
		
		if ( rating >= 0.5 ) { ratingBlock1.setBackgroundDrawable(half); }
		if ( rating >= 1 ) { ratingBlock1.setBackgroundDrawable(full); }
		if ( rating >= 1.5 ) { ratingBlock1.setBackgroundDrawable(full); ratingBlock2.setBackgroundDrawable(half);  }
		if ( rating >= 2 ) { ratingBlock2.setBackgroundDrawable(full); }
		if ( rating >= 2.5 ) { ratingBlock2.setBackgroundDrawable(full); ratingBlock3.setBackgroundDrawable(half); }
		if ( rating >= 3 ) { ratingBlock3.setBackgroundDrawable(full); }
		if ( rating >= 3.5 ) { ratingBlock3.setBackgroundDrawable(full); ratingBlock4.setBackgroundDrawable(half); }
		if ( rating >= 4 ) { ratingBlock4.setBackgroundDrawable(full); }
		if ( rating >= 4.5 ) { ratingBlock4.setBackgroundDrawable(full); ratingBlock5.setBackgroundDrawable(half); }
		if ( rating >= 5 ) { ratingBlock5.setBackgroundDrawable(full); }
		
		return view;
	}
	/**
	 * Handle events of new rating
	 * 
	 * @param view
	 * @param prodMenuId
	 */
	public void rateProduct(Dialog view, String prodMenuId) {

		this.prodMenuId = prodMenuId;
		this.dialog = view;
		// A fresh array replaces any earlier one, so the listener only matches buttons of the most
		// recent dialog.
		giveRatingButton = new ImageButton[5];
		
		giveRatingButton[0] = (ImageButton) view.findViewById(R.id.menu_give_beoordeling_1);
		giveRatingButton[1] = (ImageButton) view.findViewById(R.id.menu_give_beoordeling_2);
		giveRatingButton[2] = (ImageButton) view.findViewById(R.id.menu_give_beoordeling_3);
		giveRatingButton[3] = (ImageButton) view.findViewById(R.id.menu_give_beoordeling_4);
		giveRatingButton[4] = (ImageButton) view.findViewById(R.id.menu_give_beoordeling_5);
		
		giveRatingButton[0].setClickable(true);
		giveRatingButton[1].setClickable(true);
		giveRatingButton[2].setClickable(true);
		giveRatingButton[3].setClickable(true);
		giveRatingButton[4].setClickable(true);
		
		// One shared listener serves all five buttons and tells them apart only by their position
		// in giveRatingButton.
		giveRatingButton[0].setOnClickListener(ratingClicked);
		giveRatingButton[1].setOnClickListener(ratingClicked);
		giveRatingButton[2].setOnClickListener(ratingClicked);
		giveRatingButton[3].setOnClickListener(ratingClicked);
		giveRatingButton[4].setOnClickListener(ratingClicked);
	}
	/**
	 * Record which rating value is clicked
	 */
	private View.OnClickListener ratingClicked = new View.OnClickListener() {
		
		// Walks the buttons in order while counting from 1, so the clicked button's index plus one
		// becomes the rating: pressing the third button gives 3. On the match it stores the text,
		// redraws the user stars at once and starts the request, so the screen shows the choice
		// before the server answers.
		public void onClick(View v) {
			int rating = 1;
			
			for ( ImageButton imageButton : giveRatingButton ) {
				if ( imageButton.equals(v) ) {
					newUserRate = "" + rating;
					showRatingUserDetailView(dialog, rating);
					doAsyncRateRequest(product, rating);
				}
				++rating;
			}
		}
	};
	/**
	 * Communicate with Model about new rating
	 * 
	 * @see Handler
	 * 
	 * @param product
	 * @param rate
	 */
	public void onRateTaskComplete(final Product product, Rate rate) {
		// Only data is touched here; all view work is deferred to menuModalHandler through the
		// posted Message.
		newAvgRate = rate;
		
		// The product must be present in activity.menu.data: indexOf matches by equals and returns
		// -1 when absent, and get(-1) throws.
		activity.menu.data
			.get(activity.menu.data.indexOf(product))
				.userRating = newUserRate;
		activity.menu.data
			.get(activity.menu.data.indexOf(product))
				.avgRating = newAvgRate.rating;
		
		// Only a success flag travels in the Message; the handler reads the new average from
		// newAvgRate.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", true);
		msg.setData(bundle);
		menuModalHandler.sendMessage(msg);
	}
	/**
	 * Handles callback responses when menu data is received
	 */
	public void onMenuTaskComplete(Menu menu) {
		
	}
	/**
	 * Handles callback responses when something went wrong
	 */
	public void onTaskFailed(String reason) {
		// The reason text is not forwarded, so every failure produces the same toast.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", false);
		msg.setData(bundle);
		menuModalHandler.sendMessage(msg);
	}
	/**
	 * Update screen when new average rating is handled
	 */
	Handler menuModalHandler = new Handler() {
		// Created with the no-argument Handler constructor, so handleMessage runs on the Looper of
		// the thread that constructed this controller.
		@Override
		public void handleMessage(Message msg) {
			boolean success = msg.getData().getBoolean("success");
			
			if ( success ) {
				// A success without a stored average changes nothing on screen; otherwise the
				// dialog's average and the whole menu list are redrawn from the new value.
				if ( newAvgRate != null ) {
					showRatingDetailView(dialog, newAvgRate.rating);
					activity.redrawMenuListView();
				}
			} else {
				String toastText = activity.getResources().getString(R.string.rating_failed);
				Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
			}
		}
	};
}
