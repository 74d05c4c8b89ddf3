// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2874 {
    public class_2874() {}
    public boolean method_29960() { return false; } // DimensionType.hasFixedTime
    public boolean comp_642() { return true; } public boolean comp_643() { return false; } public boolean comp_644() { return false; } public boolean comp_645() { return true; }
}
