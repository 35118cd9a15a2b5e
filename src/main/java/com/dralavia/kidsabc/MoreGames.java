/*
 * Shows a three-column grid of other games fetched from a server, and each tile opens its game's
 * web page when tapped. onCreate starts GameListLoader, which posts the package name as JSON and
 * parses the returned list. On success it starts BitmapLoader to download each picture, and
 * BitmapLoader then installs GameGridAdapter with the pictures and the list, index for index.
 * GameListLoader creates one progress dialog, which BitmapLoader and the back handler show, update
 * and dismiss. A load failure cancels the task, shows an error toast and starts MainActivity.
 */
package com.dralavia.kidsabc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGames extends Activity {
    private GridView gridView;
    private ProgressDialog progressDialog;
    private BitmapLoader bitmapLoader;
    /**
     * Static, so all instances share it; onCreate sets it from a string resource before
     * GameListLoader opens the connection.
     */
    public static String moreGamesUrl;
    public String packageName;
    /**
     * Starts true. Each failing step in GameListLoader sets it false, and onCancelled reports an
     * error only when it is false.
     */
    private boolean loadSucceeded = true;
    /**
     * Static and shared; setupGrid sets it, and every tile uses it for both width and height.
     */
    private static int columnWidth;
    private int remainder;
    private int textSize;

    /**
     * Estimates the diagonal of the visible window in inches from its pixel size and the display's
     * dpi, then scales the text linearly. A 5.5-inch diagonal gives 20 and an 11-inch one gives
     * 40; 7 inches gives 25.45, which is truncated to 25.
     */
    private void computeTextSize() {
        Rect rect = new Rect();
        final Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        final int deviceWidth = rect.width();
        final int deviceHeight = rect.height();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(deviceWidth / dm.xdpi, 2);
        double y = Math.pow(deviceHeight / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        textSize = (int) ((float) screenInches / 5.5f * 20f);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the dialog is then dismissed so it is not left
        // attached to the closing window.
        super.onBackPressed();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_games_layout);
        packageName = this.getPackageName();
        moreGamesUrl = this.getString(R.string.more_games_php);

        gridView = (GridView) findViewById(R.id.imageGridView);
        // setupGrid runs before the loader starts, so columnWidth is set before any tile can be
        // laid out.
        setupGrid();
        new GameListLoader().execute();
        // Runs after the loader starts but before any tile is drawn. The adapter is only set from
        // a later main-thread callback, which cannot run until onCreate returns.
        computeTextSize();
    }

    private void setupGrid() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int horizontalSpacing;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) horizontalSpacing = 1;
        else horizontalSpacing = gridView.getHorizontalSpacing();
        // Integer division: 1080 pixels give 360 per column with remainder 0, and 1081 pixels give
        // 360 with remainder 1.
        columnWidth = screenWidth / 3;
        remainder = screenWidth - 3 * columnWidth;
        Log.d("alala", screenWidth + " 3 " +remainder);
        gridView.setNumColumns(3);
    }

    /**
     * Downloads one picture per game on a background thread and reports each index as progress.
     * The list passed to its constructor is the one the adapter later pairs with the pictures.
     */
    private class BitmapLoader extends AsyncTask<GameItem, Integer, ArrayList<Bitmap>> {

        private ArrayList<GameItem> games;

        public BitmapLoader(ArrayList<GameItem> games) {
            super();
            this.games = games;
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(GameItem... gameItems) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            int i = 0;
            // A picture that cannot be downloaded or decoded adds null and leaves its tile empty,
            // so the list is as long as games.
            for (GameItem item : gameItems) {
                // try-with-resources closes each picture's stream before the next one is opened,
                // whether decoding worked or not.
                try (InputStream in = new URL(item.getPictureUrl()).openStream()) {
                    bitmaps.add(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    bitmaps.add(null);
                    e.printStackTrace();
                }
                // Progress carries the zero-based index of the picture just handled.
                publishProgress(i);
                i++;
            }
            Log.d("MORE_GAMES", bitmaps.size() + "");
            return bitmaps;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);

            // bitmapLoader.games is the list this task was built with, so bitmaps and games have
            // the same length and order, which getView relies on.
            gridView.setAdapter(new GameGridAdapter(bitmaps, bitmapLoader.games));
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not shown when the activity is already finishing.
            if (!MoreGames.this.isFinishing())
                progressDialog.show();

        }
    }

    /**
     * Fetches the game list. Its constructor runs on the main thread when onCreate creates it,
     * building the shared progress dialog and opening the connection; doInBackground then sends
     * the request and reads the reply.
     */
    private class GameListLoader extends AsyncTask<Void, Void, ArrayList<GameItem>> {

        private HttpURLConnection connection;

        public GameListLoader() {
            progressDialog = new ProgressDialog(MoreGames.this);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.loading_game_list) + getString(R.string.please_wait));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    // Cancelling the dialog closes the activity, not only the dialog.
                    finish();
                }
            });
            try {

                connection = (HttpURLConnection) new URL(moreGamesUrl).openConnection();
                // setDoOutput(true) lets HttpURLConnection send a body, and writing one makes the
                // request a POST.
                connection.setDoOutput(true);
            } catch (IOException e) {
                loadSucceeded = false;
                this.cancel(true);
                e.printStackTrace();
            }
        }

        @Override
        protected ArrayList<GameItem> doInBackground(Void... params) {

            try {
                JSONObject json = new JSONObject();
                // The request body is a JSON object that carries only this app's package name,
                // encoded as UTF-8.
                json.put("package_name", packageName);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(json.toString().getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                loadSucceeded = false;
                // cancel(true) marks the task cancelled, so onCancelled runs in place of
                // onPostExecute once doInBackground returns; the rest of doInBackground still runs
                // meanwhile.
                this.cancel(true);
                e.printStackTrace();
            } catch (JSONException e) {
                loadSucceeded = false;
                this.cancel(true);
                e.printStackTrace();
            }

            ArrayList<GameItem> games = new ArrayList<>();
            try {
                String buffer = "";
                String tmp = "";
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((tmp = br.readLine()) != null) {
                    // Lines are joined with no separator, which JSON parsing tolerates because
                    // line breaks between tokens are only whitespace.
                    buffer += tmp;
                }
                br.close();
                Log.d("MORE_GAMES", buffer);
                JSONObject json = new JSONObject(buffer);
                // The reply must be an object with a more_games array whose entries each hold
                // picture_url, web_url and game_name. A missing key throws JSONException and fails
                // the whole load, not only that entry.
                JSONArray jsonArray = json.getJSONArray("more_games");
                JSONObject obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.getJSONObject(i);
                    String pictureUrl = obj.getString("picture_url").trim();
                    String webUrl = obj.getString("web_url").trim();
                    String gameName = obj.getString("game_name").trim();
                    games.add(new GameItem(pictureUrl, webUrl, gameName));
                }

            } catch (IOException e) {
                loadSucceeded = false;
                this.cancel(true);
                e.printStackTrace();
            } catch (JSONException e) {
                loadSucceeded = false;
                this.cancel(true);
                e.printStackTrace();
            }
            // Disconnects after both the success and the failure paths, then returns the list,
            // which may be partial after a failure.
            connection.disconnect();
            return games;
        }

        @Override
        protected void onPostExecute(ArrayList<GameItem> list) {

            super.onPostExecute(list);
            // Reached only when the task was not cancelled. The list is copied into an array
            // because execute takes varargs, while the constructor keeps the list for the adapter.
            bitmapLoader = new BitmapLoader(list);
            int i = 0;
            GameItem[] items = new GameItem[list.size()];
            for (GameItem item : list) {
                items[i++] = item;
            }
            bitmapLoader.execute(items);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Shows the error and opens MainActivity only when a failure has set loadSucceeded to
            // false.
            if (!loadSucceeded) {
                Toast.makeText(MoreGames.this.getApplicationContext(), getString(R.string.server_some_error), Toast.LENGTH_LONG).show();
                startActivity(new Intent(MoreGames.this.getApplicationContext(), MainActivity.class));
            }
        }
    }

    private class GameGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<Bitmap> bitmaps;
        private ArrayList<GameItem> games;

        public GameGridAdapter(ArrayList<Bitmap> bitmaps, ArrayList<GameItem> games) {
            this.bitmaps = bitmaps;
            this.games = games;
            inflater = (LayoutInflater) MoreGames.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the pictures. This equals the number of games, because BitmapLoader adds
            // exactly one entry, possibly null, per game.
            return bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        private void applyTileSize(AbsListView.LayoutParams params) {
            params.width = columnWidth ;
            params.height = columnWidth ;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the grid passes one. Size, text, picture and click listener
            // are all set again below, so no tile keeps a previous game's data.
            View view = convertView;
            if (view == null)
                view = inflater.inflate(R.layout.grid_element_layout, parent, false);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            // Tiles are square, columnWidth on each side; on a 1080-pixel screen each is 360 by
            // 360.
            applyTileSize(params);
            view.setLayoutParams(params);
            ImageView imageView = (ImageView) view.findViewById(R.id.appIconImageView);
            TextView textView = (TextView) view.findViewById(R.id.appTitleTxt);
            textView.setText(games.get(position).getGameName());
            textView.setTextSize(textSize);
            Log.d("alala", "" + position + " " + bitmaps.size());
            imageView.setImageBitmap(bitmaps.get(position));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i1 = new Intent(Intent.ACTION_VIEW);
                    // Tapping opens the game's web_url with ACTION_VIEW, so whichever app handles
                    // that URI shows it.
                    i1.setData(Uri.parse(games.get(position).getWebUrl()));
                    startActivity(i1);
                }
            });

            return view;
        }
    }
}
