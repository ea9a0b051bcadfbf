/*
 * Shows modal dialogs for the game from any thread by posting each build to the activity's UI
 * thread with runOnUiThread. Message text comes from a fixed resource or from a string resource
 * found by name at runtime, and the install prompt opens the store listing of the package named in
 * a string resource.
 */
package com.callania.bubblepup.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.callania.bubblepup.R;
import com.callania.bubblepup.interfaces.IAlertDialog;

public class AlertDialog implements IAlertDialog {

    /**
     * Held for the object's lifetime; supplies the UI thread, resources, package name and the
     * context for launching intents.
     */
    private Activity activityContext;

    public AlertDialog(Activity activityContext){
        this.activityContext = activityContext;
    }

    /**
     * Shows the no-internet message; the OK button has a null listener, so a tap only dismisses
     * the dialog.
     */
    public void displayPopup(String stringId){
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new android.app.AlertDialog.Builder(activityContext)
                        .setMessage(activityContext.getResources().getString(R.string.no_internet_error))
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Resolves stringId as a resource name of type string in this package; an unknown name makes
     * getIdentifier return 0, and getString then throws Resources.NotFoundException on the UI
     * thread.
     */
    public void displayPopupFromCore(String stringId){
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               new android.app.AlertDialog.Builder(activityContext)
                        .setMessage(activityContext.getResources().getString(activityContext.getResources().getIdentifier(stringId, "string", activityContext.getPackageName())))
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * The later button's listener is empty, so it only closes the dialog; install now tries the
     * market: scheme first and, when no activity handles it, retries with the https store page for
     * the same package.
     */
    public void showInstallPlayGamesDialog(){
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new android.app.AlertDialog.Builder(activityContext)
                        .setTitle(activityContext.getResources().getString(R.string.install_game_play_request))
                        .setPositiveButton(activityContext.getResources().getString(R.string.later_btn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .setNegativeButton(activityContext.getResources().getString(R.string.install_now_btn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activityContext.getResources().getString(R.string.game_play_package_name))));
                                } catch (ActivityNotFoundException anfe) {
                                    activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activityContext.getResources().getString(R.string.game_play_package_name))));
                                }
                            }
                        })
                        .show();
            }
        });
    }
}
