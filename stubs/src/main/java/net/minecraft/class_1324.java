// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1324 {
    public class_1324() {}
    public void method_6192(double a0) {  } // EntityAttributeInstance.setBaseValue
    public double method_6194() { return (double) 0; } // EntityAttributeInstance.getValue
    public class_1322 method_6199(java.util.UUID a0) { return null; } // EntityAttributeInstance.getModifier
    public void method_6200(java.util.UUID a0) {  } // EntityAttributeInstance.removeModifier
    public double method_6201() { return (double) 0; } // EntityAttributeInstance.getBaseValue
    public void method_26835(class_1322 a0) {  } // EntityAttributeInstance.addTemporaryModifier
    public void method_26837(class_1322 a0) {  } // EntityAttributeInstance.addPersistentModifier
}
