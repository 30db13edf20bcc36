package com.baidu.android.singleton;

/**
 * Describes a service of which only one instance, the one with the highest
 * priority among all installed packages, is meant to stay running.
 */
public interface ServiceDescriptor {
    /**
     * The class name of this service. It is matched against the class names of
     * running and installed services and is part of the shared preference names.
     */
    public String getName();

    /**
     * Edition of this service, which combined with name to identify the valid service:
     * only services with the same name and same edition can be determined as the valid
     * one.
     */
    public int getEdition();
    
    /**
     * The version of this service, published together with the other service info.
     */
    public int getVersion();

    /**
     * Priority of this service. Only services with a priority greater than 0 are
     * candidates; the one with the highest priority keeps running and the others
     * start it and stop themselves. An invalid service is published with priority 0.
     */
    public long getPriority();

    /**
     * The package that hosts this service; used to build the component to bind or start.
     */
    public String getServicePackageName();
    
    /**
     * Permissions the package must hold for this service to be valid.
     */
    public String[] getPermissions();
    
    /**
     * Further services that must declare the actions returned by
     * getActionPermissions(String) for them.
     */
    public String[] getActions();
    
    /**
     * Further components that must declare the actions returned by
     * getActionPermissions(String) for them; all of them must exist.
     */
    public String[] getComponents();
    
    /**
     * The actions required for the given entry of getActions() or getComponents().
     */
    public String[] getActionPermissions(String name);
}
