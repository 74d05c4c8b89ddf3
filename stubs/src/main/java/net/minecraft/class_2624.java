// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// LockableContainerBlockEntity
public class class_2624 extends class_2586 implements class_1263 {
    public class_2624() {}
    protected class_2624(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }
}
