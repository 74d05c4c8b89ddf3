/*
 * Sets up the mod when Fabric loads it. One ordered pass registers configuration, content,
 * vampire, witch and werewolf mechanics, world features, commands and sounds, and it also
 * registers a data-driven resource condition that is tied to config toggles. Each subsystem's
 * register() is called once, in the sequence written, so the position of a call sets what is
 * already registered when it runs. The id helper gives every subsystem one shared namespace for
 * its identifiers.
 */
package name.modid

import name.modid.admin.AdminPanel
import name.modid.admin.ExtraCommands
import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import name.modid.item.CoffinRecipe
import name.modid.item.CureRecipe
import name.modid.item.EssenceTrails
import name.modid.item.ModItems
import name.modid.item.Thorns
import name.modid.testing.DummyPlayers
import name.modid.vampire.ArrowCatching
import name.modid.vampire.BloodFeeding
import name.modid.vampire.BloodParticles
import name.modid.vampire.BloodQuality
import name.modid.vampire.Coffins
import name.modid.vampire.DaylightVampires
import name.modid.vampire.EyeSpots
import name.modid.vampire.FleeingPrey
import name.modid.vampire.Gashes
import name.modid.vampire.MobTurning
import name.modid.vampire.ModEffects
import name.modid.vampire.ModEntities
import name.modid.vampire.ModSounds
import name.modid.vampire.Reputation
import name.modid.vampire.Sirelines
import name.modid.vampire.Sunlight
import name.modid.vampire.UpgradedBite
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireBloodlines
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireCommands
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireDaggers
import name.modid.vampire.VampireDecapitation
import name.modid.vampire.VampireDoors
import name.modid.vampire.VampireFood
import name.modid.vampire.VampireKillXp
import name.modid.vampire.VampireLockOn
import name.modid.vampire.VampireMobs
import name.modid.vampire.VampireNeckSnap
import name.modid.vampire.VampireNpcs
import name.modid.vampire.VampireOriginals
import name.modid.vampire.VampireRegen
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireSires
import name.modid.vampire.VampireSpineBreak
import name.modid.vampire.VampireStakes
import name.modid.vampire.VampireTurning
import name.modid.vampire.VampireVillages
import name.modid.vampire.VampireWitnesses
import name.modid.vampire.Vampirism
import name.modid.vampire.Vervain
import name.modid.werewolf.Werewolves
import name.modid.witch.FireLocator
import name.modid.witch.HollowFire
import name.modid.witch.OriginalCreation
import name.modid.witch.Petrify
import name.modid.witch.WitchDeflect
import name.modid.witch.Witches
import name.modid.world.Crypt
import name.modid.world.Homes
import name.modid.world.RedOaks
import name.modid.world.WhiteOakGuardians
import name.modid.world.WhiteOakTree
import name.modid.world.WhiteOakTrees

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions
import net.minecraft.class_2960

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A Kotlin object, so there is exactly one instance, and it serves as the ModInitializer entry
 * point that Fabric invokes.
 */
object TvdVampires : ModInitializer {
    /**
     * Used both as the logger name and as the namespace in id(), so changing it changes every
     * identifier built through id(), including the "config" resource condition.
     */
    const val MOD_ID: String = "tvd-vampires"

    private val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)

    /**
     * Fabric calls this once during mod initialization. Every register() call runs synchronously
     * in the order listed, so a subsystem that relies on another's registrations has to stay below
     * it.
     */
    override fun onInitialize() {
        // Runs before every other registration here. The resource condition registered further
        // down looks up entries through TvdConfig.getAll().
        TvdConfig.register()

        ModBlocks.register()
        ModItems.register()
        CoffinRecipe.register()
        CureRecipe.register()

        Sirelines.register()

        ModEffects.register()
        BloodParticles.register()

        Vampirism.register()
        EyeSpots.register()
        BloodFeeding.register()
        Sunlight.register()
        VampireCombat.register()
        VampireRegen.register()
        ArrowCatching.register()
        VampireConditions.register()

        VampireStakes.register()

        VampireTurning.register()
        VampireAbilities.register()
        VampireRip.register()
        Gashes.register()
        VampireNeckSnap.register()
        VampireCompulsion.register()
        VampireLockOn.register()
        FleeingPrey.register()
        VampireKillXp.register()

        VampireCommands.register()

        VampireMobs.register()
        VampireNpcs.register()
        Werewolves.register()
        Witches.register()

        OriginalCreation.register()
        Thorns.register()
        UpgradedBite.register()
        HollowFire.register()
        WitchDeflect.register()

        // Passes unless "option" names a boolean config entry that is switched off.
        ResourceConditions.register(id("config")) clause@{ ctx ->
            val entry = ctx.get("option")?.asString
                ?.let { key -> TvdConfig.all.firstOrNull { it.key == key } as? TvdConfig.BoolEntry }
            // If the "option" field is absent, is not a known key, or names an entry that is not a
            // BoolEntry, then entry is null and the condition passes. Only a matching BoolEntry
            // whose value is false makes it fail. For example, an option naming a switched-off
            // boolean entry yields false, while an option naming an unknown key yields true. When
            // keys repeat, firstOrNull makes the first match win.
            entry == null || entry.value
        }

        // Everything from here down runs after the config resource condition has already been
        // registered.
        DaylightVampires.register()
        VampireWitnesses.register()
        VampireSires.register()
        VampireOriginals.register()

        WhiteOakTree.register()
        WhiteOakTrees.register()
        RedOaks.register()

        ExtraCommands.register()

        Homes.register()
        Petrify.register()
        FireLocator.register()
        MobTurning.register()
        EssenceTrails.register()
        WhiteOakGuardians.register()
        AdminPanel.register()
        Crypt.register()
        ModEntities.register()
        Reputation.register()
        VampireVillages.register()

        Coffins.register()

        VampireDecapitation.register()
        VampireSpineBreak.register()
        VampireDaggers.register()
        VampireDoors.register()
        VampireBloodlines.register()
        Vervain.register()
        VampireFood.register()
        BloodQuality.register()

        ModSounds.register()

        // The last registration in onInitialize. Any call added after it runs only once every
        // subsystem above has registered.
        DummyPlayers.register()
    }

    /**
     * Builds a class_2960 in this mod's namespace. For example, id("config") gives namespace
     * "tvd-vampires" and path "config", which is the id under which the resource condition above
     * is registered.
     */
    fun id(path: String): class_2960 = class_2960(MOD_ID, path)
}
