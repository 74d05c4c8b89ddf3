// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtString
public class class_2519 implements class_2520 {
    public class_2519() { this(""); }
    /**
     * Null becomes empty here; Minecraft rejects a null string with an exception.
     */
    public class_2519(String value) { this.value = value == null ? "" : value; }
    public static class_2519 method_23256(String a0) { return new class_2519(a0); } // NbtString.of
    @Override public String method_10714() { return value; }
    
private final String value;
@Override public byte method_10711() { return 8; }
@Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeUTF(value); }
@Override public String toString() { return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
@Override public boolean equals(Object o) { return o instanceof class_2519 s && s.value.equals(value); }
@Override public int hashCode() { return value.hashCode(); }
}
