// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WanderingTraderEntity
public class class_3989 extends class_3988 {
    public class_3989() {}
}
