/*
 * Receives the permissions granted or denied after a runtime permission request.
 */
package com.welvilor.interactive.bajaj.allianz.permissionHandling;

public interface PermissionCallback {

    void onRequestPermissionGranted(String[] permissions);

    void onRequestPermissionDenied(String[] permissions);
}
