/*
 * Creates one flux component per command-line directory, each package taking every earlier package
 * as a parent. It then reads standard input line by line and dispatches start, stop and flux
 * commands to the package named by the second word. After a successful start, the package's flux
 * namespaces are printed and the ones found under its own home are registered as flux service
 * containers. Component failures and unreadable flux files print their message and the loop goes
 * on.
 */
package io.toro.martini.ipackage;

import io.toro.fluxengine.FluxManager;
import io.toro.fluxengine.exception.InvalidFluxDefinitionException;
import io.toro.fluxengine.service.context.FluxContextService;
import io.toro.fluxengine.service.loader.FluxLoader;
import io.toro.martini.invoker.ServiceContainer;
import io.toro.martini.ipackage.exception.PackageComponentException;
import io.toro.martini.ipackage.fs.PackagePath;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Makes a package of each home given, the ones before it being its parents, and runs the commands
 * read from standard input.
 */
public final class Main
{
    private Main()
    {
    }

    public static void main(String[] args)
            throws IOException
    {
        // The flux.paths property is split on commas, defaulting to code, and LinkedHashSet drops
        // repeats but keeps first-seen order, so code,extra,code becomes code, extra; every
        // package gets a new FluxContextService.
        FluxComponentFactory factory = new FluxComponentFactory(new LinkedHashSet<>(List.of(System.getProperty("flux.paths", "code").split(","))),
                new FluxManager(), martiniPackage -> new FluxContextService());
        Map<String, FluxComponent> components = new LinkedHashMap<>();
        for (String arg : args) {
            // Normalizing an absolute path makes the file name the directory's real name, so an
            // argument of . is keyed by the working directory's name rather than by a dot.
            Path home = Path.of(arg).toAbsolutePath().normalize();
            // Snapshot of the packages made so far in argument order, so for arguments a b c,
            // package c gets parents [a, b].
            List<MartiniPackage> parents = components.values().stream().map(PackageComponent::getMartiniPackage).toList();
            // Keyed by the last path element, so two homes with the same folder name leave only
            // the later one reachable, and the earlier one drops out of later parent lists.
            components.put(home.getFileName().toString(), factory.createComponent(new MartiniPackage(new PackageInfo(new PackagePath(home)), parents)));
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            String[] words = line.trim().split("\\s+");
            // An empty or one-word line has no package word and finds no component.
            FluxComponent component = components.get(words.length > 1 ? words[1] : "");
            try {
                // a command with its number of words
                switch (component == null ? "" : words[0] + " " + words.length) {
                    case "start 2" -> {
                        component.start();
                        // Runs only if start did not throw, so a failed start registers nothing.
                        register(component.getMartiniPackage());
                    }
                    case "stop 2" -> component.stop();
                    case "flux 3" -> {
                        // getFeature gives null when no FluxFeature is held, which is reported as
                        // not started.
                        FluxFeature feature = component.getMartiniPackage().getFeature(FluxFeature.class);
                        System.out.println(feature == null ? "Package is not started"
                                : feature.getFluxLoader().getFlux(words[2]).isPresent() ? "Valid" : "Not found");
                    }
                    default -> System.out.println("Unknown command or package: " + line);
                }
            } catch (PackageComponentException | InvalidFluxDefinitionException e) {
                // Only the message is printed and reading continues with the next line.
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Prints every namespace the loader lists with its resolved path, but registers only those
     * whose file lies under this package's home, so a name resolved from a parent's file is
     * printed and not registered.
     */
    private static void register(MartiniPackage martiniPackage)
    {
        // Called only right after a successful start, which is expected to have added the
        // FluxFeature.
        FluxLoader loader = martiniPackage.getFeature(FluxFeature.class).getFluxLoader();
        for (String namespace : loader.getNamespaces()) {
            // Each listed namespace is expected to resolve; NoSuchElementException is not among
            // the exceptions caught in main.
            Path path = loader.getFluxPath(namespace).orElseThrow();
            System.out.println(namespace + " " + path);
            // Path.startsWith compares whole name elements, so /pkgs/app2/code/x.flux is not under
            // /pkgs/app.
            if (path.startsWith(martiniPackage.getInfo().getHome().toPath())) {
                martiniPackage.getServiceContainerRegistry().register("flux", new ServiceContainer(namespace));
            }
        }
    }
}
