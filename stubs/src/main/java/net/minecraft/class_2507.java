// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtIo
public class class_2507 {
    public class_2507() {}
    public static class_2487 method_30613(java.io.File a0) throws java.io.IOException { // NbtIo.readCompressed
    try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(
            new java.util.zip.GZIPInputStream(new java.io.FileInputStream(a0))))) {
        return read(in);
    }
}
    
public static void method_30614(class_2487 a0, java.io.File a1) throws java.io.IOException { // NbtIo.writeCompressed
    try (java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.BufferedOutputStream(
            new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(a1))))) {
        write(a0, out);
    }
}
/** A named root compound (type, empty name, payload). */
public static class_2487 read(java.io.DataInput in) throws java.io.IOException {
    byte type = in.readByte();
    if (type != 10) throw new java.io.IOException("Root tag must be a named compound tag");
    in.readUTF();
    return (class_2487) payload(type, in, 0);
}
public static void write(class_2487 root, java.io.DataOutput out) throws java.io.IOException {
    out.writeByte(10);
    out.writeUTF("");
    root.method_10713(out);
}
private static class_2520 payload(byte type, java.io.DataInput in, int depth) throws java.io.IOException {
    if (depth > 512) throw new java.io.IOException("Tried to read NBT tag with too high complexity, depth > 512");
    switch (type) {
        case 1: return new class_2481(in.readByte());
        case 2: return new class_2516(in.readShort());
        case 3: return new class_2497(in.readInt());
        case 4: return new class_2503(in.readLong());
        case 5: return new class_2494(in.readFloat());
        case 6: return new class_2489(in.readDouble());
        case 7: { byte[] a = new byte[in.readInt()]; in.readFully(a); return new class_2479(a); }
        case 8: return new class_2519(in.readUTF());
        // A list whose element type is 0 but whose count is above 0 fails here as an unknown type;
        // the game rejects it too, with its own message.
        case 9: {
            byte held = in.readByte();
            int n = in.readInt();
            class_2499 list = new class_2499();
            for (int i = 0; i < n; i++) list.add(payload(held, in, depth + 1));
            return list;
        }
        case 10: {
            class_2487 c = new class_2487();
            for (byte t; (t = in.readByte()) != 0; ) {
                String key = in.readUTF();
                c.method_10566(key, payload(t, in, depth + 1));
            }
            return c;
        }
        case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new class_2495(a); }
        case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new class_2501(a); }
        default: throw new java.io.IOException("Unknown NBT type " + type);
    }
}
}
