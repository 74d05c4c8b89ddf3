// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerEntityModel
public class class_591<T extends class_1309> extends class_572<T> {
    public class_630 field_3479;
    public class_630 field_3482;
    public class_630 field_3483;
    public class_630 field_3484;
    public class_630 field_3486;
    public class_591() {}
    public class_591(Object a0) {}
    public class_591(class_630 root, boolean thinArms) {}
    public class_591(Object a0, Object a1, Object a2) {}
}
