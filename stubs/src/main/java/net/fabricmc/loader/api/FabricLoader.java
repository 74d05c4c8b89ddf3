// Stand-in of Fabric Loader's FabricLoader: what the mod asks the loader (side, directories, loaded mods, entrypoints).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    /** The single loader of this JVM; the host configures it through {@link FabricLoaderImpl#INSTANCE}. */
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    EnvType getEnvironmentType();

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    Collection<ModContainer> getAllMods();

    /** The folder for config files: ./config unless the host set another one. */
    Path getConfigDir();

    /** The game folder: the working directory unless the host set another one. */
    Path getGameDir();

    boolean isDevelopmentEnvironment();

    /** The running game object: the client on the client side, else the server (may be null before start). */
    Object getGameInstance();

    <T> List<T> getEntrypoints(String key, Class<T> type);

    String[] getLaunchArguments(boolean sanitize);
}
