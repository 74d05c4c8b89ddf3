// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PistonBehavior
public enum class_3619 {
    field_15971, field_15972;
}
