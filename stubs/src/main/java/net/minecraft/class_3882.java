// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ModelWithHead
public interface class_3882 {
    default class_630 method_2838() { return null; } // ModelWithHead.getHead
}
