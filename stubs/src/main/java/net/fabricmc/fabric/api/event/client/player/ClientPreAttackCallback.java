// Stand-in of Fabric API's ClientPreAttackCallback: before the client handles the attack key; the first true cancels the attack.
package net.fabricmc.fabric.api.event.client.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_746;

@FunctionalInterface
public interface ClientPreAttackCallback {
    /** Invoker: true (cancel the attack and its key processing) at the first listener returning true. */
    Event<ClientPreAttackCallback> EVENT = EventFactory.createArrayBacked(ClientPreAttackCallback.class, listeners -> (client, player, clickCount) -> {
        for (ClientPreAttackCallback l : listeners) if (l.onClientPlayerPreAttack(client, player, clickCount)) return true;
        return false;
    });

    /** clickCount: how many times the attack key was pressed this tick (0 while it is only held). */
    boolean onClientPlayerPreAttack(class_310 client, class_746 player, int clickCount);
}
