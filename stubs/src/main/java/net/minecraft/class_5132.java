// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DefaultAttributeContainer
public class class_5132 {
    public class_5132() {}
    // DefaultAttributeContainer.Builder
    public static class class_5133 {
        public class_5133() {}
        public class_5132.class_5133 method_26868(class_1320 a0, double a1) { return null; } // DefaultAttributeContainer.Builder.add
    }
}
