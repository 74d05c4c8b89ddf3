// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockEntity
public class class_2586 {
    public class_1937 field_11863;
    public class_2338 field_11867;
    public class_2586() {}
    public class_2586(Object a0, Object a1, Object a2) {}
    public void method_5431() {  } // BlockEntity.markDirty
    public class_1937 method_10997() { return null; } // BlockEntity.getWorld
    public void method_11007(class_2487 a0) {  } // BlockEntity.writeNbt
    public class_2680 method_11010() { return null; } // BlockEntity.getCachedState
    public void method_11014(class_2487 a0) {  } // BlockEntity.readNbt
    public class_2338 method_11016() { return null; } // BlockEntity.getPos
    public class_2487 method_16887() { return null; } // BlockEntity.toInitialChunkDataNbt
    public void method_31662(class_1937 a0) {  } // BlockEntity.setWorld
    public class_2596 method_38235() { return null; } // BlockEntity.toUpdatePacket
    public class_2487 method_38244() { return null; } // BlockEntity.createNbt
}
