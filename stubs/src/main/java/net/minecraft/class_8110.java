// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DamageType
public class class_8110 {
    public class_8110() {}
}
