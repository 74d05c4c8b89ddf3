// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PointOfInterestTypes
public class class_7477 {
    public static class_5321 field_39292;
    public class_7477() {}
}
