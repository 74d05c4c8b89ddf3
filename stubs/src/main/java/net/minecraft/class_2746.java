// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2746 extends class_2769<Boolean> {
    public class_2746() {}
    
    public static class_2746 method_11825(String a0) { return new class_2746(); } // BooleanProperty.of

}
