/**
 * Stand-in for the permission library (com.github.dfqin.grantor, not served): a small replacement
 * over the platform permission calls. Already granted permissions are answered at once; otherwise
 * a headless fragment on the activity asks the platform and reports the result to the listener.
 */
package com.github.dfqin.grantor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsUtil {
    private static final String TAG = "grantor_request";
    private static final Map<Integer, PermissionListener> listeners = new HashMap<>();
    private static int nextCode = 1;

    private static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        if (hasPermission(context, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        // A context that is not an activity is denied at once in this stub, unlike the library,
        // which asks through its own activity and so works from any context.
        if (!(context instanceof Activity)) {
            listener.permissionDenied(permissions);
            return;
        }
        int code = nextCode++ & 0xff;
        listeners.put(code, listener);
        RequestFragment fragment = new RequestFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putStringArray("permissions", permissions);
        args.putInt("code", code);
        fragment.setArguments(args);
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, TAG + code).commitAllowingStateLoss();
    }

    /**
     * Asks the platform once it is attached, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(getArguments().getStringArray("permissions"), getArguments().getInt("code"));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionListener listener = listeners.remove(requestCode);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (permissions.length > 0 && denied.isEmpty()) {
                listener.permissionGranted(permissions);
            } else {
                listener.permissionDenied(denied.toArray(new String[0]));
            }
        }
    }
}
