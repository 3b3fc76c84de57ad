package io.toro.fluxengine.model.serde;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the flux engine's definition mapper: a Jackson mapper that ignores unknown properties.
 */
public final class FluxDefinitionMapper extends ObjectMapper
{
    public FluxDefinitionMapper()
    {
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
