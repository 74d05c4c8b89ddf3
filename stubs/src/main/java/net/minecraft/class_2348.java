// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2348<T> extends class_2370<T> implements class_7922<T> {
    public class_2348(String defaultId, class_5321<? extends class_2378<T>> key) { super(key); this.standinDefaultId = new class_2960(defaultId); }
    // SimpleDefaultedRegistry
private final class_2960 standinDefaultId;
public class_2960 method_10137() { return standinDefaultId; } // getDefaultId
public synchronized T method_10223(class_2960 id) { T v = super.method_10223(id); return v != null ? v : super.method_10223(standinDefaultId); } // get
public synchronized class_2960 method_10221(T value) { class_2960 id = super.method_10221(value); return id != null ? id : standinDefaultId; } // getId
public synchronized T method_10200(int id) { T v = super.method_10200(id); return v != null ? v : super.method_10223(standinDefaultId); } // get
}
