// Cloth Config stand-in: a titled tab of config entries.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.class_2561;

/**
 * A concrete class built directly here, whereas Cloth Config's ConfigCategory is an interface
 * obtained from the builder.
 */
public class ConfigCategory {
    private final class_2561 categoryKey;
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();
    private class_2561[] description;

    public ConfigCategory(class_2561 categoryKey) {
        this.categoryKey = categoryKey;
    }

    public class_2561 getCategoryKey() { return categoryKey; }

    public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public List<AbstractConfigListEntry<?>> getEntries() { return Collections.unmodifiableList(entries); }

    public ConfigCategory setDescription(class_2561[] description) {
        this.description = description;
        return this;
    }

    public class_2561[] getDescription() { return description; }

    /** Saves every entry of this category. */
    public void saveAll() {
        for (AbstractConfigListEntry<?> entry : entries) entry.save();
    }
}
