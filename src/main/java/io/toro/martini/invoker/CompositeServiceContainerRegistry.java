/*
 * Groups service containers first by type string and then by container name, keeping registration
 * order at both levels. This lets lookups list the containers of one type whose names start with a
 * prefix.
 */
package io.toro.martini.invoker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class CompositeServiceContainerRegistry
{
    private final Map<String, Map<String, ServiceContainer>> containersByType = new LinkedHashMap<>();

    public void register(String type, ServiceContainer container)
    {
        // A second container with the same name under one type replaces the first, but
        // LinkedHashMap keeps the original insertion position.
        containersByType.computeIfAbsent(type, key -> new LinkedHashMap<>()).put(container.name(), container);
    }

    public List<ServiceContainer> containers(String type, String namePrefix)
    {
        // An unknown type yields an empty list, and an empty prefix matches every container of the
        // type.
        return containersByType.getOrDefault(type, Map.of()).values().stream()
                .filter(container -> container.name().startsWith(namePrefix))
                .collect(Collectors.toList());
    }
}
