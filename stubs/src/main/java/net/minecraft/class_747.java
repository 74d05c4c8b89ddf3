// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SimpleNamedScreenHandlerFactory
public class class_747 implements class_3908 {
    public class_747() {}
    public class_747(class_3914 factory, class_2561 name) { this.standinFactory = factory; this.standinName = name; }
    private class_3914 standinFactory;
    private class_2561 standinName;
    @Override public class_2561 method_5476() { return standinName; } // NamedScreenHandlerFactory.getDisplayName
    public class_1703 method_17357(int syncId, class_1661 inventory, class_1657 player) { return standinFactory == null ? null : standinFactory.method_17357(syncId, inventory, player); } // ScreenHandlerFactory.createMenu
}
