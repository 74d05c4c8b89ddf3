// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TradeOffer
/** Stand-in: what the merchant wants (first and second buy item), what he gives, uses, experience and the price
 *  adjustments (special price for this customer, demand bonus), as the game keeps them. */
public class class_1914 {
    private class_1799 field_9146 = class_1799.field_8037; // firstBuyItem
    private class_1799 field_9143 = class_1799.field_8037; // secondBuyItem
    private class_1799 field_9148 = class_1799.field_8037; // sellItem
    private int field_9147; // uses
    private int field_9144; // maxUses
    private boolean field_9145 = true; // rewardingPlayerExperience
    private int field_18676; // specialPrice
    private int field_18677; // demandBonus
    private float field_18678; // priceMultiplier
    private int field_18679 = 1; // merchantExperience
    public class_1914() {}
    /** TradeOffer(buyItem, sellItem, maxUses, merchantExperience, priceMultiplier). */
    public class_1914(class_1799 buy, class_1799 sell, int maxUses, int merchantExperience, float priceMultiplier) {
        this.field_9146 = buy; this.field_9148 = sell; this.field_9144 = maxUses; this.field_18679 = merchantExperience; this.field_18678 = priceMultiplier;
    }
    public class_1799 method_8250() { return field_9148; } // TradeOffer.getSellItem
    public class_1799 method_8246() { return field_9146; } // TradeOffer.getOriginalFirstBuyItem
    public class_1799 method_8247() { return field_9143; } // TradeOffer.getSecondBuyItem
    /** TradeOffer.getAdjustedFirstBuyItem: the first buy item with the demand bonus and the special price, 1 to its stack size. */
    public class_1799 method_19272() {
        int count = field_9146.method_7947();
        class_1799 stack = field_9146.method_7972();
        int demand = Math.max(0, (int) Math.floor(count * field_18677 * field_18678));
        stack.method_7939(Math.max(1, Math.min(count + demand + field_18676, field_9146.method_7914())));
        return stack;
    }
    public void method_8245(int a0) { field_18676 += a0; } // TradeOffer.increaseSpecialPrice
    public void method_19276() { field_18676 = 0; } // TradeOffer.clearSpecialPrice
    public int method_19277() { return field_18676; } // TradeOffer.getSpecialPrice
    public float method_19278() { return field_18678; } // TradeOffer.getPriceMultiplier
    public int method_19279() { return field_18679; } // TradeOffer.getMerchantExperience
    public int method_8249() { return field_9147; } // TradeOffer.getUses
    public int method_8248() { return field_9144; } // TradeOffer.getMaxUses
    public void method_8244() { field_9147++; } // TradeOffer.use
    public boolean method_8255() { return field_9147 >= field_9144; } // TradeOffer.isDisabled
    public boolean method_8256() { return field_9145; } // TradeOffer.shouldRewardPlayerExperience
    /** TradeOffer.depleteBuyItems: when the stacks pay the (adjusted) price, the price is taken from them. */
    public boolean method_16953(class_1799 first, class_1799 second) {
        class_1799 price = method_19272();
        if (!standinPays(first, price) || !standinPays(second, field_9143)) return false;
        first.method_7934(price.method_7947());
        if (!field_9143.method_7960()) second.method_7934(field_9143.method_7947());
        return true;
    }
    private static boolean standinPays(class_1799 given, class_1799 wanted) {
        if (wanted.method_7960()) return true;
        return !given.method_7960() && given.method_7909() == wanted.method_7909() && given.method_7947() >= wanted.method_7947();
    }
}
