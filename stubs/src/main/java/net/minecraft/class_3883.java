// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FeatureRendererContext
public interface class_3883<T extends class_1297, M extends class_583<T>> {
    default class_2960 method_3931(T a0) { return null; } // FeatureRendererContext.getTexture
    default M method_4038() { return null; } // FeatureRendererContext.getModel
}
