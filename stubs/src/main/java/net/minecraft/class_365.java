// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpectatorHud
public class class_365 {
    public class_365() {}
    public void method_1976(int a0) {  } // SpectatorHud.cycleSlot
    public void method_1977(int a0) {  } // SpectatorHud.selectSlot
    public void method_1978(class_332 a0) {  } // SpectatorHud.renderSpectatorMenu
    public void method_1979(class_332 a0) {  } // SpectatorHud.render
    public void method_1983() {  } // SpectatorHud.useSelectedCommand
}
