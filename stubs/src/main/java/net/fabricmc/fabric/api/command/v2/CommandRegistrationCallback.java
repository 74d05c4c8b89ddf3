// Stand-in of Fabric API's CommandRegistrationCallback (v2): the host invokes it with the server's dispatcher when commands are set up.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2168;

/**
 * registryAccess is CommandRegistryAccess (class_7157) and environment is CommandManager.RegistrationEnvironment
 * (class_2170.class_5364) in the game; both are typed Object here until the game stand-in has those classes.
 */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(CommandRegistrationCallback.class, listeners -> (dispatcher, registryAccess, environment) -> {
        for (CommandRegistrationCallback l : listeners) l.register(dispatcher, registryAccess, environment);
    });

    void register(CommandDispatcher<class_2168> dispatcher, net.minecraft.class_7157 registryAccess, net.minecraft.class_2170.class_5364 environment);
}
