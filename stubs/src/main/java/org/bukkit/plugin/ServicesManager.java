// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.plugin;

public interface ServicesManager {
    /** The registered provider of a service, or null. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
