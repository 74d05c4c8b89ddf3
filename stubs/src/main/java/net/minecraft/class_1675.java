// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ProjectileUtil
public class class_1675 {
    public class_1675() {}
    public static class_3966 method_18077(class_1937 w, class_1297 e, class_243 a, class_243 b, class_238 box, java.util.function.Predicate<class_1297> p) { return null; }
}
