/*
 * Asks the user to rate the app at intervals, using a call counter kept in private shared
 * preferences. maybeShowRateDialog reads the counter and shows the dialog when it is due and the
 * user has not yet rated. It then increments and commits the counter on every call.
 */
package com.dralavia.kidsabc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

public class RateHelper {

    /**
     * The rate counter and the alreadyRated flag live in this preferences file.
     */
    private static String prefsName = "SETTINGS";
    private static int prefsMode = Context.MODE_PRIVATE;
    static SharedPreferences preferences;
    public static boolean ratingEnabled = true;

    public static void maybeShowRateDialog(final Activity activity){

        preferences = activity.getSharedPreferences(prefsName, prefsMode);
        final SharedPreferences.Editor editor = preferences.edit();
        // The counter is read before this call's increment, so the dialog is due when the counter
        // is a nonzero multiple of 9. The 10th call sees 9, the 19th sees 18, and so on.
        if(preferences.getInt("rate", 0) != 0 && preferences.getInt("rate", 0) % 9 == 0  && !preferences.getBoolean("alreadyRated", false) ){


            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Please rate!!!");

            builder.setMessage(activity.getString(R.string.rate_text))
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        try {
                            String appPackageName = activity.getPackageName();
                            final Uri uri = Uri.parse("market://details?id=" + appPackageName);
                            Intent i1 = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(i1);
                            // alreadyRated is set only after the store page has opened. If
                            // startActivity throws, the toast shows and the prompt comes due again
                            // at the next multiple of 9.
                            editor.putBoolean("alreadyRated", true);
                            // This is the editor created for this call; the commit here happens
                            // later, when the button is pressed, after the counter commit below.
                            editor.commit();
                        } catch (Exception e) {

                            Toast.makeText(activity.getApplicationContext(), "Cannot connect", Toast.LENGTH_SHORT).show();
                        }
                    }
                    }).setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();

        }

        // Runs on every call, whether or not the dialog showed; commit writes the new value
        // synchronously.
        editor.putInt("rate", preferences.getInt("rate", 0) + 1);
        editor.commit();

    }
}
