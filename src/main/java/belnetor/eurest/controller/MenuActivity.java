/*
 * Opens the app on the menu screen. It shows a splash overlay or a loading view, reads saved
 * preferences, registers for push, and then either fetches the menu on a background thread or asks
 * the user to fill in settings. The fetch goes through MenuModal, which reports back through the
 * callback methods. Each callback posts a message to menuModalHandler, which hides the splash and
 * loading views and then builds the grouped expandable list or shows an error or empty message. A
 * tapped product opens in a MenuItemController dialog, and options-menu items switch to the news
 * or settings screen and finish this one.
 */
package belnetor.eurest.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import belnetor.eurest.R;
import belnetor.eurest.controller.helper.ExpandListGroup;
import belnetor.eurest.controller.helper.MenuExpandListAdapter;
import belnetor.eurest.controller.helper.MessageView;
import belnetor.eurest.modal.MenuModal;
import belnetor.eurest.modal.Prefs;
import belnetor.eurest.modal.data.Menu;
import belnetor.eurest.modal.data.Product;
import belnetor.eurest.modal.data.Rate;
import belnetor.eurest.modal.helper.AppContext;
import belnetor.eurest.view.LoadingViewLib;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class MenuActivity extends SherlockFragmentActivity implements MenuModal.MenuModalCallbackInterface {
	/**
	 * Created in init only when the saved preferences are complete; the handler's success branch
	 * calls menuEmpty on it.
	 */
	MenuModal menuModal;	
	/**
	 * Set by onMenuTaskComplete and read when building the groups and when resolving a tapped
	 * product by its listPosition.
	 */
	public Menu menu;
	/**
	 * Created on each show request and dismissed on hide, but never reset to null.
	 */
	private Dialog splashScreenOverlay;
	private Intent newsIntent;
	/**
	 * Kept so the child-click listener can look up which product was tapped.
	 */
	private MenuExpandListAdapter expandAdapter;

	/**
	 * Both flags are applied in showActionBar and are false throughout this class.
	 */
	private boolean useLogo=false;
	private boolean showHomeUp=false;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );		
		
		//Request the action bar, kept hidden until the content is ready
		getWindow().requestFeature( Window.FEATURE_ACTION_BAR );
		// requestFeature must run before setContentView, so the bar is requested first and only
		// hidden here.
		getSupportActionBar().hide();
		
		// Publishes this instance through a static field on AppContext.
		AppContext.activity = this;
		Prefs.getInstance().Initialize( getApplicationContext() );
						
		setContentView( R.layout.menu_overzicht );
		
		
	
		// A launch carrying an "activity" extra skips the splash and fetches at once behind the
		// loading view; any other launch shows the splash for 700 ms and then runs init.
		if( this.getIntent().getStringExtra("activity") != null ){
			toggleLoadingView( true );
			showActionBar();
			init();
		} else {
			toggleSplashScreen( true );
			
			new Handler().postDelayed( new Runnable() {                       
		    	@Override
		    	public void run() {
		    		// Hiding the splash also shows the action bar, so init runs with the bar
		    		// visible.
		    		toggleSplashScreen( false );
					init();
		    	}
	    	},700);
		}
		
	}
	
	
	public void showActionBar(){
		ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(showHomeUp);
        ab.setDisplayUseLogoEnabled(useLogo);
       
        String restaurantName = Prefs.getInstance().getPrefRestaurantName();
        // A missing name, or one that contains an underscore such as "a_b", falls back to the app
        // name as the title.
        if( (restaurantName == null) || (restaurantName != null && restaurantName.contains("_") ) ){
        	ab.setTitle( getResources().getString( R.string.app_name ) );
        } else {
        	ab.setTitle( restaurantName );
        }
    
       
        ab.setIcon( R.drawable.ab_icon);
        ab.setBackgroundDrawable( getResources().getDrawable( R.drawable.actionbar_bg ) );
        ab.show();
	}
	
	
	@Override
	public void onRestart()	{
		// Restarting finishes this instance and relaunches the same intent, so the screen and the
		// menu are rebuilt from scratch rather than resumed.
		Intent intent = getIntent();
	    finish();
	    startActivity(intent);
		super.onRestart();
		
	}
	
	/**
	 * Method to handle post load interations
	 */
	private void init() {
		// Initialize runs again here because init can be reached after the 700 ms delay,
		// separately from onCreate.
		Prefs.getInstance().Initialize( getApplicationContext() );	
		String prefRestaurantId = Prefs.getInstance().getPrefRestaurantId();
		String prefCampusId = Prefs.getInstance().getPrefCampusId();
		Boolean registered = Prefs.getInstance().getPrefRegistered();
		Boolean registerPush = Prefs.getInstance().getPrefPush();
			
		// Push registration is attempted each time init runs, whether or not the menu can be
		// fetched.
		PushController pushController = new PushController( this );
		pushController.register();
		
		// The menu is fetched only when a restaurant and a campus are stored and the registered
		// flag is true; otherwise the user is sent toward settings.
		if ( prefRestaurantId != null && prefCampusId != null && registered ) {		
			menuModal = new MenuModal( this,this );
			getAsyncMenu();
		} else {   
			/* This dialog is shown to the user when he/she hasn't filled in all the necessary data. */
			showInitDialog();
    	}
	}
	
	/**
	 * The dialog shown to the user when he/she hasn't filled in all the necessary data.
	 */
	private void showInitDialog(){
		String title = getResources().getString( R.string.startactivity_message_title );
		String message = getResources().getString( R.string.startactivity_message_message );
		String fillInBtn = getResources().getString( R.string.ja );
		String dropBtn = getResources().getString( R.string.nee );
		
	    // instantiate the dialog
	    final AlertDialog alertDialog = new AlertDialog.Builder( this ).create();
	    alertDialog.setTitle( title );
	    alertDialog.setMessage( message );
	    // A touch outside the dialog does not dismiss it, so the OK button is the expected way
	    // out.
	    alertDialog.setCanceledOnTouchOutside( false );
	   

	    // OK opens SettingsActivity with init=true and no transition animation; this activity
	    // stays on the back stack.
	    alertDialog.setButton( "OK", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            toggleSplashScreen( false );
				Intent settingsIntent = new Intent(MenuActivity.this, SettingsActivity.class);
				settingsIntent.putExtra("init", true);
				MenuActivity.this.startActivity(settingsIntent);
				MenuActivity.this.overridePendingTransition(0, 0);
	        }
	    });
	    alertDialog.setIcon( R.drawable.notification_primary );
	    alertDialog.show();
	}

	
	/**
	 * Method to invoke the splash screen overlay
	 * @param show
	 */
	public void toggleSplashScreen( boolean show ) {
		// Every show builds a fresh undimmed, untitled dialog with a white background that fills
		// the screen with the splash layout.
		if( show ) {
			/* Untitled overlay dialog */			
			splashScreenOverlay = new Dialog( this );
			splashScreenOverlay.requestWindowFeature( Window.FEATURE_NO_TITLE ); 
			splashScreenOverlay.getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.WHITE ) );
	        splashScreenOverlay.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
	        
	        // Set overlay to splash screen layout
	        splashScreenOverlay.setContentView( R.layout.splashscreen );
	        
	        // Draw overlay
	        WindowManager.LayoutParams layoutParams = splashScreenOverlay.getWindow().getAttributes();
	        layoutParams.gravity = Gravity.CENTER;
	        
	        layoutParams.width = LayoutParams.MATCH_PARENT;
	        layoutParams.height = LayoutParams.MATCH_PARENT;
	        
	        splashScreenOverlay.show();
		} else {
			// Because the field is never cleared, each later hide call, including those from
			// menuModalHandler, dismisses again and re-shows the action bar.
			if( splashScreenOverlay != null ) {
				splashScreenOverlay.dismiss();
				showActionBar(); 
			}
		}
	}
	
	
	/**
	 * Method to invoke the loading animation
	 * @param show
	 */
	private void toggleLoadingView( boolean show ) {
		// The loading view is looked up in the current content layout each time.
		LoadingViewLib loadingView = ( LoadingViewLib )findViewById( R.id.progressBarr );
		if( show ) {
			loadingView.startAnimation();
		} else {
			if( loadingView != null ) {
				loadingView.dismiss();
			}
		}
	}
	
	
	/**
	 * Returns array with menu items grouped by the menu group name
	 *
	 * @return
	 */
	public ArrayList<ExpandListGroup> setProductsInGroups(){
		// Groups runs of consecutive products that share a groupId. For example, ids A, A, B give
		// two groups of sizes 2 and 1 with listPositions 0, 1, 2, while A, B, A give three groups
		// because only consecutive matches merge.
		ArrayList<ExpandListGroup> groups = new ArrayList<ExpandListGroup>();
		ExpandListGroup group = new ExpandListGroup();
		// groupId starts as "", so a product with any other id starts the first group.
		String groupId = "";
		boolean boolFirstIteration = true;
		int listPosition = 0;
		
		for (Product product : menu.data) {
			if( !product.groupId.equals( groupId ) ) {
				
				// A group is added to the list only when the next group begins or after the loop,
				// so the group in progress is never added twice.
				if (boolFirstIteration == false) {
					groups.add(group);
				} 
	
				groupId = product.groupId;
				// listPosition records the product's index in menu.data, which the click listener
				// uses to get the product back.
				product.listPosition = listPosition;
					
				group = new ExpandListGroup();	
				// The group's title and image come from the first product of the run.
				group.name = product.groupDescription.toString();
				group.imageURL = product.imgURL.toString();
				group.products.add(product) ;

				//A group has been started
				boolFirstIteration = false;
			} else {
				//Add item to group
				product.listPosition = listPosition;
				group.products.add( product );
			}
			listPosition++;
		}
		
		// An empty menu.data leaves the flag true, so an empty list is returned.
		if (boolFirstIteration == false) {
			// Add final group to the list
			groups.add(group);
		}	
	
		return groups;
	}
	
	
	public void showMenuListView(){
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate( R.layout.menu_overzicht, null);
		
		//Create expandablelistview using our menu adapter
		ExpandableListView expandList = (ExpandableListView) findViewById( R.id.menu_overzicht_list );
		ArrayList<ExpandListGroup> expListProducts = setProductsInGroups();
		expandAdapter = new MenuExpandListAdapter( this,expListProducts );
		
		expandList.setAdapter( expandAdapter );
		expandList.setClickable( true );
		// Child clicks go to menulist_productClicked, which resolves the product through
		// expandAdapter.
		expandList.setOnChildClickListener( menulist_productClicked );
		
	}
	
	
	public void redrawMenuListView(){
		ExpandableListView expandList = (ExpandableListView) findViewById( R.id.menu_overzicht_list );
		// invalidateViews redraws the visible rows from the current adapter data without
		// rebuilding the groups.
		expandList.invalidateViews();
	}
	
	/**
	 * Method to fetch menu in asynchronous request
	 */
	public void getAsyncMenu(){
		// The network call runs off the UI thread, and its results come back through the callback
		// methods below.
		Thread asyncWorker = new Thread( new Runnable() {
			public void run(){
				menuModal.getMenu();
			}
		} );
		asyncWorker.start();
	}
	
	
	/**
	 * Handle callbacks when request is completed
	 */
	@Override
	public void onMenuTaskComplete( Menu menu ) {
		// The menu is stored before the message is posted, so the handler and list building see
		// it.
		this.menu = menu;
		
		Message msg = new Message();
		Bundle b = new Bundle();
		
		b.putBoolean( "success", true );
		msg.setData( b );
		// The callbacks may run off the main thread, so they only post a Bundle with a "success"
		// flag; all view work happens in menuModalHandler.
		menuModalHandler.sendMessage( msg );
	}
	
	
	@Override
	public void onRateTaskComplete( Product product, Rate rate ){
		// A finished rating is reported as success, which runs the same list refresh as a loaded
		// menu.
		Message msg = new Message();
		Bundle b = new Bundle();
		
		b.putBoolean( "success", true );
		msg.setData( b );
		menuModalHandler.sendMessage( msg );
	}
	
	
	@Override
	public void onTaskFailed( String message ){
		Message msg = new Message();
		Bundle b = new Bundle();
		
		b.putBoolean( "success", false );
		// The error text travels in the Bundle so the handler can choose the message to show.
		b.putString( "error", message );
		msg.setData( b );
		menuModalHandler.sendMessage( msg );
	}
	

	/**
	 * Handles handler messages
	 */
	Handler menuModalHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			
			//Turn off loading view and splash screen
			toggleLoadingView( false );
			toggleSplashScreen( false );
			 
			//Retrieve message
			Bundle b = msg.getData();
			boolean success = b.getBoolean( "success" );
			
			//Show a listview or error
			if( success ){
				
				//Check if error message must be toggled off
				MessageView.toggleMenuMessage( MenuActivity.this, null, false );
				
				// An empty menu shows the empty message and hides the list instead of building it.
				if( !menuModal.menuEmpty() ) {
					showMenuListView();
				} else {
					String message = getResources().getString(R.string.menu_message_empty);
					MessageView.toggleMenuMessage( MenuActivity.this, message, true );
					
					//Deactivate list
					ExpandableListView expandList = (ExpandableListView) findViewById( R.id.menu_overzicht_list );
					if( expandList != null ) {
						expandList.setVisibility( View.INVISIBLE );
					}
						
				}
			} else {
				String message;
				// Only the "api_dead" error gets its own message; every other failure is shown as
				// a connection problem.
				if( b.getString( "error" ).equals( "api_dead" ) ) {
					message = getResources().getString(R.string.api_dead);
				} else {
					message = getResources().getString(R.string.connection_not);
				}
				
				MessageView.toggleMenuMessage( MenuActivity.this, message, true );
			}
		}
	};

	
	/**
	 * Handles the click action on an product item 
	 */
	private ExpandableListView.OnChildClickListener menulist_productClicked = new ExpandableListView.OnChildClickListener() 
	{
	    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id)
	    {
	    	// The adapter's child is used only for its listPosition and prodMenuId.
	    	Product child = (Product) expandAdapter.getChild(groupPosition, childPosition);
	    	
			// The product is taken from menu.data at the index stored by setProductsInGroups.
			Product product = menu.data.get(child.listPosition); 
						
			//Show menu detail view
			MenuItemController menuDetailController = new MenuItemController( MenuActivity.this, product );
			// Detail statistics are sent in the background before the dialog is drawn.
			menuDetailController.doAsyncStatisticsRequest(child.prodMenuId );	
			menuDetailController.showProductDetailsView();
		
	        // Returning true marks the click as handled.
	        return true;
	    }
	};
	

	/**
	 * Menu handlers
	 */	
	@Override
	public boolean onCreateOptionsMenu( com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate( R.menu.main_menu, menu);
		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		// News and Settings each start their screen without a transition and finish this activity;
		// other items go to the default handling.
		switch ( item.getItemId() ) {
			case R.id.menu_news: {
				newsIntent = new Intent( this, NewsActivity.class );
				this.startActivity( newsIntent );
				this.overridePendingTransition(0, 0);
				finish();
				result = true;
				break;
			}
			case R.id.menu_settings: {
				Intent settingsIntent = new Intent(this, SettingsActivity.class);
				this.startActivity(settingsIntent);
				this.overridePendingTransition(0, 0);
				finish();
				result = true;
			break;
			}
			default:
				result = super.onOptionsItemSelected( item );
		}

		return result;
	}

}
