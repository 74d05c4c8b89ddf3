// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TradeOffer
public class class_1914 {
    public class_1914() {}
    public class_1799 method_8250() { return null; } // TradeOffer.getSellItem
}
