// Cloth Config stand-in: a text entry.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public class StringListEntry extends AbstractConfigListEntry<String> {
    public StringListEntry(class_2561 fieldName, String value, Supplier<String> defaultValue, Consumer<String> saveConsumer,
                           class_2561[] tooltip) {
        super(fieldName, value, defaultValue, saveConsumer, tooltip);
    }
}
