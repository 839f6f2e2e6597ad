/*
 * Reports whether the app holds one runtime permission, using the support library's
 * checkSelfPermission so the same call works on every API level.
 */
package com.welvilor.interactive.bajaj.allianz.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Utility {
    public static boolean isGrantedPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
