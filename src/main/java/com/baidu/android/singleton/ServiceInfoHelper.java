/*
 * Publishes and reads the per-package record that decides which copy of a service wins.
 * saveServiceInfo writes name, version, edition, package and priority into a world-readable
 * preferences file. A private record of the package version limits that write to once per app
 * version unless forced. isServiceValid decides whether the published priority is kept or set to
 * 0. findHighestService gathers matching running and installed services, opens each owning
 * package's context, reads its record with readServiceInfo and keeps the highest positive priority
 * with a matching edition.
 */
package com.baidu.android.singleton;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.baidu.android.singleton.util.Logger;
import com.baidu.android.singleton.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ServiceInfoHelper {
    /**
     * Returns installed services that answer the first restart action, one ResolveInfo per
     * package; when a package declares several, the last one put wins. The result follows HashMap
     * order, and is null when the package manager returns null.
     */
    private static List queryServices(Context context) {
        Logger.trace();
        Intent queryIntent = new Intent(SoloService.RESTART_ACTIONS[0]);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(queryIntent, 0);

        if (services != null) {
            // keep one entry per package
            Map uniqueMap = new HashMap();
            for (ResolveInfo info : services) {
                if (info.serviceInfo != null) {
                    uniqueMap.put(info.serviceInfo.packageName, info);
                }
            }

            services = new ArrayList(uniqueMap.values());
        }

        return services;
    }

    /**
     * Writes the public record only when the installed version code is higher than the one stored
     * last time.
     */
    public static void updateServiceInfo(Context context, ServiceDescriptor service) {
        saveServiceInfo(context, service, false);
    }

    /**
     * Example: stored version 0 on first run and installed version 12 gives a write; stored 12 and
     * installed 12 skips it unless isForce is true.
     */
    public static void saveServiceInfo(Context context, ServiceDescriptor service, boolean isForce) {
        Logger.trace();
        Logger.d("ServiceInfoHelper", "isForce = " + isForce);
        SharedPreferences prefPrivate = context.getSharedPreferences(service.getName()
                + "_private_info", Context.MODE_PRIVATE);
        int actualPkgVersionCode = Utils.getVersionCode(context, context.getPackageName());
        Logger.d("ServiceInfoHelper", "actualPkgVersionCode = " + actualPkgVersionCode);
        int activePkgVersionCode = prefPrivate.getInt("package_version", 0);
        Logger.d("ServiceInfoHelper", "activePkgVersionCode = " + activePkgVersionCode);

        if (activePkgVersionCode < actualPkgVersionCode || isForce) {
            Logger.d("ServiceInfoHelper", "NEED update service info");

            // Committed before validity is checked, so a service found invalid is still marked as
            // published for this version and is not checked again until the version rises or a
            // save is forced.
            SharedPreferences.Editor editPrivate = prefPrivate.edit();
            editPrivate.putInt("package_version", actualPkgVersionCode);
            editPrivate.commit();

            // other packages read this info to find the highest service
            SharedPreferences.Editor editPublic = context.getSharedPreferences(context.getPackageName() + service.getName()
                    + "_public_info", Context.MODE_WORLD_READABLE).edit();
            long actualPriority = service.getPriority();
            // A priority of 0 takes this package out of findHighestService, which skips priorities
            // that are not positive.
            if (!ServiceInfoHelper.isServiceValid(context, service)) {
                actualPriority = 0;
                Logger.e("ServiceInfoHelper", "service is invalid, so set priority to be 0");
            }
            editPublic.putLong("service_priority", actualPriority);
            editPublic.putInt("service_version", service.getVersion());
            editPublic.putInt("service_edition", service.getEdition());
            editPublic.putString("service_name", service.getName());
            editPublic.putString("service_package_name", service.getServicePackageName());
            editPublic.commit();
        }
    }

    /**
     * Checks in order and stops at the first failure: the default permissions, the descriptor's
     * permissions, the restart action on the service class, the required actions of each
     * getActions entry, then those of each getComponents entry, and finally that every collected
     * class name exists as a component.
     */
    public static boolean isServiceValid(Context context, ServiceDescriptor service) {
        Logger.trace();
        boolean ret = false;

        if (!Utils.hasPermissions(context, SoloService.REQUIRED_PERMISSIONS)) {
            Logger.e("ServiceInfoHelper", "Missing Default PERMISSIONS!");
            return false;
        }

        if (!Utils.hasPermissions(context, service.getPermissions())) {
            Logger.e("ServiceInfoHelper", "Missing PERMISSIONS!");
            return false;
        }

        // One slot for the service itself plus one per action and per component: 2 actions and 1
        // component give 4 slots, filled in that order.
        int count = 1;
        String[] serviceActions = service.getActions();
        if (serviceActions != null) {
            count += serviceActions.length;
        }
        String[] compons = service.getComponents();
        if (compons != null) {
            count += compons.length;
        }
        String[] serviceClazzs = new String[count];
        serviceClazzs[0] = service.getName();
        // count is reused as the next free index into serviceClazzs.
        count = 1;

        if (Utils.hasActions(context, service.getName(), SoloService.RESTART_ACTIONS)) {
            boolean bActionFailed = false;
            if (serviceActions != null) {
                for (String action : serviceActions) {
                    if (Utils.hasActions(context, action, service.getActionPermissions(action))) {
                        serviceClazzs[count] = action;
                        count++;
                    } else {
                        Logger.e("ServiceInfoHelper", action + " Missing ACTIONS!");
                        // Breaking here also skips the component loop, because it only runs while
                        // bActionFailed is false.
                        bActionFailed = true;
                        break;
                    }
                }
            }
            if (!bActionFailed) {
                if (compons != null) {
                    for (String action : compons) {
                        if (Utils.hasComponentActions(context, action, service.getActionPermissions(action))) {
                            serviceClazzs[count] = action;
                            count++;
                        } else {
                            Logger.e("ServiceInfoHelper", action + " Missing ACTIONS!");
                            bActionFailed = true;
                            break;
                        }
                    }
                }
            }

            if (!bActionFailed) {
                // Reached only when no entry failed, so every slot of serviceClazzs has been
                // filled.
                if (Utils.hasComponents(context, serviceClazzs)) {
                    ret = true;
                    Logger.d("ServiceInfoHelper", "isServiceValid() = " + ret);
                } else {
                    Logger.e("ServiceInfoHelper", "Missing COMPONENTS!");
                }
            }
        } else {
            Logger.e("ServiceInfoHelper", service.getName() + " Missing Default ACTIONS!");
        }

        return ret;
    }

    /**
     * Running services come first and matching installed ones are appended, so one package can
     * appear twice; that only reads the same record again. A tie keeps the earlier candidate,
     * because replacing needs a strictly greater priority. Returns null when no candidate has the
     * same edition and a positive priority.
     */
    public static ServiceInfo findHighestService(Context context, ServiceDescriptor objService) {
        ServiceInfo service = null;

        Logger.trace();

        List queryResultRunning = findRunningServices(context, objService);

        List queryResultClasses = queryServices(context);
        if (queryResultClasses != null) {
            Iterator iter = queryResultClasses.iterator();
            while (iter.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) iter.next();

                // Class names are compared case-insensitively.
                if (objService.getName().equalsIgnoreCase(resolveInfo.serviceInfo.name)) {
                    String packageClassName = resolveInfo.serviceInfo.packageName;
                    ComponentName componentName = new ComponentName(packageClassName, resolveInfo.serviceInfo.name);
                    Logger.d("ServiceInfoHelper", "+++++add " + componentName.toShortString());
                    queryResultRunning.add(componentName);
                }
            }
        }

        if (queryResultRunning.size() >= 1) {
            Iterator iter = queryResultRunning.iterator();
            while (iter.hasNext()) {
                ComponentName componentName = (ComponentName) iter.next();

                String packageName = componentName.getPackageName();
                Context pkgContext = null;
                try {
                    // A context for the other package is what lets readServiceInfo open that
                    // package's preferences file.
                    pkgContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Logger.e("ServiceInfoHelper", e.getMessage());
                }
                if (pkgContext == null) {
                    Logger.e("ServiceInfoHelper", "Can NOT create context for package:" + packageName);
                    continue;
                }

                ServiceInfo candidate = readServiceInfo(pkgContext, objService);
                if (candidate == null) {
                    Logger.e("ServiceInfoHelper", "Can NOT fetch service info from package:" + packageName);
                    continue;
                } else {
                    Logger.d("ServiceInfoHelper", "candidate service info = " + candidate.toString());
                }

                // Example: own edition 2 and candidate edition 1 is skipped even with a higher
                // priority; edition 2 with priority 0 is skipped too, which also covers a package
                // that never published, since the defaults are 0.
                if (candidate.edition != objService.getEdition()) {
                    continue;
                } else if (candidate.priority <= 0) {
                    continue;
                }

                if (service == null) {
                    service = candidate;
                } else if (candidate.priority > service.priority) {
                    service = candidate;
                }
            }

            if (service != null) {
                Logger.d("ServiceInfoHelper", "Highest ServiceInfo = " + service);
            } else {
                Logger.e("ServiceInfoHelper", "NO valid service found !");
            }
        } else {
            Logger.e("ServiceInfoHelper", "can NOT find any service");
        }

        return service;
    }

    public static ServiceInfo readServiceInfo(Context context, ServiceDescriptor service) {
        Logger.trace();
        // This name must match the one built in saveServiceInfo; called with another package's
        // context, it reads that package's record.
        SharedPreferences prefPublic = context.getSharedPreferences(context.getPackageName() + service.getName()
                + "_public_info", Context.MODE_WORLD_READABLE);

        ServiceInfo info = null;
        if (prefPublic == null) {
            Logger.e("ServiceInfoHelper", "pckagep: " + context.getPackageName() + " has not init service info");
        } else {
            info = new ServiceInfo();
            // Missing keys read as 0 or an empty string, so a package that never published gives a
            // record with priority 0.
            info.priority = prefPublic.getLong("service_priority", 0);
            info.version = prefPublic.getInt("service_version", 0);
            info.edition = prefPublic.getInt("service_edition", 0);
            info.serviceName = prefPublic.getString("service_name", "");
            info.packageName = prefPublic.getString("service_package_name", "");
            Logger.d("ServiceInfoHelper", "service info = " + info.toString());
        }

        return info;
    }

    /**
     * Returns the ComponentName of each running service whose class name matches the descriptor's,
     * in any package; the list is a new ArrayList, so findHighestService can append to it.
     */
    private static List findRunningServices(Context context, ServiceDescriptor service) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List infos = am.getRunningServices(9999);

        Logger.d("ServiceInfoHelper", "Running service: " + infos.size());
        List list = new ArrayList();
        Iterator iter = infos.iterator();
        while (iter.hasNext()) {
            ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) iter.next();
            String clzName = info.service.getClassName();
            if (service.getName().equalsIgnoreCase(clzName)) {
                Logger.d("ServiceInfoHelper", "+++++add running " + info.service.toShortString());
                list.add(info.service);
            }
        }

        return list;
    }
}
