// Stand-in of Fabric Loader's DedicatedServerModInitializer: the "server" entrypoint (dedicated server only).
package net.fabricmc.api;

@FunctionalInterface
public interface DedicatedServerModInitializer {
    void onInitializeServer();
}
