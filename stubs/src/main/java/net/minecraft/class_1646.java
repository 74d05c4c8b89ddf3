// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VillagerEntity
/** Stand-in: a novice farmer (the game picks two of the profession's trades; the stand-in always these two), who
 *  trades with a player who interacts with him, prices adjusted for that customer, and who takes a ticket of the
 *  village's meeting point near him (as his brain does), which makes the point occupied. */
public class class_1646 extends class_3988 implements class_3851 {
    public class_1646() {}
    public class_4136 method_21651() { return null; } // VillagerEntity.getGossip
    /** VillagerEntity.experience. */
    private int field_18536;
    /** Stand-in: the meeting point this villager holds a ticket of (his brain's MEETING_POINT memory). */
    private class_2338 standinMeeting;

    /** VillagerEntity.fillRecipes: the novice farmer's carrots for an emerald and bread for an emerald. */
    @Override protected void method_7237() {
        class_1792 carrot = class_7923.field_41178.method_10223(new class_2960("carrot")), bread = class_7923.field_41178.method_10223(new class_2960("bread"));
        method_8264().add(new class_1914(new class_1799(carrot, 22), new class_1799(class_1802.field_8687, 1), 16, 2, 0.05f));
        method_8264().add(new class_1914(new class_1799(class_1802.field_8687, 1), new class_1799(bread, 6), 16, 1, 0.05f));
    }

    /** VillagerEntity.interactMob: an adult villager without a customer, awake and with offers, starts trading. */
    @Override public class_1269 method_5992(class_1657 a0, class_1268 a1) {
        if (!this.method_5805() || this.method_18009() || this.method_6113()) return super.method_5992(a0, a1);
        boolean client = this.method_37908() != null && this.method_37908().field_9236;
        if (this.method_5618() < 0) return class_1269.method_29236(client); // a baby says no
        if (this.method_8264().isEmpty()) return class_1269.method_29236(client);
        if (!client) this.method_19191(a0);
        return class_1269.method_29236(client);
    }

    /** VillagerEntity.beginTradeWith: prices for this customer, then the customer (the trade screen is not simulated:
     *  the console's "trade N" takes an offer as the screen's result slot does). */
    private void method_19191(class_1657 a0) {
        this.method_19192(a0);
        this.method_8259(a0);
    }

    /** VillagerEntity.prepareOffersFor: the customer's gossip standing with this villager and the Hero of the Village
     *  effect lower the special prices in the game; the stand-in keeps neither, so the prices stay. */
    private void method_19192(class_1657 a0) {  }

    /** VillagerEntity.resetCustomer: the special prices go with the customer. */
    @Override protected void method_19181() {
        super.method_19181();
        this.method_19187();
    }

    /** VillagerEntity.clearSpecialPrices. */
    private void method_19187() {
        for (class_1914 offer : this.method_8264()) offer.method_19276();
    }

    /** VillagerEntity.afterUsing: the villager gains the offer's experience (level-ups and the experience orb are not simulated). */
    @Override protected void method_18008(class_1914 a0) {
        this.field_18536 += a0.method_19279();
    }

    /** Entity.tick: then the brain's meeting point: the nearest meeting point with a free ticket within 48 blocks. */
    @Override public void method_5773() {
        super.method_5773();
        if (standinMeeting == null && this.method_37908() instanceof class_3218 world) {
            standinMeeting = world.method_19494().standinClaim(t -> t.method_40225(class_7477.field_39292), this.method_24515(), 48).orElse(null);
        }
    }

    /** LivingEntity.onDeath: the villager gives back his meeting point's ticket (VillagerEntity.releaseTicketFor). */
    @Override public void method_6078(class_1282 a0) {
        if (standinMeeting != null && this.method_37908() instanceof class_3218 world) world.method_19494().standinRelease(standinMeeting);
        standinMeeting = null;
        super.method_6078(a0);
    }

    /** Entity.writeCustomDataToNbt: Xp among the villager's data. */
    @Override public void method_5652(class_2487 a0) {
        super.method_5652(a0);
        a0.method_10569("Xp", this.field_18536);
    }
}
