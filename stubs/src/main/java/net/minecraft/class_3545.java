// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3545<A, B> {
    public class_3545() {}
    public B method_15441() { return right; } // Pair.getRight
    public A method_15442() { return left; } // Pair.getLeft
    public class_3545(A a, B b) { this.left = a; this.right = b; } private A left; private B right;
}
