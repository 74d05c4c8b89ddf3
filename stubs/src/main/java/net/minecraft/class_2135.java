// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2135 {
    public class_2135() {}
    public void method_9141(class_3222 a0) {  } // TickCriterion.trigger
}
