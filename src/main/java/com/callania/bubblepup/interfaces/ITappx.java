/*
 * Declares two calls, one showing and one hiding a banner.
 */
package com.callania.bubblepup.interfaces;

public interface ITappx {
    void showTappxBanner();

    void hideTappxBanner();
}
