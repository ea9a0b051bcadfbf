/*
 * Declares dialog requests: a Play Games install prompt, and popups chosen by string id.
 */
package com.callania.bubblepup.interfaces;

public interface IAlertDialog {

    void showInstallPlayGamesDialog();

    void displayPopup(String stringId);

    void displayPopupFromCore(String stringId);

}
