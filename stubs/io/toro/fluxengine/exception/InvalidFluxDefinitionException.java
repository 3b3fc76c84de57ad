package io.toro.fluxengine.exception;

/**
 * Stand-in for the flux engine's exception for a flux definition that cannot be read.
 */
public final class InvalidFluxDefinitionException extends Exception
{
    public InvalidFluxDefinitionException(Throwable cause)
    {
        super(cause);
    }
}
