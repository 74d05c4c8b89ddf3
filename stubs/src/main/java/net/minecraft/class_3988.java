// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MerchantEntity
public class class_3988 extends class_1296 implements class_1915 {
    public class_3988() {}
}
