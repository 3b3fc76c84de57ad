/*
 * Builds one component of type T for a given package.
 */
package io.toro.martini.ipackage;

public interface PackageComponentFactory<T>
{
    T createComponent(MartiniPackage martiniPackage);
}
