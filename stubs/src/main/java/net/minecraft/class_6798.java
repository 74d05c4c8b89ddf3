// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlacementModifierType
public interface class_6798<P extends class_6797> {
    com.mojang.serialization.Codec<P> codec(); // PlacementModifierType.codec
}
