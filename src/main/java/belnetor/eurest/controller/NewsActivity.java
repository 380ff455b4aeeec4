/*
 * Runs the news screen. onCreate starts a worker thread that asks NewsModal for news, and
 * NewsModal answers through onNewsTaskComplete or onTaskFailed. Both post a Message to
 * newsModalHandler, which hides the loading animation and shows the list, an empty-news message or
 * an error, then opens any news item whose id a push left in Prefs. Choosing an item builds a
 * NewsItemController that lays the detail view over the hidden list. Back and action bar choices
 * leave by starting another activity and finishing this one.
 */
package belnetor.eurest.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import belnetor.eurest.R;
import belnetor.eurest.controller.helper.MessageView;
import belnetor.eurest.controller.helper.NewsItemAdapter;
import belnetor.eurest.modal.NewsModal;
import belnetor.eurest.modal.Prefs;
import belnetor.eurest.modal.data.News;
import belnetor.eurest.modal.data.NewsItem;
import belnetor.eurest.modal.helper.AppContext;
import belnetor.eurest.view.LoadingViewLib;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class NewsActivity extends SherlockFragmentActivity implements NewsModal.NewsModalCallbackInterface {	
	private News news;
	private NewsModal newsModal;
	private NewsItemController newsItemController;
	private String currentNewsId;
	private boolean useLogo = false;
	private boolean showHomeUp = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The action bar feature has to be requested before content is set, so this comes ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		AppContext.activity = this;
		super.onCreate(savedInstanceState);
		//Setup UI
		setContentView(R.layout.news_overzicht);
		//Initialize Preferences
		Prefs.getInstance().Initialize(getApplicationContext());
		//Create Actionbar
		showActionBar();
		//Show Loading screen
		toggleLoading(true);
		//Start loading news data
		newsModal = new NewsModal(this, this);
		// newsModal must exist before the worker starts, because the worker and newsModalHandler
		// both use it.
		asyncGetNews();
	}
	/**
	 * Creates Actionbar
	 */
	public void showActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.show();
		ab.setDisplayHomeAsUpEnabled(showHomeUp);
		ab.setDisplayUseLogoEnabled(useLogo);
		ab.setIcon(R.drawable.ab_icon);
		ab.setTitle("Nieuws");
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
	}
	@Override
	public void onRestart() {
		// Relaunches this activity with the same Intent and finishes the old instance, so
		// returning to the screen runs onCreate again and refetches news.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
		super.onRestart();
	}
	/**
	 * Does user have news item received through push?
	 * @return
	 */
	private boolean hasPushNewsItem() {
		// A non-null value means a pushed news id is waiting; the handler opens it once news has
		// loaded.
		return Prefs.getInstance().getNewPushMessage() != null;
	}
	/**
	 * Toggle loading sequence
	 * @param show
	 */
	private void toggleLoading(boolean show) {
		// newsModalHandler calls this with false for every outcome, so the animation started in
		// onCreate is always dismissed once a result arrives.
		LoadingViewLib loadingview = (LoadingViewLib) findViewById(R.id.progressBar);
		if (show) {
			loadingview.startAnimation();
		} else {
			loadingview.dismiss();
		}
	}
	/**
	 * Show available news list view
	 */
	public void showNewsListView() {
		((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
			R.layout.news_overzicht, null);
		ListView lv = (ListView) findViewById(R.id.news_overzicht_list);
		
		// Needs news to be set; onNewsTaskComplete stores it before posting the message that leads
		// here.
		NewsItemAdapter newsItemAdapter = new NewsItemAdapter(this, R.layout.list_news_overzicht, news.data);
		lv.setAdapter(newsItemAdapter);
		lv.setClickable(true);
		lv.setVisibility(View.VISIBLE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions follow news.data, so the clicked position indexes straight into
				// that list.
				String newsId = news.data.get(position).newsId;
				showNewsDetails(newsId);
			}
		});
	}
	/**
	 * Insert clicked /opened news item into the current view
	 * @param newsId
	 */
	public void showNewsDetails(String newsId) {
		// An id that matches no loaded item gives null, which leads to the no-such-item message
		// and a hidden list.
		NewsItem newsItem = newsModal.getNewsItemById(news, newsId);
		if (newsItem != null) {
			// Building the controller already starts the view statistics request for this item.
			newsItemController = new NewsItemController(this, newsItem);
			// The id leaves the push queue as soon as its item is shown.
			Prefs.getInstance().removePushMessageQueue(newsId);
			// An empty imgL selects the simple layout; any other value selects the pretty one.
			if (newsItem.imgL.equals("")) {
				newsItemController.showNewsItemSimple();
			} else {
				newsItemController.showNewsItemPretty();
			}
		} else {
			String message = getResources().getString(R.string.news_message_nosuch);
			// Turned off and then on with the same text, so an earlier message is replaced by this
			// one.
			MessageView.toggleNewsMessage(this, message, false);
			MessageView.toggleNewsMessage(this, message, true);
			ListView lv = (ListView) findViewById(R.id.news_overzicht_list);
			if (lv != null) {
				lv.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * This Method asyncronises the communication with the API
	 */
	public void asyncGetNews() {
		Thread asyncWorker = new Thread(new Runnable() {
			public void run() {
				newsModal.getNews();
			}
		});
		asyncWorker.start();
	}
	/**
	 * @param Key code
	 * @return Boolean
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Whether a news item is open is told only by a view with the detail scroll id being
			// present.
			View detailsView = findViewById(R.id.news_detail_scroll);
			if (detailsView != null) {
				//Current view details of Nieuws , new view Nieuws overzicht
				Intent intent = new Intent(this, NewsActivity.class);
				// Back from a detail reopens this activity from scratch instead of removing the
				// detail in place.
				startActivity(intent);
				overridePendingTransition( 0, 0);
				finish();
			} else {
				//Current view Nieuws overzicht, new view Weekmenu
				Intent intent = new Intent(this, MenuActivity.class);
				intent.putExtra("activity", "news");
				startActivity(intent);
				overridePendingTransition( 0, 0);
				finish();
			}
		}
		// Always returns false, so the key is never reported as consumed.
		return false;
	}
	/**
	 * Decode Callback messages sent from the Modal
	 * @param news
	 */
	public void onNewsTaskComplete(News news) {
		// Stored before posting, so showNewsListView and showNewsDetails see the new data when the
		// handler runs.
		this.news = news;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", true);
		msg.setData(bundle);
		newsModalHandler.sendMessage(msg);
	}
	/**
	 * When the Modal fails to fetch news 
	 * @param message
	 */
	public void onTaskFailed(String message) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("success", false);
		// The handler calls equals on this text, so the failure message must not be null.
		bundle.putString("error", message);
		msg.setData(bundle);
		newsModalHandler.sendMessage(msg);
	}
	/**
	 * Message Handler voor de verwerking van het ophalen van de laatste gegevens van 
	 */
	Handler newsModalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			boolean success = bundle.getBoolean("success");
			// Loading is hidden for every outcome before deciding what to show.
			toggleLoading(false);
			if (success) {
				if (newsModal.newsEmpty()) {
					ListView lv = (ListView) findViewById(R.id.news_overzicht_list);
					if (lv != null) {
						lv.setVisibility(View.INVISIBLE);
					}
					String message = getResources().getString(R.string.news_message_empty);
					MessageView.toggleNewsMessage(NewsActivity.this, message, true);
				} else {
					showNewsListView();
				}
				// Checked after both the empty and the non-empty branch; the stored id is cleared
				// so a pushed item opens only once.
				if (hasPushNewsItem()) {
					showNewsDetails(Prefs.getInstance().getNewPushMessage());
					Prefs.getInstance().setNewPushMessage(null);
				}
			} else {
				String message;
				// Only the exact text "api_dead" selects the server-down message; any other error
				// is shown as no connection.
				if (bundle.getString("error").equals("api_dead")) {
					message = getResources().getString(R.string.api_dead);
				} else {
					message = getResources().getString(R.string.connection_not);
				}
				MessageView.toggleNewsMessage(NewsActivity.this, message, true);
			}
		}
	};
	@Override
	public void onNewsDetailStatsTaskComplete() {
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
			MenuInflater inflater = getSupportMenuInflater();
			inflater.inflate(R.menu.main_menu, menu);
			return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		boolean result;
		// Each navigation choice starts its target without transition animation and finishes this
		// activity; only the food choice passes the "activity" extra.
		switch (item.getItemId()) {			        	
			case R.id.menu_food:
				//Current view Nieuws overzicht, new view Weekmenu
				Intent menuIntent = new Intent(this, MenuActivity.class);
				menuIntent.putExtra("activity", "news");
				startActivity(menuIntent);
				overridePendingTransition( 0, 0);
				finish();
				result = true;
				break;	
			case R.id.menu_settings:
				Intent settingsIntent = new Intent(this, SettingsActivity.class);

				startActivity(settingsIntent);
				overridePendingTransition( 0, 0);
				finish();
				result = true;
				break;
				      
			case android.R.id.home:
	            Intent intent = new Intent(NewsActivity.this, MenuActivity.class);
	            startActivity(intent);
	            overridePendingTransition( 0, 0);
	            finish();
	            result = true;
	            break;
	         default:
	        	 // Items not handled here take the superclass result.
	        	 result = super.onOptionsItemSelected(item);		        
		}
		return result;
	}
}
