// Stand-in of Fabric Loader's loader state: the host sets side, directories, mods and entrypoints here.
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private EnvType environment = EnvType.CLIENT;
    private Path configDir;
    private Path gameDir;
    /**
     * Only setDevelopmentEnvironment changes this, whereas Fabric Loader reads it from the
     * fabric.development system property.
     */
    private boolean development = false;
    private Object gameInstance;
    private String[] launchArguments = new String[0];
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<Object>> entrypoints = new LinkedHashMap<>();

    private FabricLoaderImpl() {
        // Minecraft and Java are always "loaded", as on the real loader; the host adds the mod itself.
        addMod("minecraft", "Minecraft", "1.20.1", "");
        addMod("java", "Java", System.getProperty("java.specification.version", "17"), "");
        addMod("fabricloader", "Fabric Loader", "0.14.22", "stand-in");
        addMod("fabric-api", "Fabric API", "0.91.0+1.20.1", "stand-in");
    }

    // ---- host side ------------------------------------------------------------------------

    public void setEnvironmentType(EnvType type) { this.environment = type; }

    /** Sets the config folder (null: back to ./config, resolved against the game folder). */
    public void setConfigDir(Path dir) { this.configDir = dir; }

    /** Sets the game folder (null: back to the working directory). */
    public void setGameDir(Path dir) { this.gameDir = dir; }

    public void setDevelopmentEnvironment(boolean dev) { this.development = dev; }

    public void setGameInstance(Object game) { this.gameInstance = game; }

    public void setLaunchArguments(String[] args) { this.launchArguments = args == null ? new String[0] : args.clone(); }

    /** Registers a loaded mod (e.g. read from fabric.mod.json); a mod with the same id is replaced. */
    public ModContainer addMod(String id, String name, String version, String description) {
        ModContainer container = new SimpleMod(new SimpleMetadata(id, name, version, description), new ArrayList<>());
        mods.put(id, container);
        return container;
    }

    /** Registers a loaded mod with the folders/jars its files come from. */
    public ModContainer addMod(String id, String name, String version, String description, List<Path> roots) {
        ModContainer container = new SimpleMod(new SimpleMetadata(id, name, version, description), new ArrayList<>(roots));
        mods.put(id, container);
        return container;
    }

    public void removeMod(String id) { mods.remove(id); }

    /** Records an entrypoint instance (e.g. the Kotlin object named in fabric.mod.json) under its key. */
    public void addEntrypoint(String key, Object instance) {
        entrypoints.computeIfAbsent(key, k -> new ArrayList<>()).add(instance);
    }

    public void clearEntrypoints() { entrypoints.clear(); }

    // ---- FabricLoader ---------------------------------------------------------------------

    @Override public EnvType getEnvironmentType() { return environment; }

    @Override public boolean isModLoaded(String id) { return mods.containsKey(id); }

    @Override public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    @Override public Collection<ModContainer> getAllMods() { return Collections.unmodifiableCollection(new ArrayList<>(mods.values())); }

    @Override public Path getConfigDir() {
        return configDir != null ? configDir : getGameDir().resolve("config");
    }

    @Override public Path getGameDir() {
        return gameDir != null ? gameDir : Paths.get("").toAbsolutePath();
    }

    @Override public boolean isDevelopmentEnvironment() { return development; }

    @Override public Object getGameInstance() { return gameInstance; }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object o : entrypoints.getOrDefault(key, Collections.emptyList())) {
            if (type.isInstance(o)) out.add(type.cast(o));
        }
        return out;
    }

    /**
     * The sanitize flag is ignored and every argument comes back, unlike Fabric Loader, which
     * strips sensitive ones such as access tokens when it is true.
     */
    @Override public String[] getLaunchArguments(boolean sanitize) { return launchArguments.clone(); }

    // ---- plain holders --------------------------------------------------------------------

    private record SimpleMetadata(String id, String name, String version, String description) implements ModMetadata {
        /**
         * Every mod reports "fabric" here, including minecraft and java, which Fabric Loader
         * reports as "builtin".
         */
        @Override public String getType() { return "fabric"; }
        @Override public String getId() { return id; }
        /**
         * Versions stay as text and compare in string order, unlike Fabric Loader, which parses
         * semantic versions, so "1.10" sorts before "1.9" here.
         */
        @Override public Version getVersion() { return Version.of(version); }
        @Override public String getName() { return name == null || name.isEmpty() ? id : name; }
        @Override public String getDescription() { return description == null ? "" : description; }
    }

    private record SimpleMod(ModMetadata metadata, List<Path> roots) implements ModContainer {
        @Override public ModMetadata getMetadata() { return metadata; }
        @Override public List<Path> getRootPaths() { return Collections.unmodifiableList(roots); }
    }
}
