/*
 * Shows one news item inside the news screen's container and reports that it was viewed. Building
 * the controller at once starts a worker thread that creates a NewsModal and sends view statistics
 * for the item's id; the three callback methods are empty, so that outcome has no effect.
 * showNewsItemPretty and showNewsItemSimple hide the list and add a filled detail layout, and
 * closeNewsItem removes the view with the detail scroll id and shows the list again.
 */
package belnetor.eurest.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belnetor.eurest.R;
import belnetor.eurest.modal.NewsModal;
import belnetor.eurest.modal.data.News;
import belnetor.eurest.modal.data.NewsItem;
import belnetor.eurest.view.Banner;

public class NewsItemController implements NewsModal.NewsModalCallbackInterface {
	private Activity parent;
	private NewsItem newsItem;

	/**
	 * Constructor for NewsItemController class
	 * 
	 * @param caller
	 * @param news
	 */
	public NewsItemController(Activity caller, NewsItem news) {
		parent = caller;
		newsItem = news;
		doAsyncStatisticsRequest();
	}
	/**
	 * Show new news item (pretty design)
	 * 
	 */
	public void showNewsItemPretty() {
		// The calling activity's layout must hold the container and list views; the list is set to
		// GONE so the added detail takes its space.
		RelativeLayout newsView = (RelativeLayout) parent.findViewById(R.id.news_overzicht_container);
		ListView lv = (ListView) parent.findViewById(R.id.news_overzicht_list);
		lv.setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and added to the container only after every field is filled.
		View viewDetailsPretty = inflater.inflate(R.layout.news_detail_pretty, null);
		viewDetailsPretty.setVisibility(View.VISIBLE);
		TextView newsItemPrettyTitle = (TextView) viewDetailsPretty.findViewById(R.id.news_detail_pretty_title);
		TextView newsItemPrettyDate = (TextView) viewDetailsPretty.findViewById(R.id.news_detail_pretty_date);
		TextView newsItemPrettyContent = (TextView) viewDetailsPretty.findViewById(R.id.nieuws_detail_pretty_content);
		newsItemPrettyTitle.setText(newsItem.title.toString());
		newsItemPrettyDate.setText(newsItem.date.toString());
		newsItemPrettyContent.setText(newsItem.content.toString());
		Banner newsItemPrettyImage = (Banner) viewDetailsPretty.findViewById(R.id.news_detail_pretty_img);
		ImageController imageController = new ImageController(parent);
		// The Banner is filled from imgS, the same field the simple layout uses.
		imageController.getImage(newsItem.imgS, newsItemPrettyImage);
		newsView.addView(viewDetailsPretty);
	}
	/**
	 * Show new news item (simple design)
	 * 
	 */
	public void showNewsItemSimple() {
		RelativeLayout newsView = (RelativeLayout) parent.findViewById(R.id.news_overzicht_container);
		ListView lv = (ListView) parent.findViewById(R.id.news_overzicht_list);
		lv.setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Same steps as the pretty variant, with the simple layout and a plain ImageView for the
		// picture.
		View viewDetailsSimple = inflater.inflate(R.layout.news_detail_simple, null);
		viewDetailsSimple.setVisibility(View.VISIBLE);
		TextView newsItemSimpleTitle = (TextView) viewDetailsSimple.findViewById(R.id.news_detail_simple_title);
		TextView newsItemSimpleDate = (TextView) viewDetailsSimple.findViewById(R.id.news_detail_simple_date);
		TextView newsItemSimpleContent = (TextView) viewDetailsSimple.findViewById(R.id.news_detail_simple_content);
		ImageView newsItemSimpleImage = (ImageView) viewDetailsSimple.findViewById(R.id.news_detail_simple_img);
		newsItemSimpleTitle.setText(newsItem.title.toString());
		newsItemSimpleDate.setText(newsItem.date.toString());
		newsItemSimpleContent.setText(newsItem.content.toString());
		ImageController imageController = new ImageController(parent);
		imageController.getImage(newsItem.imgS, newsItemSimpleImage);
		newsView.addView(viewDetailsSimple);
	}
	
	/**
	 * Delete new news item and go back to the news overview
	 * 
	 */
	
	public void closeNewsItem() {
		RelativeLayout newsView = (RelativeLayout) parent
				.findViewById(R.id.news_overzicht_container);
		// Relies on the added detail layout carrying the news_detail_scroll id; that view is what
		// gets removed.
		View detailsView = parent.findViewById(R.id.news_detail_scroll);
		ListView lv = (ListView) parent.findViewById(R.id.news_overzicht_list);
		newsView.removeView(detailsView);
		lv.setVisibility(View.VISIBLE);
	}
	/**
	 * 
	 * Send the view statistics of this news item to the remote server.<br />
	 * <br />
	 * This method creates a new thread to free up the GUI of the application.
	 * 
	 * @see Thread
	 */
	
	public void doAsyncStatisticsRequest() {
		Thread asyncWorker = new Thread(new Runnable() {
			public void run() {
				// The modal is built inside the worker with this controller as callback, and it
				// reports the id of the item given to the constructor.
				NewsModal newsModal = new NewsModal(parent, NewsItemController.this);
				newsModal.sendNewsDetailStats(newsItem.newsId);
			}
		});
		asyncWorker.start();
	}
	/**
	 * Success and failure of the statistics request are both ignored.
	 */
	@Override
	public void onNewsTaskComplete(News news) {
		//Dummy
	}
	@Override
	public void onNewsDetailStatsTaskComplete() {
		//Dummy
	}
	@Override
	public void onTaskFailed(String error) {
		//Dummy
	}
}
