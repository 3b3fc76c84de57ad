package io.toro.fluxengine.model;

/**
 * Stand-in for the flux engine's flux definition, read from a JSON object.
 */
public final class Flux
{
}
