/*
 * Settings screen where the user picks a campus and a restaurant and toggles push. On create it
 * shows a loading overlay and fetches both lists on one worker thread through SettingsModal. The
 * two completion callbacks share the oneReady flag, so the UI is built only after both lists have
 * arrived. A Handler then hands the work to the main thread: it inflates the preferences, fills
 * both lists from the fetched data and wires the push checkbox. Picking a campus or restaurant
 * writes Prefs and restarts the activity so the lists are fetched again.
 */
package belnetor.eurest.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import belnetor.eurest.R;
import belnetor.eurest.controller.helper.MessageView;
import belnetor.eurest.modal.Prefs;
import belnetor.eurest.modal.PushModal;
import belnetor.eurest.modal.SettingsModal;
import belnetor.eurest.modal.data.Campus;
import belnetor.eurest.modal.data.Campussus;
import belnetor.eurest.modal.data.Restaurant;
import belnetor.eurest.modal.data.Restaurants;
import belnetor.eurest.modal.helper.AppContext;
import belnetor.eurest.view.LoadingViewLib;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SettingsActivity extends SherlockPreferenceActivity implements SettingsModal.SettingsModalCallbackInterface, PushModal.PushModalCallbackInterface {

	SettingsModal settingsModal;
	
	private boolean useLogo = false;
    private boolean showHomeUp = true;
    
    private Campussus campussus;
    private Restaurants restaurants;
    
    // set once the first of the two settings tasks has finished
    private boolean oneReady = false;
	
	private Prefs prefs;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The activity is stored in the static AppContext field before anything else runs.
		AppContext.activity = this;
		settingsModal = new SettingsModal(this, this);
		
		// Prefs must be initialized before the worker started below reads the stored campus id.
		Prefs.getInstance().Initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(showHomeUp);
        ab.setDisplayUseLogoEnabled(useLogo);
        
        // The "init" extra picks the title here and later removes the push checkbox.
        boolean init = getIntent().getBooleanExtra("init", false);
		if(init)ab.setTitle("Welkom");
		else ab.setTitle("Instellingen");
		ab.setIcon(R.drawable.ab_icon);
        ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
        getListView().setBackgroundColor(Color.TRANSPARENT);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        
        getListView().setBackgroundColor(Color.rgb(255,255,255));
        
        // The overlay is added on top of the content; toggleLoading(false) in the handler later
        // finds its progress bar by id.
        toggleLoading(true);
        asyncGetSettings();
        
    }

	
	
	@Override
    public void onRestart() {
        // Coming back to this screen relaunches it with the same intent, so the settings are
        // fetched again instead of showing stale lists.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        super.onRestart();
    }
	
	/**
	 * The handler is created while the activity is constructed, so it is bound to the main looper.
	 * Worker-thread callbacks use it to get back onto the UI thread.
	 */
	Handler settingsModalHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			boolean success = msg.getData().getBoolean("success");
			toggleLoading(false);
			if(success){
				// Preferences are inflated only on success. The findPreference lookups below
				// depend on this resource. On failure the screen gets only the connection message.
				addPreferencesFromResource(R.layout.settings_overzicht);
				initListPreferencesCampussus();
				initListPreferencesRestaurants();
				setupPushCheckBoxHandler();
				
				boolean init = getIntent().getBooleanExtra("init", false);
				if(init){
					// In init mode the push checkbox is removed after its listener was attached,
					// and the category switches to a disclaimer layout.
					PreferenceCategory prefPushCat2 = (PreferenceCategory) findPreference("pref_push_cat2");
					CheckBoxPreference prefPush = (CheckBoxPreference) findPreference("pref_push");
					prefPushCat2.removePreference(prefPush);
					prefPushCat2.setLayoutResource(R.layout.preference_notifications_disclaimer_init);
				}
		
			}else{
				String message = getResources().getString(R.string.connection_not);
				MessageView.toggleSettingsMessage(SettingsActivity.this, message, true);
			}
		}
	};
	
	/**
	 * Fills the campus list from campussus.data, keeping entries and values at the same index i.
	 * When an item's id matches the stored campus id, it is preselected and its description
	 * becomes the summary.
	 */
	private void initListPreferencesCampussus(){
		String prefCampusId = Prefs.getInstance().getPrefCampusId();
		ListPreference listPreferencesCampussus = (ListPreference) findPreference("pref_campus");
		String[] campusEntries = new String[campussus.data.size()];
		String[] campusValues = new String[campussus.data.size()];
		
		if(campussus.data.size() > 0){
			int i = 0;
			
			for (Campus campus : campussus.data){
				campusEntries[i] = campus.description.toString();
				campusValues[i] = campus.campusId.toString();
				if(campus.campusId.toString().equals(prefCampusId)){
					listPreferencesCampussus.setValue(prefCampusId);
					listPreferencesCampussus.setSummary(campusEntries[i]);
					
					Prefs.getInstance().setPrefRestaurantName(campusEntries[i]);
				}
				i++;
			}
			listPreferencesCampussus.setEntries(campusEntries);
			listPreferencesCampussus.setEntryValues(campusValues);
			
			// Choosing a campus stores the new id and clears the restaurant id and name, then
			// restarts the screen without animation so restaurants are fetched for the new campus.
			// Returning false keeps the preference framework from applying the value itself, so
			// Prefs holds the choice.
			listPreferencesCampussus.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref,Object newValue) {
					Prefs.getInstance().setPrefCampusId((String) newValue);
					Prefs.getInstance().setPrefRestaurantId(null);
					Prefs.getInstance().setPrefRestaurantName(null);
					finish();
					overridePendingTransition( 0, 0);
					startActivity(getIntent());
					return false;
				}
			});
			
		}else{
			// With an empty list the preference is disabled. The toast appears only when a campus
			// was stored earlier; on a first run with no campus it stays silent.
			listPreferencesCampussus.setEnabled(false);
			String prefCampus = Prefs.getInstance().getPrefCampusId();
			if(prefCampus != null){
				Toast toast = Toast.makeText(SettingsActivity.this, getResources().getString(R.string.api_dead), Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	/**
	 * Fills the restaurant list in the same index-paired way as the campus list and preselects the
	 * stored restaurant.
	 */
	private void initListPreferencesRestaurants(){
		String prefRestaurantId = Prefs.getInstance().getPrefRestaurantId();
		ListPreference listPreferencesRestaurants = (ListPreference) findPreference("pref_restaurant");
		String[] restaurantEntries = new String[restaurants.data.size()];
		String[] restaurantValues = new String[restaurants.data.size()];
		
		if(restaurants.data.size() > 0){
			int i = 0;
			for (Restaurant restaurant : restaurants.data){
				restaurantEntries[i] = restaurant.description.toString();
				restaurantValues[i] = restaurant.restaurantId.toString();
				if(restaurant.restaurantId.toString().equals(prefRestaurantId)){
					listPreferencesRestaurants.setValue(prefRestaurantId);
					listPreferencesRestaurants.setSummary(restaurantEntries[i]);
					Prefs.getInstance().setPrefRestaurantName(restaurantEntries[i]);
				}
				i++;
			}
			listPreferencesRestaurants.setEnabled(true);
			listPreferencesRestaurants.setEntries(restaurantEntries);
			listPreferencesRestaurants.setEntryValues(restaurantValues);
			// With no stored restaurant, the first entry becomes the default. For example, with
			// values ["7","9"], setValueIndex(0) makes getValue return "7", which is saved along
			// with the first description.
			if(prefRestaurantId == null){
				listPreferencesRestaurants.setValueIndex(0);
				Prefs.getInstance().setPrefRestaurantId(listPreferencesRestaurants.getValue());
				listPreferencesRestaurants.setSummary(restaurantEntries[0]);
				Prefs.getInstance().setPrefRestaurantName(restaurantEntries[0]);
			}
			
			listPreferencesRestaurants.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref,Object newValue) {
					// A new restaurant is saved and the expanded-list state in Prefs is cleared
					// before the restart. Returning false leaves storing the value to Prefs.
					Prefs.getInstance().setPrefRestaurantId((String) newValue);
					Prefs.getInstance().clearExpandedList();
					finish();
					overridePendingTransition( 0, 0);
					startActivity(getIntent());
					return false;
				}
			});
		}else{
			listPreferencesRestaurants.setEnabled(false);
			
			// For an empty restaurant list: if a campus is stored, a toast is shown; if not, the
			// summary asks the user to choose a campus first.
			String prefCampus = Prefs.getInstance().getPrefCampusId();
			if(prefCampus != null){
				Toast toast = Toast.makeText(SettingsActivity.this, getResources().getString(R.string.campus_empty), Toast.LENGTH_LONG);
				toast.show();
			}else{
				listPreferencesRestaurants.setEnabled(false);
				listPreferencesRestaurants.setSummary(getResources().getString(R.string.campus_first));
			}
		}
	}
	
	/**
	 * Shows or hides the full-screen loading overlay. Hiding finds the progress bar by id in the
	 * content, so a show call must come first.
	 */
	private void toggleLoading(boolean show) {

		if (show) {
			LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View loadingView = factory.inflate(R.layout.loading_view, null);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			LoadingViewLib progressbar = (LoadingViewLib)loadingView.findViewById(R.id.progressBar); 
			addContentView(loadingView, rl);
			progressbar.startAnimation();

		} else {
			LoadingViewLib progressbar = (LoadingViewLib)this.findViewById(R.id.progressBar);
			progressbar.dismiss(); //alleen met loading
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back opens MenuActivity with "activity"="settings" and finishes this screen. The method
	    // returns false for every key, including Back.
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            Intent menuIntent = new Intent(SettingsActivity.this, MenuActivity.class);
	            menuIntent.putExtra("activity", "settings");
	            startActivity(menuIntent);
	            overridePendingTransition( 0, 0);
				finish();
	            break;
	    }
	    return false;
	}

	public void setupPushCheckBoxHandler(){
		CheckBoxPreference pushCheckBox = (CheckBoxPreference)findPreference("pref_push");
		// The checkbox starts from the stored push flag. The listener builds one PushController
		// when the listener itself is created.
		pushCheckBox.setChecked(Prefs.getInstance().getPrefPush());
		pushCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			PushController pushController = new PushController(SettingsActivity.this);
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// The flag is written before register() or unRegister() runs. For example, after a
				// tick, doAsyncRegister reads true and takes the registerPush path. Returning true
				// lets the checkbox show the new state.
				if(newValue.toString().equals("true")){
					Prefs.getInstance().setPrefPush(true);
					pushController.register();
				}else{
					Prefs.getInstance().setPrefPush(false);
					pushController.unRegister();
				}
				
				return true;
			}});
				
		
	}
	
	public void asyncGetSettings() {
		
		// Both fetches run in order on one worker. The restaurant request gets the stored campus
		// id, which is null on a first run. Results arrive through the callbacks below.
		Thread asyncWorker = new Thread(new Runnable(){
			@Override
			public void run() {
				settingsModal.getCampussus();
				String currentCampus = Prefs.getInstance().getPrefCampusId();
				settingsModal.getRestaurants(currentCampus);
			}
		});
		asyncWorker.start();
	}

	@Override
	public void onSettingsCampussusTaskComplete(Campussus campussus) {
		this.campussus = campussus;
		Message msg = new Message();
		Bundle b = new Bundle();
        b.putBoolean("success", true);
        msg.setData(b);
		if(oneReady) settingsModalHandler.sendMessage(msg);
		oneReady = true;
	}
	
	@Override
	public void onSettingsRestaurantsTaskComplete(Restaurants restaurants) {
		this.restaurants = restaurants;
		Message msg = new Message();
		Bundle b = new Bundle();
        b.putBoolean("success", true);
        msg.setData(b);
        if(oneReady) settingsModalHandler.sendMessage(msg);
        oneReady = true;
	}

	@Override
	public void onRegistrationTaskComplete() {
		
	}



	@Override
	public void onTaskFailed(String message) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putBoolean("success", false);
		msg.setData(b);
		settingsModalHandler.sendMessage(msg);
		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens MenuActivity with no extra, while the food item passes "activity"="settings".
        // News opens NewsActivity. Each case starts the screen without a transition and finishes
        // this one.
        switch (item.getItemId()) {
            case android.R.id.home:
            	Intent menuIntent = new Intent(SettingsActivity.this, MenuActivity.class);
		        startActivity(menuIntent);
		        overridePendingTransition( 0, 0);
				finish();
                return true;    
            case R.id.menu_food:
            	Intent nIntent = new Intent(SettingsActivity.this, MenuActivity.class);
            	nIntent.putExtra("activity", "settings");
		        startActivity(nIntent);
		        overridePendingTransition( 0, 0);
				finish();
                return true;
            case R.id.menu_news:
            	Intent newsIntent = new Intent(SettingsActivity.this, NewsActivity.class);
		        startActivity(newsIntent);
		        overridePendingTransition( 0, 0);
				finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
