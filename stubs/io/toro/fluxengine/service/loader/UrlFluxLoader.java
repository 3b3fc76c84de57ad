package io.toro.fluxengine.service.loader;

import io.toro.fluxengine.exception.InvalidFluxDefinitionException;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.serde.FluxDefinitionMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Stand-in for the flux engine's loader: reads the *.flux files directly in one directory and,
 * like a class loader, asks its parent first.
 */
public final class UrlFluxLoader implements FluxLoader
{
    private final Path directory;

    private final FluxLoader parent;

    private final FluxDefinitionMapper mapper = new FluxDefinitionMapper();

    public UrlFluxLoader(URL directory, FluxLoader parent)
    {
        try {
            this.directory = Path.of(directory.toURI());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        this.parent = parent;
    }

    @Override
    public Optional<Path> getFluxPath(String namespace)
    {
        Optional<Path> path = parent == null ? Optional.empty() : parent.getFluxPath(namespace);
        return path.isPresent() ? path : ownPath(namespace);
    }

    @Override
    public Optional<Flux> getFlux(String namespace)
            throws InvalidFluxDefinitionException
    {
        Optional<Flux> flux = parent == null ? Optional.empty() : parent.getFlux(namespace);
        Optional<Path> path = flux.isPresent() ? Optional.empty() : ownPath(namespace);
        if (path.isEmpty()) {
            return flux;
        }
        try (InputStream inputStream = Files.newInputStream(path.get())) {
            return Optional.of(parse(inputStream));
        } catch (IOException e) {
            throw new InvalidFluxDefinitionException(e);
        }
    }

    @Override
    public List<String> getNamespaces()
    {
        List<String> namespaces = new ArrayList<>(parent == null ? List.of() : parent.getNamespaces());
        try (Stream<Path> files = Files.isDirectory(directory) ? Files.list(directory) : Stream.empty()) {
            files.map(file -> file.getFileName().toString()).filter(name -> name.endsWith(".flux")).sorted()
                    .forEach(name -> namespaces.add(name.substring(0, name.length() - ".flux".length())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return namespaces;
    }

    @Override
    public Flux parse(InputStream inputStream)
            throws InvalidFluxDefinitionException
    {
        try {
            return mapper.readValue(inputStream, Flux.class);
        } catch (IOException e) {
            throw new InvalidFluxDefinitionException(e);
        }
    }

    private Optional<Path> ownPath(String namespace)
    {
        return Optional.of(directory.resolve(namespace + ".flux")).filter(Files::isRegularFile);
    }
}
