package belnetor.eurest.controller.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import belnetor.eurest.R;
import belnetor.eurest.controller.ImageController;
import belnetor.eurest.modal.Prefs;
import belnetor.eurest.modal.data.NewsItem;

import java.util.ArrayList;

/**
 * The ArrayAdapter for the list view for all the news items
 *
 */
public class NewsItemAdapter extends ArrayAdapter<NewsItem> {
    /** private array list for storing NewsItem objects*/
    private ArrayList<NewsItem> news;
    /**
     * Kept so each row's image can be loaded through an ImageController.
     */
    private Context context;

    /**
     * ArrayAdapter class for settings the all the news items
     *
     * @param cont activity class as context
     * @param textViewResourceId resource id of view of the list news overzicht layout file id
     * @param items array list of NewsItem
     */
    public NewsItemAdapter(Context cont, int textViewResourceId, ArrayList<NewsItem> items) {
        super(cont, textViewResourceId, items);
        // The same list is given to super, so positions here match the adapter's count.
        news = items;
        context = cont;
    }

    /**
     * fill each view with the news data
     *
     * @param pos position of the view
     * @param conView current view
     * @param par parent of the view
     * @return the view with NewsItem data
     */
    @Override
    public View getView(int pos, View conView, ViewGroup par) {
        View v = conView;

        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_news_overzicht, null);
        }

        // A null entry returns the view unchanged, which may still show the data of the row it was
        // recycled from.
        NewsItem i = news.get(pos);
        if (i != null) {
            //populate the view with the data
            ImageView newsOverzichtImg = (ImageView) v.findViewById(R.id.news_overzicht_img);
            TextView newsOverzichtTitle = (TextView) v.findViewById(R.id.news_overzicht_title);
            TextView newsOverzichtExcerpt = (TextView) v.findViewById(R.id.news_overzicht_excerpt);
            ImageView newsOverzichtAlert = (ImageView) v.findViewById(R.id.news_overzicht_alert);

            // Show image
            if(newsOverzichtImg != null) {


                ImageController imageController = new ImageController(context);
                imageController.getImage(i.imgS,newsOverzichtImg);
            }

            //show title
            if(newsOverzichtTitle != null){
                // Title and content are required; a null value throws here.
                newsOverzichtTitle.setText(i.title.toString());
            }

            //show excerpt
            if(newsOverzichtExcerpt != null){
                newsOverzichtExcerpt.setText(i.content.toString());
            }

            if(i.newsId != null){
                // The alert is hidden again for items that are not new, as the view may be recycled.
                boolean isNew = Prefs.getInstance().isInPushMessageQueue(i.newsId);
                if(isNew){
                    newsOverzichtAlert.setVisibility(View.VISIBLE);
                } else {
                    newsOverzichtAlert.setVisibility(View.INVISIBLE);
                }
            }

        }

        return v;
    }
}
