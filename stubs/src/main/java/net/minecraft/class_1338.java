// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// FleeEntityGoal
public class class_1338<T extends class_1309> extends class_1352 {
    public class_1338() {}
    public class_1338(Object a0, Object a1, Object a2, Object a3, Object a4) {}
    public class_1338(class_1314 a0, Class<T> a1, float a2, double a3, double a4, java.util.function.Predicate<class_1309> a5) {}
}
