package belnetor.eurest.controller.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import belnetor.eurest.R;

/**
 * Shows messages over the view for general purpose
 */
public class MessageView {
    /**
     * Toggles the message over the menu list
     *
     * @param activity Activity Class
     * @param msg String message
     * @param showMenuMessage true or false to show or dismiss message
     */
    public static void toggleMenuMessage(Activity activity, String msg, boolean showMenuMessage) {

        // Each show call inflates a new message view and adds it on top of the activity content;
        // the hide call takes it out again.
        if (showMenuMessage) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View menuMessageView = inflater.inflate(R.layout.message, null);

            TextView menuMessage = (TextView) menuMessageView.findViewById(R.id.message_body);
            menuMessage.setText(msg);

            // addContentView places the message over the whole content instead of inside the menu
            // container.
            activity.addContentView(menuMessageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));

        } else {

            // Hide message only
            TextView menuMessage = (TextView) activity.findViewById(R.id.message_body);
            // The message view is taken out, so the next lookup finds the newest one.
            if (menuMessage != null) {
                ((ViewGroup) menuMessage.getParent()).removeView(menuMessage);
            }
        }

    }

    /**
     * Toggles the message over the news list
     *
     * @param activity Activity Class
     * @param msg String message
     * @param showNewsMessage true or false to show or dismiss message
     */
    public static void toggleNewsMessage(Activity activity, String msg, boolean showNewsMessage) {
        if (showNewsMessage) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View newsMessageView = inflater.inflate(R.layout.message, null);

            TextView newsMessage = (TextView) newsMessageView.findViewById(R.id.message_body);
            newsMessage.setText(msg);

            activity.addContentView(newsMessageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The news list is hidden while the message is shown and made visible again in the
            // hide branch.
            ListView newsListView = (ListView) activity.findViewById(R.id.news_overzicht_list);
            if (newsListView != null) {
                newsListView.setVisibility(View.INVISIBLE);
            }

        } else {
            TextView newsMessage = (TextView) activity.findViewById(R.id.message_body);
            ListView lv = (ListView) activity.findViewById(R.id.news_overzicht_list);

            if (lv != null) {
                lv.setVisibility(View.VISIBLE);
            }

            if (newsMessage != null) {
                ((ViewGroup) newsMessage.getParent()).removeView(newsMessage);
            }

        }
    }

    /**
     * Toggles the settings message
     *
     * @param activity Activity Class
     * @param msg String message
     * @param showSettingsMessage true or false to show or dismiss message
     */
    public static void toggleSettingsMessage(Activity activity, String msg, boolean showSettingsMessage) {
        // Unlike the other two, this shows the message without hiding any list.
        if (showSettingsMessage) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View settingsMessageView = inflater.inflate(R.layout.message, null);

            TextView settingsMessage = (TextView) settingsMessageView.findViewById(R.id.message_body);
            settingsMessage.setText(msg);

            activity.addContentView(settingsMessageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        } else {

            // Hide message only
            TextView settingsMessage = (TextView) activity.findViewById(R.id.message);
            if (settingsMessage != null) {
                settingsMessage.setVisibility(View.INVISIBLE);
            }
        }

    }

}
