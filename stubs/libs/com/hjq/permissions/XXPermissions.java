// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central does not serve: only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks the permissions against what the app holds and answers at once: granted ones go to hasPermission (isAll
 * when none is missing), missing ones to noPermission (quick = false). It asks the user nothing; the callers send
 * the user to the settings screen on a denial. With no permission named, those the manifest requests are checked.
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

    public XXPermissions constantRequest() {
        return this;
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        for (String name : permissions.isEmpty() ? requestedInManifest() : permissions) {
            (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED ? granted : denied).add(name);
        }
        if (!granted.isEmpty() || denied.isEmpty()) callback.hasPermission(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.noPermission(denied, false);
    }

    private List<String> requestedInManifest() {
        try {
            String[] names = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return names == null ? new ArrayList<>() : Arrays.asList(names);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
