// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WolfEntity
public class class_1493 extends class_1321 implements class_5354 {
    public class_1493() {}
    public class_1493(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
    /** WolfEntity.initGoals (the part the mod uses): it bites its target; it turns on whoever struck it. */
    @Override public void method_5959() {
        field_6201.method_6277(5, new class_1366(this, 1.0, true));
        field_6185.method_6277(3, new class_1399(this));
    }
}
