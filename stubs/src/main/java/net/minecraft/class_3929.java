// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HandledScreens
public class class_3929 {
    public class_3929() {}
    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> a0, class_3929.class_3930<M, U> a1) {  } // HandledScreens.register
        public interface class_3930<M extends class_1703, U extends class_437> {
        U create(M handler, class_1661 playerInventory, class_2561 title);
    }
}
