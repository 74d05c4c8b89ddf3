// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChunkStatus (stand-in: the two statuses the mod asks for; every chunk is made whole at once)
public class class_2806 {
    public static class_2806 field_12803 = new class_2806("full"); // FULL
    public static class_2806 field_16423 = new class_2806("structure_starts"); // STRUCTURE_STARTS
    private String standinName = "?";
    public class_2806() {}
    private class_2806(String name) { this.standinName = name; }
    @Override public String toString() { return standinName; }
}
