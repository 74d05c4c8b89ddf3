// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StateManager
public class class_2689<O, S extends class_2688<O, S>> {
    public class_2689() {}
    public S method_11664() { return null; } // StateManager.getDefaultState
    // StateManager.Builder
    public static class class_2690<O, S extends class_2688<O, S>> {
        public class_2690() {}
        public class_2689.class_2690<O, S> method_11667(class_2769<?>... a0) { return this; } // StateManager.Builder.add
    }
}
