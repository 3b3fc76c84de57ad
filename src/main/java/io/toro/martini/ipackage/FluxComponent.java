/*
 * Package component that, on start, assembles the package's flux loader, resumes the package's
 * flux services and publishes the loader as a FluxFeature. On stop, it pauses those services and
 * withdraws the feature. The loader is a chain: a composite of the parent packages' loaders forms
 * the base, and each configured path under the package home adds a URL loader on top. Rollback
 * reuses the stop path but only logs a failure instead of propagating it.
 */
package io.toro.martini.ipackage;

import io.toro.fluxengine.FluxManager;
import io.toro.fluxengine.service.context.FluxContextService;
import io.toro.fluxengine.service.loader.FluxLoader;
import io.toro.fluxengine.service.loader.UrlFluxLoader;
import io.toro.martini.invoker.CompositeServiceContainerRegistry;
import io.toro.martini.invoker.ServiceContainer;
import io.toro.martini.ipackage.exception.PackageComponentException;
import io.toro.martini.ipackage.fs.PackagePath;
import io.toro.martini.ipackage.fs.PathUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

final class FluxComponent extends PackageComponent
{
    private static final String COMPONENT_NAME = "FluxLoader Component";

    private final FluxManager manager;

    private final Function<MartiniPackage, FluxContextService> contextServiceProvider;

    /**
     * Paths relative to the package home; each one that converts to a URL becomes one loader
     * layer.
     */
    private final Set<String> relativePaths;

    FluxComponent(MartiniPackage martiniPackage,
            final FluxManager manager,
            Function<MartiniPackage, FluxContextService> contextServiceProvider,
            Set<String> relativePaths)
    {
        super(martiniPackage, COMPONENT_NAME);
        this.manager = manager;
        this.contextServiceProvider = contextServiceProvider;
        this.relativePaths = Objects.requireNonNull(relativePaths, "relativePaths is null");
    }

    @Override
    protected void internalRollback()
    {
        try {
            stopInternal();
        } catch (PackageComponentException e) {
            logger.warn("There was a problem trying to rollback component '{}'. Memory leak may occur", getName(), e);
        }
    }

    @Override
    protected void startInternal()
    {
        MartiniPackage martiniPackage = getMartiniPackage();
        final PackagePath home = martiniPackage.getInfo().getHome();
        // Stays null when there are no parents and no path converts to a URL; the FluxFeature
        // constructor below then throws, because it requires a non-null loader.
        FluxLoader fluxLoader = null;

        Collection<MartiniPackage> parentPackages = martiniPackage.getParentPackages();
        if (!parentPackages.isEmpty()) {
            // Reads each parent's FluxFeature, so every parent needs that feature installed before
            // this package starts.
            List<FluxLoader> loaders = parentPackages.stream().map(pckg -> pckg.getFeature(FluxFeature.class).getFluxLoader())
                    .collect(Collectors.toList());
            fluxLoader = new CompositeFluxLoader(loaders);
        }

        for (String relativePath : this.relativePaths) {
            final Path path = home.resolve(relativePath).toPath();
            URL url;
            try {
                url = PathUtils.toURL(path);
            } catch (UnsupportedEncodingException | MalformedURLException e) {
                logger.warn("Unable to add Directory/File '{}' to Flux Classloader due to an exception. Skipping...", path, e);
                // A path that cannot become a URL is skipped rather than failing the start, so the
                // chain simply lacks that layer.
                continue;
            }

            // The previous loader is passed as the new loader's second argument, so the chain
            // grows by one layer per path, in the set's iteration order.
            fluxLoader = new UrlFluxLoader(url, fluxLoader);
        }

        // resume flux services
        for (ServiceContainer container : getFluxServices()) {
            // Each service is resumed on its own; a failure is logged and the remaining services
            // are still resumed.
            try {
                manager.resume(container.name());
            } catch (Exception e) {
                logger.warn("Failed to resume flux service [{}] due to an exception",
                        container.name(), e);
            }
        }

        // Published last, after the services are resumed; the context service is obtained by
        // applying the provider to this package.
        getMartiniPackage().addFeature(new FluxFeature(martiniPackage, fluxLoader, manager, contextServiceProvider.apply(martiniPackage)));
    }

    @Override
    protected void stopInternal()
            throws PackageComponentException
    {
        // pause registered flux services
        for (ServiceContainer container : getFluxServices()) {
            try {
                manager.pause(container.name());
            } catch (Exception e) {
                logger.warn("Failed to pause flux service [{}] due to an exception",
                        container.name(), e);
            }
        }

        // Removed even when some pauses failed, since those failures were only logged.
        getMartiniPackage().removeFeature(FluxFeature.class);
    }

    private Collection<ServiceContainer> getFluxServices()
    {
        CompositeServiceContainerRegistry registry = getMartiniPackage().getServiceContainerRegistry();
        if (registry == null) {
            // Without a registry there are no flux services to resume or pause.
            return Collections.emptyList();
        } else {
            return registry.containers("flux", "");
        }
    }
}
