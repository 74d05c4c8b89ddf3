// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// QuadrupedEntityModel
public class class_597<T extends class_1297> extends class_4592<T> {
    public class_630 field_27476;
    public class_630 field_27477;
    public class_630 field_27478;
    public class_630 field_27479;
    public class_630 field_3535;
    public class_630 field_3538;
    public class_597() {}
}
