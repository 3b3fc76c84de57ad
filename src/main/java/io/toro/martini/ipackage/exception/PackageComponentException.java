/*
 * Checked exception built only from a message and a cause.
 */
package io.toro.martini.ipackage.exception;

public final class PackageComponentException extends Exception
{
    public PackageComponentException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
