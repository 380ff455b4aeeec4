/*
 * Shows a looping loading animation by cycling one inflated ImageView through 24 drawable frames
 * named loading_1 to loading_24. startAnimation makes the view visible and starts a background
 * thread, which posts an empty message to the handler every 100 ms. The handler swaps the frames
 * on the thread that created the view, using each holder's tag as its current frame number.
 * dismiss sets the stop flag, empties both lists and hides the view.
 */
package belnetor.eurest.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import belnetor.eurest.R;

import java.util.ArrayList;

public class LoadingViewLib extends LinearLayout implements Runnable {

    private Context context;

    private boolean stopped = false;

    /**
     * Each holder's tag must hold an integer string set by the layout, because the handler parses
     * it.
     */
    private ArrayList<ImageView> imageHolders;
    private ArrayList<String> images;

    // Advances every holder to the next of the 24 loading frames, wrapping back to the first
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            for (ImageView iv : imageHolders) {
                int currPos = Integer.parseInt(iv.getTag().toString());
                int pos;
                if (currPos < 24) {
                    pos = currPos + 1;
                } else {
                    pos = 1;
                }
                iv.setTag("" + pos);
                // Tag 24 wraps to 1 and loads images.get(0), "loading_1"; tag 5 becomes 6 and
                // loads "loading_6".
                iv.setImageResource(getResources().getIdentifier(images.get(pos - 1), "drawable", "belnetor.eurest"));
            }

            super.handleMessage(msg);
        }
    };

    private Thread animationThread;

    public LoadingViewLib(Context context) {
        super(context);
        this.context = context;
        this.prepareLayout();
    }

    public LoadingViewLib(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.prepareLayout();

    }

    public void dismiss() {
        this.stopped = true;
        // A message already queued after the stop finds an empty holder list and changes nothing.
        this.imageHolders.clear();
        this.images.clear();
        this.clearAnimation();
        this.setVisibility(GONE);
    }

    private void prepareLayout() {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.loading, null);
        addView(view);

        imageHolders = new ArrayList<ImageView>();
        imageHolders.add((ImageView) view.findViewById(R.id.loading_img));

        images = new ArrayList<String>();
        // Index i - 1 holds "loading_i", matching the pos - 1 lookup in the handler.
        for (int i = 1; i < 25; i++) {
            images.add("loading_" + i);
        }
    }

    public void startAnimation() {
        this.setVisibility(VISIBLE);
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Each call starts another thread; once dismiss has set stopped, a new thread's loop ends
        // at its first check.
        animationThread = new Thread(this, "Progress");
        animationThread.start();
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(100);
                handler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
