/*
 * Static helpers that check this app's own manifest through PackageManager: granted permissions,
 * declared components, and which components answer given actions. Each list check passes on a null
 * array, stops at the first miss and returns false. getSocketAddress builds a lock name from the
 * service descriptor alone, and killSelf ends the current process.
 */
package com.baidu.android.singleton.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.baidu.android.singleton.ServiceDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks of this package's manifest, and the lock's socket name.
 */
public class Utils {

    /**
     * The same for every package that hosts the same service name and edition.
     */
    public static String getSocketAddress(Context context, ServiceDescriptor descriptor) {
        // Only the name and edition matter, so e.g. name "svc" with edition 2 gives "svc_2"; the
        // context is not read.
        return descriptor.getName() + "_" + descriptor.getEdition();
    }

    public static int getVersionCode(Context context, String packageName) {
        // The flags value 0 asks only for basic package info, which is enough to read versionCode.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Utils", e.getMessage());
            // An uninstalled package reports version 0 rather than throwing.
            return 0;
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions != null) {
            PackageManager pm = context.getPackageManager();
            for (String permission : permissions) {
                // Each permission is checked against this app's own package name, not against the
                // caller's.
                if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    Logger.e("Utils", "missing permission " + permission);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when the service class of this package declares every action.
     */
    public static boolean hasActions(Context context, String serviceClassName, String[] actions) {
        if (actions != null) {
            for (String action : actions) {
                // setPackage limits the query to services of this app, so another app declaring
                // the same action does not count.
                Intent intent = new Intent(action).setPackage(context.getPackageName());
                // The action must resolve to the named class specifically; any other service in
                // this app answering it does not satisfy the check.
                if (!declares(context.getPackageManager().queryIntentServices(intent, 0), serviceClassName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when the activity, receiver or service class of this package declares every action.
     */
    public static boolean hasComponentActions(Context context, String componentClassName, String[] actions) {
        if (actions != null) {
            PackageManager pm = context.getPackageManager();
            for (String action : actions) {
                Intent intent = new Intent(action).setPackage(context.getPackageName());
                // The first result is copied into a new list so the receiver and service results
                // can be appended in one place.
                List<ResolveInfo> found = new ArrayList<ResolveInfo>(pm.queryIntentActivities(intent, 0));
                found.addAll(pm.queryBroadcastReceivers(intent, 0));
                found.addAll(pm.queryIntentServices(intent, 0));
                if (!declares(found, componentClassName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null list or an empty one finds nothing and returns false.
     */
    private static boolean declares(List<ResolveInfo> infos, String className) {
        if (infos != null) {
            for (ResolveInfo info : infos) {
                // Receivers resolve with activityInfo set, so the activity branch also covers
                // broadcast receivers. component.name is the fully qualified class name, so
                // className must be fully qualified too.
                ComponentInfo component = info.serviceInfo != null ? info.serviceInfo
                        : info.activityInfo != null ? info.activityInfo : info.providerInfo;
                if (component != null && className.equals(component.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when this package's manifest declares every class as a component.
     */
    public static boolean hasComponents(Context context, String[] classNames) {
        if (classNames != null) {
            PackageManager pm = context.getPackageManager();
            for (String className : classNames) {
                if (!hasComponent(pm, new ComponentName(context.getPackageName(), className))) {
                    Logger.e("Utils", "missing component " + className);
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean hasComponent(PackageManager pm, ComponentName name) {
        try {
            // One lookup with all four flags fetches every component kind at once.
            PackageInfo info = pm.getPackageInfo(name.getPackageName(), PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
            // A kind the manifest does not declare comes back as a null array, which the null
            // check in the inner loop skips.
            ComponentInfo[][] groups = {info.activities, info.receivers, info.services, info.providers};
            for (ComponentInfo[] group : groups) {
                for (int i = 0; group != null && i < group.length; i++) {
                    if (name.getClassName().equals(group[i].name)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Utils", e.getMessage());
        }
        return false;
    }

    public static void killSelf() {
        // Sends the kill signal to this app's own pid, so nothing after the call can be relied on
        // to run.
        Process.killProcess(Process.myPid());
    }
}
