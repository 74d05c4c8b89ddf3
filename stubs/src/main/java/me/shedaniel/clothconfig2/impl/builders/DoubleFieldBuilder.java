// Cloth Config stand-in: builds a decimal field entry (range, default, save consumer, tooltip).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Supplier;
import me.shedaniel.clothconfig2.gui.entries.DoubleListEntry;
import net.minecraft.class_2561;

public class DoubleFieldBuilder extends FieldBuilder<Double, DoubleListEntry> {
    private Double min;
    private Double max;

    public DoubleFieldBuilder(class_2561 fieldNameKey, double value) {
        super(fieldNameKey, value);
    }

    public DoubleFieldBuilder setMin(double min) { this.min = min; return this; }

    public DoubleFieldBuilder setMax(double max) { this.max = max; return this; }

    public DoubleFieldBuilder removeMin() { this.min = null; return this; }

    public DoubleFieldBuilder removeMax() { this.max = null; return this; }

    public DoubleFieldBuilder setDefaultValue(double defaultValue) { this.defaultValue = () -> defaultValue; return this; }

    public DoubleFieldBuilder setDefaultValue(Supplier<Double> defaultValue) { this.defaultValue = defaultValue; return this; }

    public DoubleFieldBuilder setSaveConsumer(Consumer<Double> saveConsumer) { this.saveConsumer = saveConsumer; return this; }

    public DoubleFieldBuilder setTooltip(class_2561... tooltip) { this.tooltip = tooltip; return this; }

    @Override
    public DoubleListEntry build() {
        return new DoubleListEntry(fieldNameKey, value, defaultValue, saveConsumer, tooltip, min, max);
    }
}
