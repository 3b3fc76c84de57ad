package io.toro.fluxengine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the flux engine's manager: keeps which flux services are paused.
 */
public class FluxManager
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FluxManager.class);

    private final Set<String> paused = new HashSet<>();

    public void resume(String name)
    {
        if (paused.remove(name)) {
            LOGGER.info("Resumed flux service [{}]", name);
        }
    }

    public void pause(String name)
    {
        if (paused.add(name)) {
            LOGGER.info("Paused flux service [{}]", name);
        }
    }
}
