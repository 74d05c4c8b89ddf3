// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemUsageContext
public class class_1838 {
    public class_1838() {}
    public class_1657 method_8036() { return null; } // ItemUsageContext.getPlayer
    public class_2338 method_8037() { return null; } // ItemUsageContext.getBlockPos
    public class_2350 method_8038() { return null; } // ItemUsageContext.getSide
    public class_1799 method_8041() { return null; } // ItemUsageContext.getStack
    public class_2350 method_8042() { return null; } // ItemUsageContext.getHorizontalPlayerFacing
    public class_1937 method_8045() { return null; } // ItemUsageContext.getWorld
}
