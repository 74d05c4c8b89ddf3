// Stand-in of Fabric API's FabricItemGroupEntries: the entries of a creative tab that ModifyEntries listeners add to (kept in a list).
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1761;
import net.minecraft.class_1935;
import net.minecraft.class_1799;

public class FabricItemGroupEntries implements class_1761.class_7704 {
    private final List<Object> entries = new ArrayList<>();

    public FabricItemGroupEntries() {}

    /** Adds an item (ItemGroup.Entries.add). */
    @Override
    public void method_45421(class_1935 item) {
        entries.add(item);
    }

    public void add(class_1935 item) {
        entries.add(item);
    }

    public void add(class_1799 stack) {
        entries.add(stack);
    }

    public void addAll(java.util.Collection<class_1799> stacks) {
        entries.addAll(stacks);
    }

    /** Inserts item right after the entry after (an item or a stack of it), or at the end when absent. */
    public void addAfter(class_1935 after, class_1935... items) {
        int at = entries.indexOf(after);
        if (at < 0) Collections.addAll(entries, (Object[]) items);
        else for (int i = 0; i < items.length; i++) entries.add(at + 1 + i, items[i]);
    }

    public void addBefore(class_1935 before, class_1935... items) {
        int at = entries.indexOf(before);
        if (at < 0) Collections.addAll(entries, (Object[]) items);
        else for (int i = 0; i < items.length; i++) entries.add(at + i, items[i]);
    }

    /** What was added, in order: items (class_1935) and stacks (class_1799). */
    public List<Object> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
