// Stand-in for the loader's transforming class loader (under NeoForge the mod launcher's): the classes of the build's own class folders (the mod, the stand-ins, the tests) are defined here, their bytes passed through Mixin's transformer, so the mod's mixins are woven into the stand-ins; library jars come from the parent.
package net.neoforged.fml.loading;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

public class TransformingClassLoader extends ClassLoader {

    public TransformingClassLoader(ClassLoader parent) { super(parent); }

    /** Runs the main class through a new loader of this kind (as the context loader of the thread), as the game is started. */
    public static void launch(String mainClass, String[] args) throws Exception {
        ClassLoader loader = new TransformingClassLoader(TransformingClassLoader.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Method main = loader.loadClass(mainClass).getMethod("main", String[].class);
        main.invoke(null, (Object) args);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c != null) return c;
            URL url = getParent().getResource(name.replace('.', '/') + ".class");
            // The loader's own classes (this one and the Mixin service) stay with the parent.
            if (url == null || !url.getProtocol().equals("file") || name.startsWith(TransformingClassLoader.class.getName())
                    || name.startsWith(FMLMixinService.class.getName())) return super.loadClass(name, resolve);
            try (InputStream in = url.openStream()) {
                byte[] bytes = FMLMixinService.transformer().transformClassBytes(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (java.io.IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
