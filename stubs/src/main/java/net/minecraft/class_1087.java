// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_1087 {
    default java.util.List<class_777> method_4707(class_2680 s, class_2350 d, class_5819 r) { return new java.util.ArrayList<>(); }
    default class_809 method_4709() { return null; } // BakedModel.getTransformation
}
