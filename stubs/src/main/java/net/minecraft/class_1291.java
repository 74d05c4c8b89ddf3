// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StatusEffect
public class class_1291 {
    public class_1291() {}
    public class_1291(Object a0, Object a1) {}
    public void method_5555(class_1309 a0, class_5131 a1, int a2) {  } // StatusEffect.onApplied
    public class_2561 method_5560() { return null; } // StatusEffect.getName
    public void method_5562(class_1309 a0, class_5131 a1, int a2) {  } // StatusEffect.onRemoved
    public double method_5563(int a0, class_1322 a1) { return (double) 0; } // StatusEffect.adjustModifierAmount
    public class_1291 method_5566(class_1320 a0, String a1, double a2, class_1322.class_1323 a3) { return null; } // StatusEffect.addAttributeModifier
    public class_4081 method_18792() { return null; } // StatusEffect.getCategory
}
