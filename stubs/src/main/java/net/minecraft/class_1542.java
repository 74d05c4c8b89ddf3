// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; an item lying in the world that falls to the ground and is picked up by a player standing on it.
package net.minecraft;

// ItemEntity
public class class_1542 extends class_1297 implements class_8046 {
    public class_1542() {}
    /** ItemEntity(World, x, y, z, ItemStack). */
    public class_1542(Object a0, Object a1, Object a2, Object a3, Object a4) {
        this(a0, a1, a2, a3, a4, 0.0, 0.2, 0.0);
    }
    /** ItemEntity(World, x, y, z, ItemStack, velocityX, velocityY, velocityZ). */
    public class_1542(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
        if (a0 instanceof class_1937 w) standinSetWorld(w);
        method_5814(((Number) a1).doubleValue(), ((Number) a2).doubleValue(), ((Number) a3).doubleValue());
        method_18800(((Number) a5).doubleValue(), ((Number) a6).doubleValue(), ((Number) a7).doubleValue());
        standinStack = a4 instanceof class_1799 s ? s : class_1799.field_8037;
    }
    public void method_6975() { standinPickupDelay = 0; } // ItemEntity.resetPickupDelay
    public void method_6982(int a0) { standinPickupDelay = a0; } // ItemEntity.setPickupDelay
    public class_1799 method_6983() { return standinStack; } // ItemEntity.getStack
    public void method_6988() { standinPickupDelay = 10; } // ItemEntity.setToDefaultPickupDelay
    /** Stand-in: ItemEntity.setStack. */
    public void method_6979(class_1799 a0) { standinStack = a0 == null ? class_1799.field_8037 : a0; }
    @Override public float method_17681() { return 0.25f; }
    @Override public float method_17682() { return 0.25f; }
    @Override public class_2561 method_23315() { class_2561 n = standinStack.method_7960() ? null : standinStack.method_7964(); return n != null ? n : class_2561.method_43471("entity.minecraft.item"); }
    /** ItemEntity.tick: falls, counts down its pickup delay and age, goes to a player standing on it; gone when empty or after 6000 ticks. */
    @Override public void method_5773() {
        super.method_5773();
        if (standinStack.method_7960()) { method_31472(); return; }
        if (standinPickupDelay > 0 && standinPickupDelay != 32767) standinPickupDelay--;
        class_243 v = method_18798();
        if (!method_5740()) v = v.method_1031(0, -0.04, 0);
        method_5784(class_1313.field_6308, v);
        method_18799(method_24828() ? new class_243(0, 0, 0) : v.method_18805(0.98, 0.98, 0.98));
        class_1937 w = method_37908();
        if (w == null || w.field_9236) return;
        if (++standinAge >= 6000) { method_31472(); return; }
        if (standinPickupDelay == 0) {
            for (class_1657 p : w.method_18456()) {
                if (p.method_31481() || p.method_7325() || p.method_5858(this) > 2.0) continue;
                int before = standinStack.method_7947();
                if (p.method_31548().method_7394(standinStack) || standinStack.method_7947() < before) {
                    if (standinStack.method_7960()) { method_31472(); return; }
                }
            }
        }
    }
    @Override public void method_5652(class_2487 a0) { // ItemEntity.writeCustomDataToNbt
        a0.method_10569("PickupDelay", standinPickupDelay); a0.method_10569("Age", standinAge);
        class_2487 item = standinStack.method_7960() ? null : standinStack.method_7953(new class_2487());
        if (item != null) a0.method_10566("Item", item);
    }
    @Override public void method_5749(class_2487 a0) { // ItemEntity.readCustomDataFromNbt
        standinPickupDelay = a0.method_10550("PickupDelay"); standinAge = a0.method_10550("Age");
        class_1799 s = a0.method_10545("Item") ? class_1799.method_7915(a0.method_10562("Item")) : null;
        if (s != null) standinStack = s;
    }
    private class_1799 standinStack = class_1799.field_8037;
    private int standinPickupDelay, standinAge;
}
