/*
 * Exercises flux components on temporary directories using a FluxManager subclass that records
 * pause and resume calls and throws when resuming the name bad. Each component call builds a
 * package whose parents are all packages created earlier, pre-registers flux service containers,
 * and creates the component. The tests cover parent-first lookup, namespace listing, feature
 * removal on stop, which containers are paused and resumed, rollback when a parent was never
 * started, and parsing by a loader with no delegates.
 */
package io.toro.martini.ipackage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.toro.fluxengine.FluxManager;
import io.toro.fluxengine.exception.InvalidFluxDefinitionException;
import io.toro.fluxengine.service.context.FluxContextService;
import io.toro.fluxengine.service.loader.FluxLoader;
import io.toro.martini.invoker.ServiceContainer;
import io.toro.martini.ipackage.exception.PackageComponentException;
import io.toro.martini.ipackage.fs.PackagePath;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FluxComponentTest
{
    @TempDir
    Path dir;

    private final List<String> calls = new ArrayList<>();

    private final List<MartiniPackage> packages = new ArrayList<>();

    /**
     * Resuming bad throws before recording, so a resume of bad never appears in calls.
     */
    private final FluxComponentFactory factory = new FluxComponentFactory(Set.of("code"), new FluxManager()
    {
        @Override
        public void resume(String name)
        {
            if (name.equals("bad")) {
                throw new IllegalStateException();
            }
            calls.add("resume " + name);
        }

        @Override
        public void pause(String name)
        {
            calls.add("pause " + name);
        }
    }, martiniPackage -> new FluxContextService());

    private FluxComponent component(String name, String... services)
    {
        // List.copyOf snapshots the earlier packages before this one is added, so a package is
        // never its own parent.
        MartiniPackage martiniPackage = new MartiniPackage(new PackageInfo(new PackagePath(dir.resolve(name))), List.copyOf(packages));
        packages.add(martiniPackage);
        for (String service : services) {
            // Registered before the component exists, in argument order, which is the order the
            // expected pause and resume calls follow.
            martiniPackage.getServiceContainerRegistry().register("flux", new ServiceContainer(service));
        }
        return factory.createComponent(martiniPackage);
    }

    private Path write(String file)
            throws Exception
    {
        // Parent folders such as first/code must exist before the file can be written.
        Files.createDirectories(dir.resolve(file).getParent());
        return Files.writeString(dir.resolve(file), "{\"steps\": []}");
    }

    @Test
    void childAsksParentsInOrderAndStopPausesAndStartResumes()
            throws Exception
    {
        // first has x, second has x and y, and child has y and own, so x and y exist in more than
        // one package.
        Path x = write("first/code/x.flux");
        write("second/code/x.flux");
        Path y = write("second/code/y.flux");
        write("child/code/y.flux");
        write("child/code/own.flux");
        component("first").start();
        component("second").start();
        // The child's parents are [first, second], and its containers are good, bad and other.
        FluxComponent child = component("child", "good", "bad", "other");
        child.start();

        FluxLoader loader = child.getMartiniPackage().getFeature(FluxFeature.class).getFluxLoader();
        // Parents win over later packages and over the child: x comes from first rather than
        // second, and y from second rather than child.
        assertEquals(List.of(x, y), List.of(loader.getFluxPath("x").orElseThrow(), loader.getFluxPath("y").orElseThrow()));
        loader.getFlux("own").orElseThrow();
        // Duplicate names are kept rather than one entry per namespace, and the list ends with the
        // child's own files in sorted order, own before y.
        assertEquals(List.of("x", "x", "x", "y", "own", "y"), loader.getNamespaces());
        // Cleared so only the calls from the stop and the restart are compared.
        calls.clear();
        child.stop();
        assertNull(child.getMartiniPackage().getFeature(FluxFeature.class));
        child.start();
        // Stop pauses all three containers, bad included; the restart resumes good and other, and
        // the failing resume of bad neither records a call nor makes start throw.
        assertEquals(List.of("pause good", "pause bad", "pause other", "resume good", "resume other"), calls);
    }

    @Test
    void childOfStoppedParentRollsBack()
    {
        // The parent is created but never started.
        component("parent");
        FluxComponent child = component("child", "own");

        // The checked exception means startInternal threw a RuntimeException and the rollback path
        // in PackageComponent.start ran.
        assertThrows(PackageComponentException.class, child::start);
        // The rollback paused the child's own container and resumed nothing.
        assertEquals(List.of("pause own"), calls);
        assertNull(child.getMartiniPackage().getFeature(FluxFeature.class));
    }

    @Test
    void compositeWithoutLoadersParsesItself()
            throws Exception
    {
        // A loader with no delegates still parses input itself.
        FluxLoader empty = new CompositeFluxLoader(List.of());
        // An unknown property is accepted rather than rejected.
        assertNotNull(empty.parse(new ByteArrayInputStream("{\"unknown\": 1}".getBytes())));
        // Truncated JSON comes back as InvalidFluxDefinitionException.
        assertThrows(InvalidFluxDefinitionException.class, () -> empty.parse(new ByteArrayInputStream("{".getBytes())));
    }
}
