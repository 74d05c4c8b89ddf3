// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtHelper
public class class_2512 {
    public class_2512() {}
    /**
     * Profile properties are skipped; Minecraft also writes them under Properties.
     */
    public static class_2487 method_10684(class_2487 a0, com.mojang.authlib.GameProfile a1) { // NbtHelper.writeGameProfile
    if (a1.getName() != null && !a1.getName().isEmpty()) a0.method_10582("Name", a1.getName());
    if (a1.getId() != null) a0.method_25927("Id", a1.getId());
    return a0;
}
    public static class_2495 method_25929(java.util.UUID a0) { // NbtHelper.fromUuid
    long m = a0.getMostSignificantBits(), l = a0.getLeastSignificantBits();
    return new class_2495(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
}
    public static java.util.UUID method_25930(class_2520 a0) { // NbtHelper.toUuid
    if (!(a0 instanceof class_2495 arr) || arr.method_10588().length != 4) {
        throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a0);
    }
    int[] a = arr.method_10588();
    return new java.util.UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
}
    /**
     * Plain toString here; Minecraft indents and orders keys.
     */
    public static String method_32271(class_2487 a0) { return String.valueOf(a0); } // NbtHelper.toNbtProviderString
}
