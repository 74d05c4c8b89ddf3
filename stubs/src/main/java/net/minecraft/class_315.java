// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
// GameOptions: the vanilla key bindings (movement ones too) the mod reads (with their vanilla translation keys and default keys), the
// HUD flag, first-person view, field of view 70, view bobbing on, operator items tab off.
package net.minecraft;

public class class_315 {
    public class_304 field_1894 = standinKey("key.forward", 87, "key.categories.movement"); // forwardKey (W)
    public class_304 field_1913 = standinKey("key.left", 65, "key.categories.movement"); // leftKey (A)
    public class_304 field_1881 = standinKey("key.back", 83, "key.categories.movement"); // backKey (S)
    public class_304 field_1849 = standinKey("key.right", 68, "key.categories.movement"); // rightKey (D)
    public class_304 field_1903 = standinKey("key.jump", 32, "key.categories.movement"); // jumpKey (space)
    public class_304 field_1822 = standinKey("key.inventory", 69, "key.categories.inventory"); // inventoryKey (E)
    public class_304 field_1831 = standinKey("key.swapOffhand", 70, "key.categories.inventory"); // swapHandsKey (F)
    public class_304 field_1832 = standinKey("key.sneak", 340, "key.categories.movement"); // sneakKey (left shift)
    public boolean field_1842;
    public class_304[] field_1852 = new class_304[9]; // hotbarKeys (1..9)
    public class_304 field_1867 = standinKey("key.sprint", 341, "key.categories.movement"); // sprintKey (left control)
    public class_304 field_1869 = standinKey("key.drop", 81, "key.categories.inventory"); // dropKey (Q)
    public class_304 field_1871 = standinKey("key.pickItem", -98, "key.categories.gameplay"); // pickItemKey (middle button)
    public class_304 field_1886 = standinKey("key.attack", -100, "key.categories.gameplay"); // attackKey (left button)
    public class_304 field_1904 = standinKey("key.use", -99, "key.categories.gameplay"); // useKey (right button)
    public class_315() {
        for (int i = 0; i < 9; i++) field_1852[i] = standinKey("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
    }
    public class_5498 method_31044() { return standinPerspective; } // GameOptions.getPerspective
    public class_7172<Integer> method_41808() { return standinFov; } // GameOptions.getFov
    public class_7172<Boolean> method_42448() { return standinBobView; } // GameOptions.getBobView
    public class_7172<Boolean> method_47395() { return standinOperatorItems; } // GameOptions.getOperatorItemsTab

private final class_5498 standinPerspective = new class_5498() { @Override public boolean method_31034() { return true; } };
private final class_7172<Integer> standinFov = new class_7172<>() { @Override public Integer method_41753() { return 70; } };
private final class_7172<Boolean> standinBobView = new class_7172<>() { @Override public Boolean method_41753() { return true; } };
private final class_7172<Boolean> standinOperatorItems = new class_7172<>() { @Override public Boolean method_41753() { return false; } };
/** Stand-in: a vanilla binding (InputUtil key codes: keyboard GLFW codes, mouse buttons -100 - button). */
private static class_304 standinKey(String translationKey, int code, String category) {
    return new class_304(translationKey, code, category);
}
/** Stand-in: every vanilla binding of these options. */
public java.util.List<class_304> standinKeys() {
    java.util.List<class_304> out = new java.util.ArrayList<>(java.util.List.of(field_1894, field_1913, field_1881, field_1849, field_1903, field_1822, field_1831, field_1832, field_1867, field_1869, field_1871, field_1886, field_1904));
    out.addAll(java.util.List.of(field_1852));
    return out;
}
}
