// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_2792 extends class_2547 {
    default void method_12005(class_2824 a0) {  } // ServerPlayPacketListener.onPlayerInteractEntity
    default void method_12046(class_2885 a0) {  } // ServerPlayPacketListener.onPlayerInteractBlock
    default void method_12061(class_2840 a0) {  } // ServerPlayPacketListener.onCraftRequest
    default void method_12070(class_2873 a0) {  } // ServerPlayPacketListener.onCreativeInventoryAction
    default void method_12073(class_2884 a0) {  } // ServerPlayPacketListener.onSpectatorTeleport
    default void method_12076(class_2813 a0) {  } // ServerPlayPacketListener.onClickSlot
}
