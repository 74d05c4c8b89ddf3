// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MovingSoundInstance
public class class_1101 extends class_1102 implements class_1117 {
    public class_1101() {}
    public class_1101(Object a0, Object a1, Object a2) {}
    public void method_24876() {  } // MovingSoundInstance.setDone
}
