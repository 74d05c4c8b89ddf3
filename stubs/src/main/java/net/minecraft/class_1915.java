// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_1915 {
    default class_1657 method_8257() { return null; } // Merchant.getCustomer
    default void method_8262(class_1914 a0) {  } // Merchant.trade
    default class_1916 method_8264() { return null; } // Merchant.getOffers
}
