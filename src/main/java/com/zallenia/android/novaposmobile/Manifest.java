/*
 * Declares the app's cloud-to-device messaging permission name as a constant.
 */
package com.zallenia.android.novaposmobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zallenia.android.novaposmobile.permission.C2D_MESSAGE";
    }
}
