/*
 * Base for a component bound to one package, whose subclasses supply the start, stop and rollback
 * steps. start runs startInternal and, on any RuntimeException, runs internalRollback before
 * rethrowing the failure as a checked exception that names the component. stop only delegates to
 * stopInternal, with no rollback.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ipackage.exception.PackageComponentException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PackageComponent
{
    /**
     * getClass is the runtime subclass, so log lines carry the concrete component's name.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private final MartiniPackage martiniPackage;

    private final String name;

    protected PackageComponent(MartiniPackage martiniPackage, String name)
    {
        this.martiniPackage = martiniPackage;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public MartiniPackage getMartiniPackage()
    {
        return martiniPackage;
    }

    protected abstract void startInternal();

    protected abstract void stopInternal()
            throws PackageComponentException;

    protected abstract void internalRollback();

    public void start()
            throws PackageComponentException
    {
        try {
            startInternal();
        } catch (RuntimeException e) {
            // Rollback runs before the wrap so partial work is undone even though the caller only
            // sees the checked exception.
            internalRollback();
            // For example, a component named flux failing with boom gives Failed to start
            // component 'flux': boom.
            throw new PackageComponentException("Failed to start component '" + name + "': " + e.getMessage(), e);
        }
    }

    public void stop()
            throws PackageComponentException
    {
        stopInternal();
    }
}
