// Cloth Config stand-in: starts builders for config entries of each value type.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.DoubleFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextFieldBuilder;
import net.minecraft.class_2561;

/**
 * Starts only int, double, text and boolean entries; Cloth Config's builder also starts long,
 * float, slider, enum, color and list fields.
 */
public class ConfigEntryBuilder {
    protected ConfigEntryBuilder() {}

    public static ConfigEntryBuilder create() { return new ConfigEntryBuilder(); }

    public IntFieldBuilder startIntField(class_2561 fieldNameKey, int value) { return new IntFieldBuilder(fieldNameKey, value); }

    public DoubleFieldBuilder startDoubleField(class_2561 fieldNameKey, double value) { return new DoubleFieldBuilder(fieldNameKey, value); }

    public TextFieldBuilder startStrField(class_2561 fieldNameKey, String value) { return new TextFieldBuilder(fieldNameKey, value); }

    public TextFieldBuilder startTextField(class_2561 fieldNameKey, String value) { return startStrField(fieldNameKey, value); }

    public BooleanToggleBuilder startBooleanToggle(class_2561 fieldNameKey, boolean value) { return new BooleanToggleBuilder(fieldNameKey, value); }
}
