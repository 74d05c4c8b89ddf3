// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// WorldSavePath
public class class_5218 {
    public static class_5218 field_24182 = new class_5218("playerdata"); // WorldSavePath.PLAYERDATA
    public class_5218() {}
    public class_5218(String relativePath) { this.standinPath = relativePath; }
    
public static class_5218 field_24188 = new class_5218("."); // WorldSavePath.ROOT
private String standinPath = ".";
public String method_27423() { return standinPath; } // WorldSavePath.getRelativePath
}
