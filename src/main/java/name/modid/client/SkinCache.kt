/*
 * Works out the skin texture and arm width of a player who is not around to ask, from what a body
 * or a severed head kept of them: the UUID, the name and the "textures" property of their profile.
 * The property is Base64 JSON naming the skin's URL and, for slim skins, a "slim" model. The skin
 * is looked up under the id the game's skin provider registers it as ("skins/" plus the SHA-1 of
 * the URL's file name). Until that texture has been loaded, or without any textures at all, the
 * default skin stands in. An empty property is filled from the player list while the player is
 * online. Found skins are cached; stand-ins are not, so a later call can pick up a skin that loaded
 * meanwhile.
 */
package name.modid.client

import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.UUID

import com.google.common.hash.Hashing
import com.google.gson.JsonParser

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_1068
import net.minecraft.class_2960
import net.minecraft.class_310

/** Skins of absent players. */
@Environment(EnvType.CLIENT)
object SkinCache {

    /** A resolved skin: its texture and whether it uses the slim arms. */
    @Environment(EnvType.CLIENT)
    class Skin(val texture: class_2960, val slim: Boolean)

    private val found = HashMap<String, Skin>()

    fun skin(id: UUID, name: String, textures: String): Skin {
        val property = textures.ifEmpty { listed(id, name) ?: "" }
        found[property]?.let { return it }
        val parsed = parse(property) ?: return Skin(class_1068.method_4649(), false)
        val (texture, slim) = parsed
        // Only a skin the texture manager already holds is used; the rest wait for it.
        if (texture != null && class_310.method_1551().method_1531().method_34590(texture, null) != null) {
            val skin = Skin(texture, slim)
            if (found.size > 256) found.clear()
            found[property] = skin
            return skin
        }
        return Skin(class_1068.method_4649(), slim)
    }

    /** The textures property of the player while they are in the player list, by id or name. */
    private fun listed(id: UUID, name: String): String? {
        val handler = class_310.method_1551().method_1562() ?: return null
        val profile = handler.method_2871(id)?.method_2966()
            ?: handler.method_2880().map { it.method_2966() }.firstOrNull { it.name == name }
            ?: return null
        return profile.properties.get("textures").firstOrNull()?.value
    }

    /**
     * The skin id and slim flag a textures property describes; null when the property can't be
     * read. The id is null when it names no skin.
     */
    private fun parse(property: String): Pair<class_2960?, Boolean>? {
        if (property.isEmpty()) return null
        return try {
            val json = JsonParser.parseString(String(Base64.getDecoder().decode(property), StandardCharsets.UTF_8)).asJsonObject
            val skin = json.getAsJsonObject("textures")?.getAsJsonObject("SKIN") ?: return null to false
            val slim = skin.getAsJsonObject("metadata")?.get("model")?.asString == "slim"
            val url = skin.get("url")?.asString ?: return null to slim
            // The file name without any extension is the skin's hash.
            val hash = url.substringAfterLast('/').substringBefore('.')
            class_2960("skins/" + Hashing.sha1().hashUnencodedChars(hash).toString()) to slim
        } catch (e: Exception) {
            null
        }
    }
}
