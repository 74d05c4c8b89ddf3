// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ArrowEntity
public class class_1667 extends class_1665 {
    public class_1667() {}
    public class_1667(Object a0, Object a1) {}
    public void method_7459(class_1799 a0) {  } // ArrowEntity.initFromStack
}
