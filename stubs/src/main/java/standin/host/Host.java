// Stand-in host (not Minecraft, not Fabric): starts the mod in-process the way Fabric Loader and the game do, no more.
package standin.host;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * One start of the mod on the stand-in game. Each Host makes a fresh {@link TransformingClassLoader}, so the game,
 * Fabric API stand-in and the mod start with fresh static state; Mixin itself (and its transformer) is set up once
 * per JVM. Hosts of one JVM run one after the other, not at the same time.
 *
 * <p>In-process use: {@code new Host(new Host.Options().gameDir(dir)).run(new StringReader(script), out)}, or
 * {@link #runScript(String, Path)} for the printed text.
 */
public final class Host {

    /** Settings of one start. */
    public static final class Options {
        List<URL> classPath;
        Path gameDir;
        Path configDir;
        String player = "Steve";
        final List<String> dimensions = new ArrayList<>();
        boolean echo;

        /** Class path of the game side (default: {@link #defaultClassPath()}). */
        public Options classPath(List<URL> urls) { this.classPath = urls; return this; }

        /** Game folder (default: ./run). */
        public Options gameDir(Path dir) { this.gameDir = dir; return this; }

        /** Config folder (default: GAMEDIR/config). */
        public Options configDir(Path dir) { this.configDir = dir; return this; }

        /** Name of the first player, who joins at the start and plays on the client (default Steve; null: none). */
        public Options player(String name) { this.player = name; return this; }

        /** A dimension besides overworld, the_nether, the_end and the data/NS/dimension/*.json found on the class path. */
        public Options dimension(String id) { this.dimensions.add(id); return this; }

        /** Echo each console line (as "> line") before its output. */
        public Options echo(boolean on) { this.echo = on; return this; }
    }

    /** Mixin configs added in this JVM, with how many mixins each names for the client side (mixins + client). */
    private static final Map<String, Integer> CONFIGS_ADDED = new LinkedHashMap<>();
    private static boolean mixinReady;

    private final Options options;

    public Host(Options options) { this.options = options; }

    /**
     * Starts the mod, runs the console lines of script and returns 0 (or 1 if the start failed). Everything the
     * game prints goes to out.
     */
    public int run(Reader script, PrintStream out) {
        List<URL> cp = options.classPath != null ? options.classPath : defaultClassPath();
        Path gameDir = (options.gameDir != null ? options.gameDir : Paths.get("run")).toAbsolutePath();
        Path configDir = options.configDir != null ? options.configDir.toAbsolutePath() : gameDir.resolve("config");
        try {
            Files.createDirectories(gameDir);
            Files.createDirectories(configDir);
        } catch (IOException e) {
            out.println("[host] cannot make " + gameDir + ": " + e);
            return 1;
        }
        ClassLoader parent = Host.class.getClassLoader();
        synchronized (Host.class) {
            setUpMixin();
            StandInMixinService.APPLIED.clear();
            TransformingClassLoader loader = new TransformingClassLoader(cp.toArray(new URL[0]), parent, StandInMixinService.transformer());
            StandInMixinService.setLoader(loader);
            try {
                List<Map<String, Object>> mods = readMods(loader, out);
                for (Map<String, Object> mod : mods) {
                    @SuppressWarnings("unchecked") List<String> configs = (List<String>) mod.get("mixins");
                    for (String config : configs) addConfig(config, loader, out);
                }
                enterDefaultPhase();
                Map<String, Object> settings = new LinkedHashMap<>();
                settings.put("mods", mods);
                settings.put("gameDir", gameDir);
                settings.put("configDir", configDir);
                settings.put("player", options.player);
                List<String> dims = new ArrayList<>(findDimensions(loader));
                for (String d : options.dimensions) if (!dims.contains(d)) dims.add(d);
                settings.put("dimensions", dims);
                settings.put("echo", options.echo);
                settings.put("mixinReport", (Supplier<String>) () -> mixinReport(loader));
                BufferedReader in = script instanceof BufferedReader b ? b : new BufferedReader(script);
                Class<?> game = Class.forName("standin.game.Game", true, loader);
                Method run = game.getMethod("run", Map.class, BufferedReader.class, PrintStream.class);
                Object rc = run.invoke(null, settings, in, out);
                return rc instanceof Integer i ? i : 0;
            } catch (InvocationTargetException e) {
                out.println("[host] the game stopped: " + e.getCause());
                e.getCause().printStackTrace(out);
                return 1;
            } catch (Throwable t) {
                out.println("[host] start failed: " + t);
                t.printStackTrace(out);
                return 1;
            } finally {
                StandInMixinService.setLoader(null);
                try { loader.close(); } catch (IOException ignored) { }
            }
        }
    }

    /** Runs script on a fresh host with game folder gameDir; returns what was printed. */
    public static String runScript(String script, Path gameDir) {
        return runScript(script, new Options().gameDir(gameDir));
    }

    /** Runs script on a fresh host with these options; returns what was printed. */
    public static String runScript(String script, Options options) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            new Host(options).run(new StringReader(script), out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * The class path of this JVM: surefire's test class path when running under Maven's test runner (whose
     * java.class.path is a single manifest jar), else java.class.path.
     */
    public static List<URL> defaultClassPath() {
        String cp = System.getProperty("surefire.test.class.path");
        if (cp == null || cp.isBlank()) cp = System.getProperty("java.class.path", "");
        List<URL> urls = new ArrayList<>();
        String[] parts0 = cp.split(File.pathSeparator);
        if (parts0.length == 1 && parts0[0].endsWith(".jar")) {
            // a manifest-only jar (e.g. surefire's booter): its Class-Path names the real entries
            try (JarFile jar = new JarFile(parts0[0])) {
                String manifestCp = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Class-Path");
                if (manifestCp != null && !manifestCp.isBlank()) {
                    URL base = Paths.get(parts0[0]).toAbsolutePath().toUri().toURL();
                    for (String entry : manifestCp.trim().split("\\s+")) urls.add(new URL(base, entry));
                    urls.add(base);
                    return urls;
                }
            } catch (IOException ignored) {
                // not a readable jar: use it as it is
            }
        }
        for (String part : cp.split(File.pathSeparator)) {
            if (part.isBlank()) continue;
            try {
                urls.add(Paths.get(part).toAbsolutePath().toUri().toURL());
            } catch (IOException e) {
                throw new IllegalArgumentException("bad class path entry " + part, e);
            }
        }
        return urls;
    }

    // ---- Mixin, once per JVM --------------------------------------------------------------------

    private static void setUpMixin() {
        if (mixinReady) return;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        mixinReady = true;
    }

    private static boolean defaultPhase;

    private static void addConfig(String name, ClassLoader loader, PrintStream out) {
        if (CONFIGS_ADDED.containsKey(name)) return;
        if (defaultPhase) out.println("[host] warning: mixin config " + name + " added after Mixin started; it may not apply");
        int declared = 0;
        try (InputStream in = loader.getResourceAsStream(name)) {
            if (in == null) {
                out.println("[host] mixin config " + name + " not found on the class path");
            } else {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (String list : new String[] {"mixins", "client"}) if (json.has(list)) declared += json.getAsJsonArray(list).size();
            }
        } catch (IOException | RuntimeException e) {
            out.println("[host] mixin config " + name + " unreadable: " + e);
        }
        Mixins.addConfiguration(name);
        CONFIGS_ADDED.put(name, declared);
    }

    /** Once the mods' configs are added and before the first game class is defined (else no mixin applies). */
    private static void enterDefaultPhase() {
        if (defaultPhase) return;
        StandInMixinService.gotoDefaultPhase();
        try {
            Class<?> extras = Class.forName("com.llamalad7.mixinextras.MixinExtrasBootstrap");
            extras.getMethod("init").invoke(null);
        } catch (ClassNotFoundException absent) {
            // MixinExtras not on the class path: nothing to start
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MixinExtras failed to start", e);
        }
        defaultPhase = true;
    }

    /**
     * Loads every target class of the added configs' mixins (as the game would while running; a target whose mixin
     * cannot apply shows up here) and counts the mixins that applied. Targets are read from each mixin's @Mixin.
     */
    private static String mixinReport(TransformingClassLoader loader) {
        Set<String> targets = new TreeSet<>();
        int declared = 0;
        StringBuilder problems = new StringBuilder();
        for (String config : CONFIGS_ADDED.keySet()) {
            for (String mixin : mixinsOf(config, loader)) {
                declared++;
                try {
                    targets.addAll(targetsOf(mixin, loader));
                } catch (IOException | RuntimeException e) {
                    problems.append("[host] mixin ").append(mixin).append(" unreadable: ").append(e).append('\n');
                }
            }
        }
        for (String target : targets) {
            try {
                Class.forName(target, false, loader);
            } catch (Throwable t) {
                problems.append("[host] mixin target ").append(target).append(" failed: ").append(rootMessage(t)).append('\n');
            }
        }
        Set<String> applied = new TreeSet<>();
        int applications = 0;
        for (String pair : StandInMixinService.APPLIED) {
            int arrow = pair.indexOf(" <- ");
            if (!targets.contains(pair.substring(0, arrow))) continue;
            applications++;
            applied.add(pair.substring(arrow + 4));
        }
        return problems + "[host] mixins applied: " + applied.size() + " of " + declared + " (" + applications
                + " applications to " + targets.size() + " target classes)";
    }

    /** Class names of the mixins a config names for the client side (package + "mixins" + "client"). */
    private static List<String> mixinsOf(String config, ClassLoader loader) {
        List<String> out = new ArrayList<>();
        try (InputStream in = loader.getResourceAsStream(config)) {
            if (in == null) return out;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String pkg = json.has("package") ? json.get("package").getAsString() : "";
            for (String list : new String[] {"mixins", "client"}) {
                if (!json.has(list)) continue;
                for (JsonElement e : json.getAsJsonArray(list)) out.add(pkg.isEmpty() ? e.getAsString() : pkg + "." + e.getAsString());
            }
        } catch (IOException | RuntimeException e) {
            // reported when the config was added
        }
        return out;
    }

    /** The classes a mixin targets: @Mixin value (classes) and targets (names), read from its bytes. */
    private static List<String> targetsOf(String mixin, ClassLoader loader) throws IOException {
        List<String> out = new ArrayList<>();
        try (InputStream in = loader.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            if (in == null) throw new IOException("class file not found");
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, ClassReader.SKIP_CODE);
            List<AnnotationNode> anns = new ArrayList<>();
            if (node.invisibleAnnotations != null) anns.addAll(node.invisibleAnnotations);
            if (node.visibleAnnotations != null) anns.addAll(node.visibleAnnotations);
            for (AnnotationNode a : anns) {
                if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || a.values == null) continue;
                for (int i = 0; i + 1 < a.values.size(); i += 2) {
                    Object v = a.values.get(i + 1);
                    if (!(v instanceof List<?> list)) continue;
                    for (Object o : list) {
                        if (o instanceof Type t) out.add(t.getClassName());
                        else if (o instanceof String str) out.add(str.replace('/', '.'));
                    }
                }
            }
        }
        return out;
    }

    private static String rootMessage(Throwable t) {
        Throwable r = t;
        while (r.getCause() != null && r.getCause() != r) r = r.getCause();
        return r == t ? String.valueOf(t) : t + " <- " + r;
    }

    // ---- fabric.mod.json ---------------------------------------------------------------------------

    private static List<Map<String, Object>> readMods(TransformingClassLoader loader, PrintStream out) throws IOException {
        List<Map<String, Object>> mods = new ArrayList<>();
        Enumeration<URL> found = loader.findResources("fabric.mod.json");
        while (found.hasMoreElements()) {
            URL url = found.nextElement();
            JsonObject json;
            try (InputStream in = url.openStream()) {
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            Map<String, Object> mod = new LinkedHashMap<>();
            mod.put("id", str(json, "id", "unknown"));
            mod.put("name", str(json, "name", str(json, "id", "unknown")));
            mod.put("version", str(json, "version", "0"));
            mod.put("description", str(json, "description", ""));
            mod.put("root", rootOf(url, "fabric.mod.json"));
            Map<String, List<String>> entrypoints = new LinkedHashMap<>();
            if (json.has("entrypoints")) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                    List<String> names = new ArrayList<>();
                    for (JsonElement el : asArray(e.getValue())) {
                        names.add(el.isJsonObject() ? el.getAsJsonObject().get("value").getAsString() : el.getAsString());
                    }
                    entrypoints.put(e.getKey(), names);
                }
            }
            mod.put("entrypoints", entrypoints);
            List<String> mixins = new ArrayList<>();
            if (json.has("mixins")) {
                for (JsonElement el : asArray(json.get("mixins"))) {
                    if (el.isJsonObject()) {
                        String env = el.getAsJsonObject().has("environment") ? el.getAsJsonObject().get("environment").getAsString() : "*";
                        if (env.equals("server")) continue; // the host is a client with its integrated server
                        mixins.add(el.getAsJsonObject().get("config").getAsString());
                    } else {
                        mixins.add(el.getAsString());
                    }
                }
            }
            mod.put("mixins", mixins);
            mods.add(mod);
        }
        if (mods.isEmpty()) out.println("[host] no fabric.mod.json on the class path");
        return mods;
    }

    private static JsonArray asArray(JsonElement e) {
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : def;
    }

    /** The folder or jar a resource was found in. */
    private static Path rootOf(URL url, String resource) {
        try {
            String s = url.toString();
            if (s.startsWith("jar:")) return Paths.get(new URL(s.substring(4, s.indexOf("!/"))).toURI());
            Path p = Paths.get(url.toURI());
            for (int i = 0; i < resource.split("/").length; i++) p = p.getParent();
            return p;
        } catch (Exception e) {
            return Paths.get(".");
        }
    }

    /** Dimension ids declared as data/NS/dimension/NAME.json in the class path's folders and jars. */
    private static List<String> findDimensions(TransformingClassLoader loader) {
        Set<String> ids = new TreeSet<>();
        for (URL url : loader.getURLs()) {
            try {
                Path p = Paths.get(url.toURI());
                if (Files.isDirectory(p)) {
                    Path data = p.resolve("data");
                    if (!Files.isDirectory(data)) continue;
                    try (var namespaces = Files.list(data)) {
                        for (Path ns : (Iterable<Path>) namespaces::iterator) {
                            Path dim = ns.resolve("dimension");
                            if (!Files.isDirectory(dim)) continue;
                            try (var files = Files.list(dim)) {
                                for (Path f : (Iterable<Path>) files::iterator) {
                                    String n = f.getFileName().toString();
                                    if (n.endsWith(".json")) ids.add(ns.getFileName() + ":" + n.substring(0, n.length() - 5));
                                }
                            }
                        }
                    }
                } else if (Files.isRegularFile(p) && p.toString().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(p.toFile())) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            String n = e.getName();
                            String[] parts = n.split("/");
                            if (parts.length == 4 && parts[0].equals("data") && parts[2].equals("dimension") && n.endsWith(".json")) {
                                ids.add(parts[1] + ":" + parts[3].substring(0, parts[3].length() - 5));
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
                // not a file URL or unreadable: skip
            }
        }
        return new ArrayList<>(ids);
    }
}
