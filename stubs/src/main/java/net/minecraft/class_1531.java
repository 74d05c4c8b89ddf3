// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ArmorStandEntity
public class class_1531 extends class_1309 {
    public class_1531() {}
    public class_1531(Object a0, Object a1, Object a2, Object a3) { super(class_1299.field_6131, a0); method_5814((Double) a1, (Double) a2, (Double) a3); } // ArmorStandEntity(World, x, y, z)
}
