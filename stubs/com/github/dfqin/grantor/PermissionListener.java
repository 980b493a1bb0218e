/**
 * Stand-in for the permission library (com.github.dfqin.grantor, not served): the result callback of
 * PermissionsUtil.requestPermission.
 */
package com.github.dfqin.grantor;

public interface PermissionListener {
    void permissionGranted(String[] permission);

    void permissionDenied(String[] permission);
}
