// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1761 {
    public class_1761() {}
        public interface class_7704 {
        default void method_45421(class_1935 a0) {  } // ItemGroup.Entries.add
    }
}
