/*
 * Creates a FluxComponent for each package it is given, passing every component the same path set,
 * flux manager and context-service provider it was built with.
 */
package io.toro.martini.ipackage;

import io.toro.fluxengine.FluxManager;
import io.toro.fluxengine.service.context.FluxContextService;

import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

final class FluxComponentFactory implements PackageComponentFactory<FluxComponent>
{
    private final Set<String> relativePaths;

    private final FluxManager fluxManager;

    private final Function<MartiniPackage, FluxContextService> contextServiceProvider;

    FluxComponentFactory(Set<String> relativePaths,
            FluxManager fluxManager,
            Function<MartiniPackage, FluxContextService> contextServiceProvider)
    {
        // Paths and manager are null-checked here; the provider is not, so a null provider fails
        // only when a component starts and applies it.
        this.relativePaths = Objects.requireNonNull(relativePaths, "relativePath is null");
        this.fluxManager = Objects.requireNonNull(fluxManager, "fluxManager is null");
        this.contextServiceProvider = contextServiceProvider;
    }

    @Override
    public FluxComponent createComponent(MartiniPackage packageContext)
    {
        return new FluxComponent(packageContext, fluxManager, contextServiceProvider, relativePaths);
    }
}
