package belnetor.eurest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The banner image on top of a news item with a large picture (news_detail_pretty).
 */
public class Banner extends ImageView {

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
