// Cloth Config stand-in: builds an integer field entry (range, default, save consumer, tooltip).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.gui.entries.IntegerListEntry;
import net.minecraft.class_2561;

public class IntFieldBuilder extends FieldBuilder<Integer, IntegerListEntry> {
    private Integer min;
    private Integer max;

    public IntFieldBuilder(class_2561 fieldNameKey, int value) {
        super(fieldNameKey, value);
    }

    public IntFieldBuilder setMin(int min) { this.min = min; return this; }

    public IntFieldBuilder setMax(int max) { this.max = max; return this; }

    public IntFieldBuilder removeMin() { this.min = null; return this; }

    public IntFieldBuilder removeMax() { this.max = null; return this; }

    public IntFieldBuilder setDefaultValue(int defaultValue) { this.defaultValue = () -> defaultValue; return this; }

    public IntFieldBuilder setDefaultValue(Supplier<Integer> defaultValue) { this.defaultValue = defaultValue; return this; }

    public IntFieldBuilder setSaveConsumer(Consumer<Integer> saveConsumer) { this.saveConsumer = saveConsumer; return this; }

    public IntFieldBuilder setTooltip(class_2561... tooltip) { this.tooltip = tooltip; return this; }

    @Override
    public IntegerListEntry build() {
        return new IntegerListEntry(fieldNameKey, value, defaultValue, saveConsumer, tooltip, min, max);
    }
}
