/*
 * Declares a text lookup by key and a read of the phone locale.
 */
package com.callania.bubblepup.interfaces;

public interface IStringController {
    String getStringValue(String key);

    String getPhoneLocale();
}
