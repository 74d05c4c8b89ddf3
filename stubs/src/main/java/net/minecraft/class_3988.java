// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MerchantEntity
public class class_3988 extends class_1296 implements class_1915, class_6067 {
    public class_3988() {}
    private final class_1277 standinInventory = new class_1277(8);
    private final class_1916 standinOffers = new class_1916();
    /** MerchantEntity.customer: the player trading with this merchant now. */
    private class_1657 field_17722;
    @Override public class_1277 method_35199() { return standinInventory; } // InventoryOwner.getInventory (8 slots)
    /** Merchant.getOffers (MerchantEntity.getOffers: filled by fillRecipes the first time). */
    @Override public class_1916 method_8264() {
        if (standinOffers.isEmpty() && !standinFilled) { standinFilled = true; method_7237(); }
        return standinOffers;
    }
    private boolean standinFilled;
    /** MerchantEntity.fillRecipes: this merchant's kind adds its offers (the plain merchant has none). */
    protected void method_7237() {  }
    @Override public class_1657 method_8257() { return field_17722; } // Merchant.getCustomer
    /** Merchant.setCustomer. */
    public void method_8259(class_1657 a0) { field_17722 = a0; }
    /** MerchantEntity.hasCustomer. */
    public boolean method_18009() { return field_17722 != null; }
    /** MerchantEntity.resetCustomer. */
    protected void method_19181() { method_8259(null); }
    /** MerchantEntity.trade: the offer is used and the merchant reacts (afterUsing). */
    public void method_8262(class_1914 a0) {
        a0.method_8244();
        this.method_18008(a0);
    }
    /** MerchantEntity.afterUsing. */
    protected void method_18008(class_1914 a0) {  }
    /** Stand-in: what the trade screen's result slot does when the customer takes offer [index] (MerchantScreenHandler with
     *  TradeOutputSlot): the adjusted price is taken from his inventory, the offer traded, the sold stack given. Whether
     *  the trade happened. */
    public boolean standinTakeOffer(class_3222 player, int index) {
        class_1916 offers = method_8264();
        if (method_8257() != player || index < 0 || index >= offers.size()) return false;
        class_1914 offer = offers.get(index);
        if (offer.method_8255()) return false;
        class_1661 inv = player.method_31548();
        class_1799 first = standinGather(inv, offer.method_19272().method_7909()), second = standinGather(inv, offer.method_8247().method_7909());
        boolean paid = offer.method_16953(first, second);
        standinPutBack(player, first);
        standinPutBack(player, second);
        if (!paid) return false;
        method_8262(offer);
        class_1799 sold = offer.method_8250().method_7972();
        if (!inv.method_7394(sold)) player.method_7328(sold, false);
        return true;
    }
    /** Takes every stack of the item out of the inventory into one stack (as the trade slots are filled). */
    private static class_1799 standinGather(class_1661 inv, class_1792 item) {
        if (item == null || item == class_1802.field_8162) return class_1799.field_8037;
        int n = 0;
        for (java.util.List<class_1799> part : java.util.List.of(inv.field_7547, inv.field_7548, inv.field_7544)) {
            for (int i = 0; i < part.size(); i++) {
                class_1799 s = part.get(i);
                if (s.method_7960() || s.method_7909() != item) continue;
                n += s.method_7947();
                part.set(i, class_1799.field_8037);
            }
        }
        return n == 0 ? class_1799.field_8037 : new class_1799(item, n);
    }
    private static void standinPutBack(class_3222 player, class_1799 stack) {
        if (!stack.method_7960() && !player.method_31548().method_7394(stack)) player.method_7328(stack, false);
    }
}
