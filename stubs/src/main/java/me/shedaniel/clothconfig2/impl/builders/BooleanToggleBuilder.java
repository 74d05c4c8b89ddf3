// Cloth Config stand-in: builds an on/off toggle entry (default, save consumer, tooltip).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.class_2561;

/**
 * Offers only default, save consumer and tooltip; Cloth Config's builder also sets yes/no labels
 * and a restart requirement.
 */
public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanListEntry> {
    public BooleanToggleBuilder(class_2561 fieldNameKey, boolean value) {
        super(fieldNameKey, value);
    }

    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) { this.defaultValue = () -> defaultValue; return this; }

    public BooleanToggleBuilder setDefaultValue(Supplier<Boolean> defaultValue) { this.defaultValue = defaultValue; return this; }

    public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) { this.saveConsumer = saveConsumer; return this; }

    public BooleanToggleBuilder setTooltip(class_2561... tooltip) { this.tooltip = tooltip; return this; }

    @Override
    public BooleanListEntry build() {
        return new BooleanListEntry(fieldNameKey, value, defaultValue, saveConsumer, tooltip);
    }
}
