/*
 * Holds one package's info, its parent packages as passed in, its own service container registry,
 * and a map of features keyed by their runtime class.
 */
package io.toro.martini.ipackage;

import io.toro.martini.invoker.CompositeServiceContainerRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class MartiniPackage
{
    private final PackageInfo info;

    private final Collection<MartiniPackage> parentPackages;

    private final CompositeServiceContainerRegistry serviceContainerRegistry = new CompositeServiceContainerRegistry();

    private final Map<Class<?>, Feature> features = new HashMap<>();

    public MartiniPackage(PackageInfo info, Collection<MartiniPackage> parentPackages)
    {
        this.info = info;
        // Stored as passed, so the caller's collection is shared rather than copied.
        this.parentPackages = parentPackages;
    }

    public PackageInfo getInfo()
    {
        return info;
    }

    public Collection<MartiniPackage> getParentPackages()
    {
        return parentPackages;
    }

    public CompositeServiceContainerRegistry getServiceContainerRegistry()
    {
        return serviceContainerRegistry;
    }

    /**
     * Lookup uses the exact class as key, so a feature held as a subclass is not found under its
     * supertype, and an absent key gives null because Class.cast passes null through.
     */
    public <T extends Feature> T getFeature(Class<T> type)
    {
        return type.cast(features.get(type));
    }

    public void addFeature(Feature feature)
    {
        // Keyed by getClass, so adding a second feature of the same class replaces the first.
        features.put(feature.getClass(), feature);
    }

    public void removeFeature(Class<? extends Feature> type)
    {
        features.remove(type);
    }
}
