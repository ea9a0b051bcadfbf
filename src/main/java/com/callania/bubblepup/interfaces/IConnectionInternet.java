/*
 * Declares an internet connectivity check and two calls that open external pages.
 */
package com.callania.bubblepup.interfaces;

public interface IConnectionInternet {
    boolean checkInternetConnection();

    void openFacebookLink();

    void openPlayStorePage();
}
