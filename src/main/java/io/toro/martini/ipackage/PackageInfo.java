/*
 * Immutable holder of a package's home directory, against which flux file paths are compared.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ipackage.fs.PackagePath;

public final class PackageInfo
{
    private final PackagePath home;

    public PackageInfo(PackagePath home)
    {
        this.home = home;
    }

    public PackagePath getHome()
    {
        return home;
    }
}
