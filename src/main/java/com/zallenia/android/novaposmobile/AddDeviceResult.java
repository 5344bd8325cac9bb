/*
 * Gson-mapped reply to token registration, flagging a token the server already held.
 */
package com.zallenia.android.novaposmobile;

public class AddDeviceResult {
    public boolean TokenAlreadyExists;
}
