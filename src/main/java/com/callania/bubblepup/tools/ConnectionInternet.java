package com.callania.bubblepup.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.callania.bubblepup.R;
import com.callania.bubblepup.interfaces.IAlertDialog;
import com.callania.bubblepup.interfaces.IConnectionInternet;

/**
 * Checks the phone's network and opens the game's Facebook and store pages.
 */
public class ConnectionInternet implements IConnectionInternet {

    private Activity activityContext;
    private IAlertDialog alertDialog;

    public ConnectionInternet(Activity activityContext, IAlertDialog alertDialog){
        this.activityContext = activityContext;
        this.alertDialog = alertDialog;
    }

    /**
     * Without a connected network the no-internet popup is shown and false is returned.
     */
    public boolean checkInternetConnection(){
        ConnectivityManager connectivityManager = (ConnectivityManager) activityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        alertDialog.displayPopup("no_internet_error");
        return false;
    }

    public void openFacebookLink(){
        activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activityContext.getResources().getString(R.string.facebook_page_url))));
    }

    /**
     * Opens the store app on the game's page, or the store's web page when no store app is there.
     */
    public void openPlayStorePage(){
        try {
            activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activityContext.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activityContext.getPackageName())));
        }
    }
}
