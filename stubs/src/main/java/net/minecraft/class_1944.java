// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LightType
public enum class_1944 {
    field_9282, field_9284;
}
