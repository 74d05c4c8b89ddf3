/*
 * Orders TvdConfig.CustomAge entries by their days value, smallest first, so entries with equal
 * days compare as 0.
 */
package name.modid.client

import java.util.Comparator

import name.modid.config.TvdConfig

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class AgeDaysComparator : Comparator<TvdConfig.CustomAge> {
    override fun compare(a: TvdConfig.CustomAge, b: TvdConfig.CustomAge): Int = compareValues(a.days, b.days)
}
