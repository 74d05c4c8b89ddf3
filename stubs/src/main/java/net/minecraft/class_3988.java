// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MerchantEntity
public class class_3988 extends class_1296 implements class_1915, class_6067 {
    public class_3988() {}
    private final class_1277 standinInventory = new class_1277(8);
    private final class_1916 standinOffers = new class_1916();
    @Override public class_1277 method_35199() { return standinInventory; } // InventoryOwner.getInventory (8 slots)
    @Override public class_1916 method_8264() { return standinOffers; } // Merchant.getOffers (none are filled in by the stand-in)
    public void method_8262(class_1914 a0) { // MerchantEntity.trade
        if (a0 == null) return;
        // the offer's uses and the merchant's experience are not kept by the stand-in
    }
}
