/*
 * Immutable value carrying only the name that containers are keyed and prefix-matched by.
 */
package io.toro.martini.invoker;

public record ServiceContainer(String name)
{
}
