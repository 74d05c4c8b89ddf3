// Stand-in of Fabric Loader's ClientModInitializer: the "client" entrypoint, called by the host after every "main" one.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
