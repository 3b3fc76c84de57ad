/*
 * Immutable holder that a started flux component attaches to its package, exposing the package's
 * flux loader, the flux manager and the context service. Child packages read the loader from it to
 * build their own loader chains.
 */
package io.toro.martini.ipackage;

import io.toro.fluxengine.FluxManager;
import io.toro.fluxengine.service.context.FluxContextService;
import io.toro.fluxengine.service.loader.FluxLoader;

import java.util.Objects;

public final class FluxFeature implements Feature
{
    private final MartiniPackage owningPackage;

    private final FluxLoader fluxLoader;

    private final FluxManager fluxManager;

    private final FluxContextService contextService;

    public FluxFeature(MartiniPackage owningPackage,
            final FluxLoader fluxLoader,
            final FluxManager fluxManager,
            final FluxContextService contextService)
    {
        // All four parts are required; a null in any of them fails construction with a
        // NullPointerException naming that argument.
        this.owningPackage = Objects.requireNonNull(owningPackage, "owningPackage is null");
        this.fluxLoader = Objects.requireNonNull(fluxLoader, "fluxLoader is null");
        this.fluxManager = Objects.requireNonNull(fluxManager, "fluxManager is null");
        this.contextService = Objects.requireNonNull(contextService, "contextService is null");
    }

    public FluxLoader getFluxLoader()
    {
        return fluxLoader;
    }

    public FluxManager getFluxManager()
    {
        return fluxManager;
    }

    public FluxContextService getContextService()
    {
        return contextService;
    }

    public MartiniPackage getOwningPackage()
    {
        return owningPackage;
    }
}
