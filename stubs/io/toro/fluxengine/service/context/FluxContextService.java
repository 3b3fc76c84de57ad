package io.toro.fluxengine.service.context;

/**
 * Stand-in for the flux engine's context service, which the runtime only hands on.
 */
public final class FluxContextService
{
}
