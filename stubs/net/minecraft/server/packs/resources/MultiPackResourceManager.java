// Stand-in for net.minecraft.server.packs.resources.MultiPackResourceManager of Minecraft (the game host), which no registry serves:
// the packs are the classpath, read under one root ("data" or "assets") as <root>/<namespace>/<path>, and for "data" the data packs
// in world/datapacks/<pack>/ under the game directory (they win over the classpath, a later pack over an earlier one).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

public class MultiPackResourceManager implements ResourceManager {
    private final String root;

    /**
     * Only the root is given here; Minecraft's constructor takes the pack type and the list of
     * packs.
     */
    public MultiPackResourceManager(String root) { this.root = root; }

    public static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : MultiPackResourceManager.class.getClassLoader();
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        List<Path> packs = packs();
        Collections.reverse(packs);
        try {
            for (Path pack : packs) {
                Path file = pack.resolve(id.getNamespace()).resolve(id.getPath());
                if (Files.isRegularFile(file)) return Optional.of(new Resource(file.toUri().toURL()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        URL url = loader().getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    /** The root of each data pack in world/datapacks/ under the game directory that has one, by pack name. */
    private List<Path> packs() {
        Path dir = FMLPaths.GAMEDIR.get().resolve("world").resolve("datapacks");
        if (!root.equals("data") || !Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> list = Files.list(dir)) {
            // Only folder packs count and they are ordered by name, whereas Minecraft also reads
            // zipped packs and orders the enabled ones as the world's settings list them.
            return new ArrayList<>(list.map(p -> p.resolve(root)).filter(Files::isDirectory).sorted().toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String dir, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        for (String file : files()) {
            int slash = file.indexOf('/');
            if (slash < 0) continue;
            String path = file.substring(slash + 1);
            if (!path.startsWith(dir + "/")) continue;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.substring(0, slash), path);
            if (!out.containsKey(id) && filter.test(id)) getResource(id).ifPresent(r -> out.put(id, r));
        }
        return out;
    }

    /** Every file under the root, as "namespace/path", from directories and jars on the classpath and from the data packs. */
    private TreeSet<String> files() {
        TreeSet<String> files = new TreeSet<>();
        try {
            for (Path base : packs())
                try (Stream<Path> walk = Files.walk(base)) {
                    walk.filter(Files::isRegularFile).forEach(p -> files.add(base.relativize(p).toString().replace('\\', '/')));
                }
            Enumeration<URL> roots = loader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> walk = Files.walk(base)) {
                        walk.filter(Files::isRegularFile)
                            .forEach(p -> files.add(base.relativize(p).toString().replace('\\', '/')));
                    }
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    JarFile jf = jar.getJarFile();
                    for (Enumeration<JarEntry> en = jf.entries(); en.hasMoreElements(); ) {
                        JarEntry e = en.nextElement();
                        if (!e.isDirectory() && e.getName().startsWith(root + "/"))
                            files.add(e.getName().substring(root.length() + 1));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }
}
