// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// GameEvent
public class class_5712 {
    public static class_5712 field_28734;
    public class_5712() {}
}
