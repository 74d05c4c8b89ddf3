// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityGroup
public class class_1310 {
    public static class_1310 field_6289 = new class_1310(); // EntityGroup.UNDEAD (other groups: getGroup answers null, the stand-in's default)
    public class_1310() {}
}
