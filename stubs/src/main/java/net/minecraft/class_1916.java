// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TradeOfferList
public class class_1916 extends java.util.ArrayList<class_1914> {
    public class_1916() {}
}
