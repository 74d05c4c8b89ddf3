// Cloth Config stand-in: an on/off entry.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
    public BooleanListEntry(class_2561 fieldName, Boolean value, Supplier<Boolean> defaultValue, Consumer<Boolean> saveConsumer,
                            class_2561[] tooltip) {
        super(fieldName, value, defaultValue, saveConsumer, tooltip);
    }

    /** What clicking the toggle does. */
    public void toggle() { setValue(!Boolean.TRUE.equals(getValue())); }
}
