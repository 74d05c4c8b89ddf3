// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityRendererFactory
public interface class_5617<T extends class_1297> {
    
    class_897<T> create(class_5617.class_5618 ctx);
    // EntityRendererFactory.Context
    public static class class_5618 {
        public class_5618() {}
        public class_630 method_32167(class_5601 a0) { return null; } // EntityRendererFactory.Context.getPart
        public class_918 method_32168() { return null; } // EntityRendererFactory.Context.getItemRenderer
        public class_1092 method_48481() { return null; } // EntityRendererFactory.Context.getModelManager
    }
}
