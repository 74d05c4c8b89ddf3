// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FeaturePlacementContext
public class class_5444 {
    public class_5444() {}
}
