package io.toro.fluxengine.service.loader;

import io.toro.fluxengine.exception.InvalidFluxDefinitionException;
import io.toro.fluxengine.model.Flux;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

/**
 * Stand-in for the flux engine's loader type.
 */
public interface FluxLoader
{
    Optional<Path> getFluxPath(String namespace);

    Optional<Flux> getFlux(String namespace)
            throws InvalidFluxDefinitionException;

    List<String> getNamespaces();

    Flux parse(InputStream inputStream)
            throws InvalidFluxDefinitionException;
}
