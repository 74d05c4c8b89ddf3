// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_8 {
    public int field_28;
    public int field_30;
    public int field_31;
    public class_8() {}
    public void method_12(class_1950 a0, class_1308 a1) {  } // PathNodeMaker.init
    public void method_15(boolean a0) {  } // PathNodeMaker.setCanEnterOpenDoors
}
