// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityAttribute
public class class_1320 {
    public class_1320() {}
}
