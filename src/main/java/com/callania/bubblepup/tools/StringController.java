/*
 * Reads the device's primary locale once at construction and looks up string resources by name for
 * callers that hold only resource keys.
 */
package com.callania.bubblepup.tools;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.callania.bubblepup.interfaces.IStringController;

public class StringController implements IStringController {

    private Activity activityContext;
    private String phoneLocale;
    public StringController(Activity activityContext){
        this.activityContext = activityContext;
        // From API 24 the configuration holds a locale list, and index 0 is the user's first
        // preference; older versions expose a single locale field. toString gives forms such as
        // en_US.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            phoneLocale =   this.activityContext.getResources().getConfiguration().getLocales().get(0).toString();
        } else{
            phoneLocale = this.activityContext.getResources().getConfiguration().locale.toString();
        }
        Log.d("phoneLocale:", phoneLocale);
    }

    public String getStringValue(String key){
        // getIdentifier() takes the resource name, its type ("drawable", "string", "color"...) and the package
        return activityContext.getResources().getString(activityContext.getResources().getIdentifier(key, "string", activityContext.getPackageName()));
    }

    public String getPhoneLocale(){
        return phoneLocale;
    }
}
