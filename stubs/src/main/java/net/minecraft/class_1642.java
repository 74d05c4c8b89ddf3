// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the zombie: targets whoever struck it or the nearest player it may target, walks up and hits.
package net.minecraft;

// ZombieEntity
public class class_1642 extends class_1588 {
    public class_1642() {}
    public class_1642(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    @Override public class_1310 method_6046() { return class_1310.field_6289; } // ZombieEntity.getGroup: undead
    /** ZombieEntity.initGoals: melee attack; revenge, then players. */
    @Override public void method_5959() {
        field_6201.method_6277(2, new class_1366(this, 1.0, false));
        field_6185.method_6277(1, new class_1399(this));
        field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
    }
}
