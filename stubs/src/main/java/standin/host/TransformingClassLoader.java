// Stand-in host (not Minecraft, not Fabric): the child-first class loader that defines the game, the mod and its libraries, applying Mixin.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Child first: classes of the packages in {@link #PARENT_FIRST} come from the parent (the launcher's loader, which
 * also holds Mixin and ASM); every other class found on this loader's class path is defined here, after Mixin's
 * transformer has applied the mixins that target it. Classes not on the class path (the JDK, classes Mixin or
 * MixinExtras define at run time) come from the parent.
 */
public final class TransformingClassLoader extends URLClassLoader {
    static { registerAsParallelCapable(); }

    /** Packages the parent supplies (Mixin, ASM and what they use, the JDK, the launcher itself). */
    public static final List<String> PARENT_FIRST = List.of(
            "java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "com.google.",
            "com.llamalad7.mixinextras.", // MixinExtras extends Mixin's injectors: one copy, beside Mixin
            "standin.host.");

    private final IMixinTransformer transformer;
    private final Set<String> defined = ConcurrentHashMap.newKeySet();
    private final Map<String, Throwable> failed = new ConcurrentHashMap<>();

    public TransformingClassLoader(URL[] classPath, ClassLoader parent, IMixinTransformer transformer) {
        super("standin-game", classPath, parent);
        this.transformer = transformer;
    }

    public static boolean parentFirst(String className) {
        for (String p : PARENT_FIRST) if (className.startsWith(p)) return true;
        return false;
    }

    /** Names of the classes this loader defined so far. */
    public Set<String> definedClasses() { return Collections.unmodifiableSet(defined); }

    public boolean isDefined(String className) { return defined.contains(className); }

    /** Classes whose definition failed here (e.g. a required mixin that could not apply), with the reason. */
    public Map<String, Throwable> failures() { return Collections.unmodifiableMap(failed); }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                if (parentFirst(name)) {
                    c = getParent().loadClass(name);
                } else {
                    c = defineFromClassPath(name);
                    if (c == null) c = getParent().loadClass(name);
                }
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        Class<?> c = defineFromClassPath(name);
        if (c == null) throw new ClassNotFoundException(name);
        return c;
    }

    /** Defines the class from this loader's class path (or one Mixin generates); null when neither has it. */
    private Class<?> defineFromClassPath(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        byte[] bytes;
        CodeSource source = null;
        if (url != null) {
            try {
                URLConnection con = url.openConnection();
                try (InputStream in = con.getInputStream()) { bytes = in.readAllBytes(); }
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            source = new CodeSource(codeBase(url, path), (Certificate[]) null);
        } else {
            bytes = transformer == null ? null : transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
            if (bytes == null) return null;
        }
        try {
            if (transformer != null) bytes = transformer.transformClassBytes(name, name, bytes);
        } catch (Throwable t) {
            failed.put(name, t);
            throw new ClassNotFoundException(name + " (Mixin could not transform it: " + t + ")", t);
        }
        definePackageOf(name);
        Class<?> c = defineClass(name, bytes, 0, bytes.length, new ProtectionDomain(source, null, this, null));
        defined.add(name);
        return c;
    }

    private void definePackageOf(String className) {
        int dot = className.lastIndexOf('.');
        if (dot <= 0) return;
        String pkg = className.substring(0, dot);
        if (getDefinedPackage(pkg) == null) {
            try {
                definePackage(pkg, null, null, null, null, null, null, null);
            } catch (IllegalArgumentException alreadyDefined) {
                // another thread defined it
            }
        }
    }

    private static URL codeBase(URL url, String path) {
        try {
            String s = url.toString();
            if (s.startsWith("jar:")) {
                int bang = s.indexOf("!/");
                return new URL(s.substring(4, bang));
            }
            if (s.endsWith(path)) return new URL(s.substring(0, s.length() - path.length()));
        } catch (IOException ignored) {
            // fall through
        }
        return url;
    }

    // ---- resources: child first as well --------------------------------------------------------

    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : getParent().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        Set<URL> all = new LinkedHashSet<>();
        all.addAll(Collections.list(findResources(name)));
        all.addAll(Collections.list(getParent().getResources(name)));
        return Collections.enumeration(new ArrayList<>(all));
    }
}
