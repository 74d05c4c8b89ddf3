// Stand-in of brigadier's Message: a text that can be shown to the user (Minecraft's Text implements it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
