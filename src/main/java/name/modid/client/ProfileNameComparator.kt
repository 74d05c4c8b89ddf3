/*
 * Orders game profiles by name, with case ignored.
 */
package name.modid.client

import com.mojang.authlib.GameProfile

import java.util.Locale

import kotlin.comparisons.compareValues

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/** Alphabetical order of profile names, ignoring case. */
@Environment(EnvType.CLIENT)
class ProfileNameComparator : Comparator<GameProfile> {
    /**
     * Lowercasing under Locale.ROOT keeps the order the same whatever the user's locale, so names
     * that differ only in case compare equal (0).
     */
    override fun compare(a: GameProfile, b: GameProfile): Int =
        compareValues(a.name.lowercase(Locale.ROOT), b.name.lowercase(Locale.ROOT))
}
