package belnetor.eurest.modal;

import android.content.Context;
import android.util.Log;

import belnetor.eurest.modal.data.Menu;
import belnetor.eurest.modal.data.News;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides capabilities to cache the API json data to be used in offline
 */
public class CacheModal {
    /**
     * Saves the json became from provider API for menu
     *
     * @param context activity Class
     * @param menu menu json
     */
    public static void saveMenu(Context context, Menu menu) {
        Gson gson = new Gson();
        // The whole Menu is serialized, so the cache holds the same JSON shape that loadStoredMenu
        // parses back.
        String menuJSON = gson.toJson(menu, Menu.class);
        saveFile(context, menuJSON,"menu.txt");
    }

    /**
     * Saves the json became from provider API for news
     *
     * @param context activity Class
     * @param news news json
     */
    public static void saveNews(Context context, News news) {
        Gson gson = new Gson();
        String newsJSON = gson.toJson(news, News.class);
        saveFile(context, newsJSON, "news.txt");
    }

    /**
     * Saves the json as text file
     *
     * @param context activity Class
     * @param json json string
     * @param fileName name of the cache file
     */
    private static void saveFile(Context context, String json, String fileName){
        try {
            // MODE_PRIVATE replaces any existing file with this name.
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
                outputStreamWriter.write(json);
            }

            // Save current date so when requesting the cache we are able to detect if we are dealing with an outdated version
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            Date date = new Date();
            String dateNow = df.format(date);
            // Menu and news each keep their own date key.
            if (fileName.equals("news.txt")) Prefs.getInstance().setPrefNewsStoredDate(dateNow);
            else Prefs.getInstance().setPrefMenuStoredDate(dateNow);

        } catch (IOException e) {
            Log.e("saving", "Could not save menu " + e.toString());
        }
    }

    /**
     * Opens the cache file and transforms the file text to a menu
     *
     * @param context activity Class
     * @return the cached menu, or null if it is outdated or unusable
     */
    public static Menu loadStoredMenu(Context context) {

        // Check if stored date is the the same as the current date, if not, then we have an outdated menu cache so skip
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        String dateNow = df.format(date);
        String dateStored = Prefs.getInstance().getPrefMenuStoredDate();
        if(!dateNow.equals(dateStored)){
            // An outdated menu also clears the saved expanded groups, because those positions
            // belong to the old menu.
            Prefs.getInstance().clearExpandedList();
            return null;
        }

        try {
            String json = OpenFile(context, "menu.txt");
            Gson gson = new Gson();
            Menu menu= gson.fromJson(json, Menu.class);

            // An empty menu, or one whose first product has no avgRating, counts as unusable; an
            // empty file parses to null and ends in the generic Exception branch.
            if (menu.data.size() > 0 && menu.data.get(0).avgRating != null  ){
                return menu;
            }
            else return null;

        } catch (FileNotFoundException e) {
            Log.e("loading", "File not found: " + e.toString());

        } catch (IOException e) {
            Log.e("loading", "Can not read file: " + e.toString());

        } catch (JsonSyntaxException e) {
            Log.e("loading", "Can not read file: " + e.toString());

        } catch (Exception e) {
            Log.e("loading", "Can not read file: " + e.toString());
        }

        return null;

    }

    /**
     * Opens the cache file and transforms the file text to news
     *
     * @param context activity Class
     * @return the cached news, or null if it is outdated or unusable
     */
    public static News loadStoredNews(Context context) {

        // Check if stored date is the the same as the current date, if not, then we have an outdated cache so skip
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        String dateNow = df.format(date);
        String dateStored = Prefs.getInstance().getPrefNewsStoredDate();
        if(!dateNow.equals(dateStored)){
            return null;
        }

        try {
            String json = OpenFile(context, "news.txt");
            Gson gson = new Gson();
            News news = gson.fromJson(json, News.class);

            // Empty news, or a first item without imgL, is routed through the JsonSyntaxException
            // branch so that it also returns null.
            if (news.data.size() <= 0) throw new JsonSyntaxException("");
            if (news.data.get(0).imgL == null) throw new JsonSyntaxException("");

            return news;

        } catch (FileNotFoundException e) {
            Log.e("loading", "File not found: " + e.toString());

        } catch (IOException e) {
            Log.e("loading", "Can not read file: " + e.toString());

        } catch (JsonSyntaxException e) {
            Log.e("loading", "Can not read file: " + e.toString());

        } catch (Exception e) {
            Log.e("loading", "Can not read file: " + e.toString());
        }

        return null;
    }

    /**
     * Opens cache json and returns it as string
     *
     * @param context activity Class
     * @param fileName name of the cache file
     * @return json as string
     */
    private static String OpenFile(Context context, String fileName) throws IOException {

        InputStream file = context.openFileInput(fileName);

        if ( file != null ) {
            InputStreamReader inputStreamReader = new InputStreamReader(file);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            // readLine drops line breaks, so the lines are joined directly before parsing.
            try {
                while ( (receiveString = bufferedReader.readLine() ) != null ) {
                    stringBuilder.append(receiveString);
                }
            } finally {
                file.close();
            }

            return stringBuilder.toString();

        } else
            return null;
    }
}
