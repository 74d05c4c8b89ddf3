// Cloth Config stand-in: builds a text field entry (default, save consumer, tooltip).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.gui.entries.StringListEntry;
import net.minecraft.class_2561;

public class TextFieldBuilder extends FieldBuilder<String, StringListEntry> {
    public TextFieldBuilder(class_2561 fieldNameKey, String value) {
        super(fieldNameKey, value);
    }

    public TextFieldBuilder setDefaultValue(String defaultValue) { this.defaultValue = () -> defaultValue; return this; }

    public TextFieldBuilder setDefaultValue(Supplier<String> defaultValue) { this.defaultValue = defaultValue; return this; }

    public TextFieldBuilder setSaveConsumer(Consumer<String> saveConsumer) { this.saveConsumer = saveConsumer; return this; }

    public TextFieldBuilder setTooltip(class_2561... tooltip) { this.tooltip = tooltip; return this; }

    @Override
    public StringListEntry build() {
        return new StringListEntry(fieldNameKey, value, defaultValue, saveConsumer, tooltip);
    }
}
