// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockEntityRendererFactory
public interface class_5614<T extends class_2586> {
    
    class_827<T> create(class_5614.class_5615 ctx);
    // BlockEntityRendererFactory.Context
    public static class class_5615 {
        public class_5615() {}
    }
}
