/*
 * A class_3222 that drives its own connection update and chunk position from its tick, since its
 * link is a StandInConnection rather than a client.
 */
package name.modid.spirit

import com.mojang.authlib.GameProfile
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

// a server player backed by a stand-in connection instead of a real client
class StandInPlayer(
    server: MinecraftServer,
    level: class_3218,
    profile: GameProfile,
    val link: StandInConnection,
) : class_3222(server, level, profile) {
    override fun method_5773() {
        // every 10 server ticks: update the network handler and refresh the chunk position
        if (field_13995.method_3780() % 10 == 0) {
            field_13987.method_14372()
            method_51469().method_14178().method_14096(this)
        }
        super.method_5773()
        // the player-specific tick as well
        method_14226()
    }
}
