/*
 * Immutable wrapper around a file system Path; resolve returns a new wrapper and leaves this one
 * unchanged.
 */
package io.toro.martini.ipackage.fs;

import java.nio.file.Path;

public final class PackagePath
{
    private final Path path;

    public PackagePath(Path path)
    {
        this.path = path;
    }

    public PackagePath resolve(String other)
    {
        return new PackagePath(path.resolve(other));
    }

    public Path toPath()
    {
        return path;
    }
}
