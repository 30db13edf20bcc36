/*
 * Plain record describing one service by package, class name, edition, version and priority;
 * toString prints every field for logging.
 */
package com.baidu.android.singleton;

class ServiceInfo {
    public String packageName = "";
    public String serviceName = "";
    public int edition = 0;
    public int version = 0;
    public long priority = 0;

    @Override
    public String toString() {
        return "packageName = " + packageName +
        ", serviceName = " + serviceName +
        ", serviceEdition = " + edition +
        ", serviceVersion = " + version +
        ", servicePriority = " + priority;
    }
}
