// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2010 {
    public class_2010() {}
    public void method_8821(class_3222 a0, class_1799 a1) {  } // ConsumeItemCriterion.trigger
}
