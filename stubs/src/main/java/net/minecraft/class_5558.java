// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_5558<T extends class_2586> {
    
    void tick(class_1937 world, class_2338 pos, class_2680 state, T blockEntity); // BlockEntityTicker.tick

}
