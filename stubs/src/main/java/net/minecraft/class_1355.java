// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1355 {
    public class_1355() {}
    public void method_6277(int a0, class_1352 a1) {  } // GoalSelector.add
    public java.util.Set<class_4135> method_35115() { return new java.util.LinkedHashSet<>(); }
    public void method_6275() {  } // GoalSelector.tick
}
