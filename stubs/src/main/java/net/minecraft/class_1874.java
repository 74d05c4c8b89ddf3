// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a cooking recipe: one ingredient in the input slot (slot 0) gives the result.
package net.minecraft;

// AbstractCookingRecipe
public class class_1874 implements class_1860<class_1263> {
    protected class_2960 standinId;
    protected String standinGroup = "";
    protected class_1856 standinInput;
    protected class_1799 standinOutput = class_1799.field_8037;
    public class_1874() {}
    /** Stand-in of AbstractCookingRecipe(type, id, group, category, input, output, experience, cookTime), with what the stand-in keeps. */
    public class_1874(class_2960 id, String group, class_1856 input, class_1799 output) {
        this.standinId = id; this.standinGroup = group == null ? "" : group; this.standinInput = input; this.standinOutput = output;
    }
    @Override public class_2960 method_8114() { return standinId; } // Recipe.getId
    @Override public String method_8112() { return standinGroup; } // Recipe.getGroup
    @Override public boolean method_8115(class_1263 a0, class_1937 a1) { return standinInput != null && a0.method_5439() > 0 && standinInput.test(a0.method_5438(0)); } // Recipe.matches
    @Override public class_1799 method_8116(class_1263 a0, class_5455 a1) { return standinOutput.method_7972(); } // Recipe.craft
    @Override public class_1799 method_8110(class_5455 a0) { return standinOutput; } // Recipe.getOutput
}
