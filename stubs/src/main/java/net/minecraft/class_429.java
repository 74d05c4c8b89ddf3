// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// OptionsScreen
public class class_429 extends class_437 {
    public class_429() {}
    /** Stand-in: of the game's option buttons only the row of Skin Customization... and Sounds..., which press to nothing here. */
    @Override public void method_25426() {
        method_37063(new class_4185(0, 0, 150, 20, class_2561.method_43471("options.skinCustomisation"), b -> {}, class_4185.field_40754));
        method_37063(new class_4185(0, 0, 150, 20, class_2561.method_43471("options.sounds"), b -> {}, class_4185.field_40754));
    }
}
