// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; what an item used on a block sees (player, hand, hit, world, stack).
package net.minecraft;

// ItemUsageContext
public class class_1838 {
    protected class_1937 standinWorld;
    protected class_1657 standinPlayer;
    protected class_1268 standinHand;
    protected class_3965 standinHit;
    protected class_1799 standinStack;
    public class_1838() {}
    /** ItemUsageContext(PlayerEntity, Hand, BlockHitResult). */
    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this(player == null ? null : player.method_37908(), player, hand, player == null ? class_1799.field_8037 : player.method_5998(hand), hit);
    }
    /** ItemUsageContext(World, PlayerEntity, Hand, ItemStack, BlockHitResult). */
    public class_1838(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.standinWorld = world; this.standinPlayer = player; this.standinHand = hand; this.standinStack = stack == null ? class_1799.field_8037 : stack; this.standinHit = hit;
    }
    public class_1657 method_8036() { return standinPlayer; } // ItemUsageContext.getPlayer
    public class_2338 method_8037() { return standinHit == null ? null : standinHit.method_17777(); } // ItemUsageContext.getBlockPos
    public class_2350 method_8038() { return standinHit == null ? class_2350.field_11036 : standinHit.method_17780(); } // ItemUsageContext.getSide
    public class_1799 method_8041() { return standinStack; } // ItemUsageContext.getStack
    public class_2350 method_8042() { return standinPlayer == null ? class_2350.field_11043 : standinPlayer.method_5735(); } // ItemUsageContext.getHorizontalPlayerFacing
    public class_1937 method_8045() { return standinWorld; } // ItemUsageContext.getWorld
    /** ItemUsageContext.getHand */
    public class_1268 standinHand() { return standinHand; }
    /** ItemUsageContext.getHitResult */
    public class_3965 standinHit() { return standinHit; }
}
