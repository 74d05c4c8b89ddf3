// Stand-in of Fabric Loader's EnvType: the side (client or dedicated server) code is meant for.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
