package com.alvevo.vainglory;

import net.neoforged.fml.loading.TransformingClassLoader;
import org.junit.platform.launcher.LauncherInterceptor;

/** Runs the tests through the loader that weaves the mod's mixins, as the game runs the mod. */
public class Woven implements LauncherInterceptor {
    private final ClassLoader loader = new TransformingClassLoader(Thread.currentThread().getContextClassLoader());

    @Override
    public <T> T intercept(Invocation<T> invocation) {
        Thread t = Thread.currentThread();
        ClassLoader was = t.getContextClassLoader();
        t.setContextClassLoader(loader);
        try {
            return invocation.proceed();
        } finally {
            t.setContextClassLoader(was);
        }
    }

    @Override
    public void close() {}
}
