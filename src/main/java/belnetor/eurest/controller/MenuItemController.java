/*
 * Shows one product in a full-screen popup dialog over MenuActivity. The dialog displays its
 * titles, calories, price, type icons and ratings, and can be closed by tapping outside the popup
 * or on the close button. While it is open, the background list is made non-clickable.
 * doAsyncStatisticsRequest reports the view through MenuModal on its own thread, using this
 * controller as the callback; its callback methods are empty, so their results and failures are
 * ignored.
 */
package belnetor.eurest.controller;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belnetor.eurest.R;
import belnetor.eurest.modal.MenuModal;
import belnetor.eurest.modal.data.Menu;
import belnetor.eurest.modal.data.Product;
import belnetor.eurest.modal.data.Rate;

public class MenuItemController implements MenuModal.MenuModalCallbackInterface
{
	private Product product;
	private MenuActivity parent;
	
	/**
	 * The parent supplies the resources, views and context used by every method here.
	 */
	public MenuItemController( MenuActivity parent,Product product ){
		this.parent = parent;
		this.product = product;
	}

	
	public void showProductDetailsView(){
		// create a new untitled dialog
		final Dialog viewDetails = new Dialog( parent );
		// The window feature must be requested before setContentView, and the transparent
		// background with no dimming lets the layout draw its own backdrop.
		viewDetails.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		viewDetails.getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );
		viewDetails.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Cancelable, so the back key also closes the dialog.
        viewDetails.setCancelable( true );
        
        viewDetails.setContentView( R.layout.menu_detail );
        
        WindowManager.LayoutParams layoutParams = viewDetails.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        
        viewDetails.show();
        
        
		// The views are looked up after setContentView, in the dialog rather than the activity.
		TextView menuDetailTitle = (TextView)viewDetails.findViewById(R.id.menu_detail_title);
		TextView menuDetailTitleSub = (TextView)viewDetails.findViewById(R.id.menu_detail_title_sub);
		TextView menuDetailKcal = (TextView)viewDetails.findViewById(R.id.menu_detail_kcal);
		TextView menuDetailPrice = (TextView)viewDetails.findViewById(R.id.menu_detail_price);
	
		
		
		//Show product titles
        if (this.product.description.get(0).line1!=null) {
			menuDetailTitle.setText(this.product.description.get(0).line1);	
		}
		
		// A missing or empty subtitle has its height set to 0 so it takes no space.
		if (this.product.description.get(0).line2!=null && !product.description.get(0).line2.equals("")  ) {
			menuDetailTitleSub.setText(this.product.description.get(0).line2);
		} else {
			menuDetailTitleSub.setHeight(0);
		}
		
		if (this.product.kcal!=null) {
			// For example, a kcal of "350" shows "350 Kcal", while "0" leaves the field blank.
			if (!product.kcal.equals("0")) {
				menuDetailKcal.setText(this.product.kcal+" Kcal");	
			} else {
				menuDetailKcal.setText("");
			}
		}
		
		
		if (this.product.price!=null) {
			// For example, a price of "4.50" is shown as "€ 4.50".
			menuDetailPrice.setText("\u20ac "+this.product.price);
		}
		
				
		showTypeIcons( viewDetails );
	
		//Show product rating
		MenuItemRatingController productRating = new MenuItemRatingController( this.parent,this.product );

		// The user's own rating is shown only when an average exists and the user rating is not
		// "0"; a value of "3" is parsed to 3.0f.
		if( this.product.avgRating != null ){
			productRating.showRatingDetailView( viewDetails,this.product.avgRating );

			if( !this.product.userRating.equals("0") ){
				productRating.showRatingUserDetailView( viewDetails, Float.parseFloat( this.product.userRating ) );
			}
		}
		// The rating control is wired up with prodMenuId whether or not any rating is shown.
		productRating.rateProduct( viewDetails,this.product.prodMenuId);
		
		
		setClosable( viewDetails );

		//Disable background view
		RelativeLayout menuView = (RelativeLayout)parent.findViewById( R.id.menu_overzicht_container );
		ExpandableListView menuList = (ExpandableListView)parent.findViewById( R.id.menu_overzicht_list );
		// Both background views are set non-clickable while the popup is up.
		menuList.setClickable(false);
		menuView.setClickable(false);

	}	
	

	 
	/**
	 * Makes the view closable by clicking outside the popup or on the close button
	 * @param viewDetails
	 */
	private void setClosable( final Dialog viewDetails ) {
		View view_details = viewDetails.findViewById( R.id.view_details );
		// view_details fills the dialog, so a tap outside the popup dismisses it.
		view_details.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				viewDetails.dismiss();
			}
		} );

		View popup_wrapper = viewDetails.findViewById( R.id.popup_wrapper );
		// The empty listener consumes taps inside the popup so they do not reach view_details and
		// close the dialog.
		popup_wrapper.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				//Do nothing
			}
		} );

		// add a cancel handler
		final ImageButton closeButton = ( ImageButton ) viewDetails.findViewById(R.id.menu_detail_close);
		closeButton.setOnClickListener( new View.OnClickListener() {
	        public void onClick(View v) {
	        	//Dismiss view
	        	viewDetails.dismiss();
	        }
	    });
	}
	
	
	/**
	 * Method to send product menu statistics
	 */
	public void doAsyncStatisticsRequest( final String prodMenuId ){
		Thread asyncWorker = new Thread( new Runnable() {
			public void run(){
				// A MenuModal is built on the worker thread with this controller as its callback,
				// so the stats result goes to the empty callback methods.
				MenuModal menuModal = new MenuModal( parent,MenuItemController.this );
				menuModal.sendMenuDetailStats( prodMenuId );
			}
		} );
		asyncWorker.start();
	}
	
		
	@Override
	public void onTaskFailed( String message ){
	}
	
	
	private void showTypeIcons( Dialog viewDetails ){
		// The five image names are lower-cased to match drawable resource names.
		String[] images = { 	this.product.img1.toLowerCase(), 
										this.product.img2.toLowerCase(), 
										this.product.img3.toLowerCase(), 
										this.product.img4.toLowerCase(), 
										this.product.img5.toLowerCase() 
									};
		
		boolean hasIcon = false;
		// Slot i fills the view whose id is "menu_detail_icon_" followed by i+1; for example, a
		// non-empty img1 of "abc" sets drawable "abc" on menu_detail_icon_1.
		for( int i = 0; i < 5; i++ ){
			int j = i+1;
			//If icon exist toggle icons
			if( images[i] != null ){
				if( !images[i].equals("") ) {
					hasIcon = true;
					int resID = parent.getResources().getIdentifier( images[i], "drawable", parent.getPackageName() );
					int iconId = parent.getResources().getIdentifier( "menu_detail_icon_"+j, "id", parent.getPackageName() );
					ImageView menuDetailIcon = (ImageView)viewDetails.findViewById( iconId );
					menuDetailIcon.setImageResource( resID );	
				} else {
					//No icon, hide its image view
					int iconId = parent.getResources().getIdentifier( "menu_detail_icon_"+j, "id", parent.getPackageName() );
					ImageView menuDetailIcon = (ImageView)viewDetails.findViewById( iconId );
					// An empty name hides that slot but keeps its space.
					menuDetailIcon.setVisibility(View.INVISIBLE);
				}
			}
			
		}
		// With no icons at all, the holder is hidden and its width is set to 0 so the row takes no
		// horizontal space.
		if( hasIcon == false ){
			//Bind container width to 0
			LinearLayout menuDetailIconsHolder = ( LinearLayout )viewDetails.findViewById( R.id.menu_detail_icons_holder );
			menuDetailIconsHolder.setVisibility( View.INVISIBLE );
			menuDetailIconsHolder.getLayoutParams().width = 0;
		}
	}
	
	
	@Override
	public void onRateTaskComplete(Product product, Rate rate) {
	}


	@Override
	public void onMenuTaskComplete(Menu menu) {
	}
}
