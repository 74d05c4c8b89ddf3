// Stand-in of Fabric Loader's ModInitializer: the "main" entrypoint, called once by the host on both sides.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
