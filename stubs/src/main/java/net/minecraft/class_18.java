// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PersistentState
public class class_18 {
    public class_18() {}
    public class_2487 method_75(class_2487 a0) { return null; } // PersistentState.writeNbt
    public void method_80() {  } // PersistentState.markDirty
}
