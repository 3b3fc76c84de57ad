/*
 * Combines several flux loaders into one, consulting them in the order given. Namespace lookups
 * return the first non-empty result from a loader, while namespace listing concatenates the lists
 * from all loaders. Parsing goes to the first loader alone, falling back to a lazily built
 * definition mapper only when there are no loaders at all.
 */
package io.toro.martini.ipackage;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;

import io.toro.fluxengine.exception.InvalidFluxDefinitionException;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.serde.FluxDefinitionMapper;
import io.toro.fluxengine.service.loader.FluxLoader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

final class CompositeFluxLoader implements FluxLoader
{
    /**
     * Immutable copy taken at construction, so later changes to the caller's collection do not
     * change lookup order; Guava's copy also rejects null elements.
     */
    private final Collection<FluxLoader> loaders;

    /**
     * Built on the first parse made with no loaders, then reused by later parses.
     */
    private ObjectMapper mapper;

    CompositeFluxLoader(Collection<FluxLoader> loaders)
    {
        this.loaders = ImmutableList.copyOf(loaders);
    }

    @Override
    public Optional<Path> getFluxPath(String namespace)
    {
        // First match wins: once an earlier loader yields a path, later loaders are never asked.
        for (FluxLoader loader : this.loaders) {
            Optional<Path> path = loader.getFluxPath(namespace);
            if (path.isPresent()) {
                return path;
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<Flux> getFlux(String namespace) throws InvalidFluxDefinitionException
    {
        for (FluxLoader loader : this.loaders) {
            Optional<Flux> flux = loader.getFlux(namespace);
            if (flux.isPresent()) {
                return flux;
            }
        }
        return Optional.empty();
    }

    @Override
    public List<String> getNamespaces()
    {
        // Duplicates are kept, so a namespace served by two loaders is listed twice.
        return this.loaders.stream().flatMap(loader -> loader.getNamespaces().stream()).collect(Collectors.toList());
    }

    @Override
    public Flux parse(InputStream inputStream)
            throws InvalidFluxDefinitionException
    {
        Iterator<FluxLoader> iterator = loaders.iterator();
        // Only the first loader parses; the others are not tried, even if it throws.
        if (iterator.hasNext()) {
            return iterator.next().parse(inputStream);
        } else {
            mapper = mapper != null ? mapper : new FluxDefinitionMapper();
            try {
                return mapper.readValue(inputStream, Flux.class);
            } catch (IOException e) {
                throw new InvalidFluxDefinitionException(e);
            }
        }
    }
}
