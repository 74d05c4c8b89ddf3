// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_1924 {
    /**
     * Every lookup here finds nothing, giving empty lists or null whatever the box or filter.
     */
    default java.util.List<class_1297> method_8333(class_1297 except, class_238 box, java.util.function.Predicate<? super class_1297> p) { return new java.util.ArrayList<>(); }
    default <T extends class_1297> java.util.List<T> method_8390(Class<T> c, class_238 box, java.util.function.Predicate<? super T> p) { return new java.util.ArrayList<>(); }
    default <T extends class_1297> java.util.List<T> method_18023(class_5575<class_1297, T> f, class_238 box, java.util.function.Predicate<? super T> p) { return new java.util.ArrayList<>(); }
    default java.util.List<? extends class_1657> method_18456() { return new java.util.ArrayList<>(); }
    default <T extends class_1297> java.util.List<T> method_18467(Class<T> c, class_238 box) { return new java.util.ArrayList<>(); }
    default class_1657 method_18470(java.util.UUID a0) { return null; } // EntityView.getPlayerByUuid
}
