// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public interface class_2520 {
    default class_2520 method_10707() { return this; } // NbtElement.copy
    default String method_10714() { return toString(); } // NbtElement.asString
    
byte field_33250 = 0, field_33251 = 1, field_33252 = 2, field_33253 = 3, field_33254 = 4, field_33255 = 5, field_33256 = 6,
        field_33257 = 7, field_33258 = 8, field_33259 = 9, field_33260 = 10, field_33261 = 11, field_33262 = 12, field_33263 = 99;
/** The NBT type id (1 byte .. 12 long array). */
default byte method_10711() { return 0; } // NbtElement.getType
/** Writes the payload (without type and name) in the binary NBT format. */
default void method_10713(java.io.DataOutput out) throws java.io.IOException {} // NbtElement.write
}
