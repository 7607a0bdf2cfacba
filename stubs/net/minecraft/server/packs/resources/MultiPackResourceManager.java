// Stand-in for net.minecraft.server.packs.resources.MultiPackResourceManager of Minecraft (the game host), which no registry serves:
// the only "pack" is the classpath, read under one root ("data" or "assets") as <root>/<namespace>/<path>.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class MultiPackResourceManager implements ResourceManager {
    private final String root;

    public MultiPackResourceManager(String root) { this.root = root; }

    public static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : MultiPackResourceManager.class.getClassLoader();
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = loader().getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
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

    /** Every file under the root, as "namespace/path", from directories and jars on the classpath. */
    private TreeSet<String> files() {
        TreeSet<String> files = new TreeSet<>();
        try {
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
