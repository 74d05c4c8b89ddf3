// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Channel
public class class_4235 {
    public class_4235() {}
    // Channel.SourceManager
    public static class class_4236 {
        public class_4236() {}
        public void method_19735(java.util.function.Consumer<class_4224> c) {}
    }
}
