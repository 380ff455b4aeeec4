package belnetor.eurest.modal;

import android.content.Context;
import android.telephony.TelephonyManager;

import belnetor.eurest.modal.data.News;
import belnetor.eurest.modal.data.NewsItem;
import belnetor.eurest.modal.helper.ApiAddress;
import belnetor.eurest.modal.helper.NetworkRequest;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;

/**
 * This class provides all capability for news
 */
public class NewsModal {
    private Context context;
    private News news;

    /** Phone DeviceID */
    private String deviceID;
    private NetworkRequest networkRequest;

    private NewsModalCallbackInterface callback;

    /**
     * Default constructor for the news modal
     *
     * @param context activity Class
     * @param callback NewsModalCallbackInterface
     */
    public NewsModal(Context context,NewsModalCallbackInterface callback){

        this.context = context;
        this.callback = callback;

        networkRequest = new NetworkRequest(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceID = tm.getDeviceId();
    }

    /**
     * Checks if the news object is empty
     *
     * @return
     */
    public boolean newsEmpty() {
        if(news == null) return true;
        else if(news.data.size() <= 0) return true;
        else{
            return false;
        }
    }

    /**
     * Fetches the news from the API and gets it cached data if the API is not available
     */
    public void getNews(){
        news = CacheModal.loadStoredNews(context);
        boolean showedCachedVersion = false;

        // If there is a push message there is no need to show the cached news
        String pm = Prefs.getInstance().getNewPushMessage();
        // With a pending push message the cached news is not shown, so a failed request is
        // reported even when a cache exists.
        if (news != null && pm == null) {
            callback.onNewsTaskComplete(news);
            showedCachedVersion = true;
        }

        // Get news details from API
        String restId = Prefs.getInstance().getPrefRestaurantId();
        String adress = ApiAddress.newsAddress(restId, deviceID);
        Reader jsonNews = networkRequest.doGetRequest(adress);

        // Parse news to object
        if(jsonNews != null) {
            Gson gson = new Gson();
            try{
                // This local variable shadows the field, which changes only when the status is
                // "1", unlike MenuModal.
                News news = gson.fromJson(jsonNews, News.class);
                if(news != null){
                    if(news.status.equals("1")){
                        this.news = news;
                        CacheModal.saveNews(context, this.news);
                        callback.onNewsTaskComplete(news);
                    }else{
                        if (!showedCachedVersion) {
                            callback.onTaskFailed("there was an error message");
                        }
                    }
                }else{
                    if (!showedCachedVersion) {
                        callback.onTaskFailed("something went wrong");
                    }
                }

            }catch(JsonSyntaxException e){
                if (!showedCachedVersion) {
                    callback.onTaskFailed("api_dead");
                }
            }
        }else{
            if (!showedCachedVersion) {
                callback.onTaskFailed("something went wrong");
            }
        }
    }

    /**
     * updates the number of views for the detailed news page
     */
    public void sendNewsDetailStats(String newsId){
        String adress = ApiAddress.newsDetailAddress(newsId, deviceID);
        Reader jsonNewsItemStats = networkRequest.doGetRequest(adress);

        // Any response body counts as success; its content is not parsed.
        if(jsonNewsItemStats != null) {
            callback.onNewsDetailStatsTaskComplete();
        }
        else {
            callback.onTaskFailed("something went wrong");
        }
    }

    /**
     * Gets a single news item by ID
     *
     * @param news News object
     * @param newsItemId Strng news item id
     * @return NewsItem
     */
    public NewsItem getNewsItemById(News news,String newsItemId) {
        for (NewsItem i: news.data) {
            // Returns the first match, or null when none matches; an item with a null newsId
            // throws.
            if (i.newsId.equals(newsItemId)){
                return i;
            }
        }
        return null;
    }

    public interface NewsModalCallbackInterface
    {
        void onNewsTaskComplete(News news);
        void onNewsDetailStatsTaskComplete();
        void onTaskFailed(String msg);
    }

}
