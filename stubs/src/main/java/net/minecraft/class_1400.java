// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ActiveTargetGoal
public class class_1400<T extends class_1309> extends class_1352 {
    public class_1400() {}
    public class_1400(Object a0, Object a1, Object a2, Object a3, Object a4) {}
    public class_1400(class_1308 a0, Class<T> a1, int a2, boolean a3, boolean a4, java.util.function.Predicate<class_1309> a5) {}
}
