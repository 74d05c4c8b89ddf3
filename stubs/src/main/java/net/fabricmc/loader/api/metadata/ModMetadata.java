// Stand-in of Fabric Loader's ModMetadata: id, name, version and description of a loaded mod (from fabric.mod.json).
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getType();

    String getId();

    Version getVersion();

    String getName();

    String getDescription();
}
