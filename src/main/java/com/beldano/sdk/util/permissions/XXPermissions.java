/*
 * Collects permission names and checks each one against the activity. When all are already held,
 * it answers hasPermission(all, true) at once and never touches the fragment manager. Otherwise it
 * adds a PermissionFragment that carries the callback, the missing permissions and those already
 * held. The fragment asks when it is attached, merges the system's answer with the held list,
 * removes itself and reports.
 */
package com.beldano.sdk.util.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request: XXPermissions.with(activity).permission(...).request(callback).
 * Permissions already held are answered at once; the others are asked through a headless fragment,
 * which receives the result without the host activity forwarding it.
 */
public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * With nothing passed to permission(), denied stays empty and the callback hears hasPermission
     * with an empty list and true.
     */
    public void request(OnPermission callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) denied.add(permission);
        }
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        fragment.requested = denied.toArray(new String[0]);
        fragment.held = new ArrayList<>(permissions);
        // held is the original list minus every occurrence of a missing permission, so the answer
        // can report both groups together.
        fragment.held.removeAll(denied);
        // commitAllowingStateLoss lets the request run even after the activity has saved its
        // state. The fragment has no view and is tagged with its class name.
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    /**
     * Below Android 6.0 (API 23) permissions are granted at install time, so every one counts as
     * granted.
     */
    public static boolean isGranted(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks once when it is attached, answers the callback and removes itself.
     */
    public static final class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 1025;
        OnPermission callback;
        String[] requested;
        List<String> held;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Only request() sets these fields. A fragment the system recreates has requested null
            // and asks nothing.
            if (requested != null) requestPermissions(requested, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // Other request codes belong to someone else. A null callback means this fragment has
            // already answered.
            if (requestCode != REQUEST_CODE || callback == null) return;
            List<String> granted = new ArrayList<>(held);
            List<String> denied = new ArrayList<>();
            boolean never = false;
            // A permission the answer leaves out (the installer gone) counts as denied.
            List<String> answered = names == null ? new ArrayList<>() : Arrays.asList(names);
            for (String permission : requested) {
                int i = answered.indexOf(permission);
                if (i >= 0 && results != null && i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    // shouldShowRequestPermissionRationale returning false right after a denial
                    // means the user chose not to be asked again. One such permission sets never
                    // for the whole answer.
                    if (!shouldShowRequestPermissionRationale(permission)) never = true;
                }
            }
            OnPermission answer = callback;
            // The callback is cleared before the fragment removes itself, so a second delivery of
            // the result is stopped by the check above.
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                answer.hasPermission(granted, true);
            } else {
                // Example: CAMERA already held, STORAGE asked and denied gives
                // hasPermission([CAMERA], false) and then noPermission([STORAGE], never). When
                // nothing is granted, only noPermission is called.
                if (!granted.isEmpty()) answer.hasPermission(granted, false);
                answer.noPermission(denied, never);
            }
        }
    }
}
