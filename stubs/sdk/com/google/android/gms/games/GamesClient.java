package com.google.android.gms.games;

import android.view.View;

/**
 * Stand-in for Play Games' GamesClient (the service is not rebuilt here): it keeps where the
 * service's popups would show.
 */
public class GamesClient {

    private int gravityForPopups;
    private View viewForPopups;

    public void setGravityForPopups(int gravity) {
        this.gravityForPopups = gravity;
    }

    public void setViewForPopups(View view) {
        this.viewForPopups = view;
    }
}
