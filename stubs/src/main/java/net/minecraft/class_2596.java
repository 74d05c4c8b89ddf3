// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Packet
public interface class_2596<T extends class_2547> {
}
