// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtList
public class class_2499 extends class_2483<class_2520> {
    public class_2499() {}
    public String method_10608(int a0) { // NbtList.getString
    if (a0 < 0 || a0 >= items.size()) return "";
    class_2520 e = items.get(a0);
    return e.method_10711() == 8 ? e.method_10714() : e.toString();
}
    @Override public class_2520 method_10707() {
    class_2499 copy = new class_2499();
    for (class_2520 e : items) copy.items.add(e.method_10707());
    return copy;
}
    @Override public String method_10714() { return toString(); }
    
/** The type id of the elements (0 while empty). */
public int method_10601() { return items.isEmpty() ? 0 : items.get(0).method_10711(); } // NbtList.getHeldType
public class_2487 method_10602(int a0) { // NbtList.getCompound
    if (a0 >= 0 && a0 < items.size() && items.get(a0) instanceof class_2487 c) return c;
    return new class_2487();
}
@Override public byte method_10711() { return 9; }
@Override public void method_10713(java.io.DataOutput out) throws java.io.IOException {
    // Held type is taken from the first element; unlike the game's NbtList, adding an element of
    // another type is not refused here.
    out.writeByte(method_10601());
    out.writeInt(items.size());
    for (class_2520 e : items) e.method_10713(out);
}
@Override public String toString() {
    StringBuilder b = new StringBuilder("[");
    for (int i = 0; i < items.size(); i++) b.append(i == 0 ? "" : ",").append(items.get(i));
    return b.append(']').toString();
}
}
