/*
 * Gson-mapped reply body of the token removal call.
 */
package com.zallenia.android.novaposmobile;

public class RemoveDeviceResult {
    public int Id;
    public String Name;
}
