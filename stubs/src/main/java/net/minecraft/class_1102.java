// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1102 implements class_1113 {
    public boolean field_18936;
    public class_1113.class_1114 field_5440;
    public float field_5441;
    public float field_5442;
    public boolean field_5446;
    public int field_5451;
    public class_1102() {}
}
