/*
 * A test player the server runs without a client: a class_3222 on a DummyConnection that drives its
 * own network handler, chunk position and player tick from its entity tick. Code that would hand a
 * dying player a fresh player object (OtherSide) or ask a client something (EyeSpots) leaves
 * dummies as they are.
 */
package name.modid.testing

import com.mojang.authlib.GameProfile

import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

open class DummyPlayer(
    server: MinecraftServer,
    level: class_3218,
    profile: GameProfile,
    val link: DummyConnection,
) : class_3222(server, level, profile) {
    override fun method_5773() {
        // every 10 server ticks: update the network handler and refresh the chunk position
        if (field_13995.method_3780() % 10 == 0) {
            field_13987.method_14372()
            method_51469().method_14178().method_14096(this)
        }
        super.method_5773()
        method_14226()
    }
}
