// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_3745 extends class_8152 {
    // getTarget: from class_8152
}
