/*
 * Runs in Paper's bootstrap phase, before the plugin object exists. It builds the ConfigManager
 * from the bootstrap data directory and registers two pre-flatten item tag handlers that define
 * combined item tags from vanilla tag entries. It also builds the custom enchantments.
 * createPlugin later passes those same two instances into the UpgradeableTools constructor, so
 * bootstrap must run first or both fields are still null.
 */
package me.pelsator;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.plugin.bootstrap.PluginBootstrap;
import io.papermc.paper.plugin.bootstrap.PluginProviderContext;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.keys.tags.ItemTypeTagKeys;
import io.papermc.paper.registry.tag.TagKey;
import io.papermc.paper.tag.PreFlattenTagRegistrar;
import io.papermc.paper.tag.TagEntry;

import java.util.Set;

import me.pelsator.Config.ConfigManager;
import me.pelsator.CustomEnchantments.CustomEnchants;

import net.kyori.adventure.key.Key;

import org.bukkit.inventory.ItemType;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnstableApiUsage")
public class Bootstrap implements PluginBootstrap {

    /**
     * Holds entries only once the first pre-flatten handler below runs, which fills it from six
     * vanilla item tags. Until then the key exists but resolves to nothing.
     */
    public static final TagKey<ItemType> ALL = ItemTypeTagKeys.create(Key.key("papermc", "all")); //PICKAXE, AXE, SHOVEL, ARMOR, SWORD, FISHING ROD

    /**
     * Filled by the second pre-flatten handler from four vanilla item tags; hoes are in this tag
     * but not in ALL.
     */
    public static final TagKey<ItemType> TOOLS = ItemTypeTagKeys.create(Key.key("papermc", "tools")); //PICKAXE, AXE, SHOVEL, HOE

    ConfigManager cfgm;

    CustomEnchants customEnchants;

    @Override
    public void bootstrap(@NotNull BootstrapContext context) {
        // Created first because both customEnchants.onBootstrap and createPlugin need this
        // instance.
        cfgm = new ConfigManager(context);

        LifecycleEventManager<@NotNull BootstrapContext> manager = context.getLifecycleManager();
        // Tag handlers must be registered here, because item tags are built before the plugin is
        // created.
        manager.registerEventHandler(LifecycleEvents.TAGS.preFlatten(RegistryKey.ITEM), event -> {
            PreFlattenTagRegistrar<ItemType> registrar = event.registrar();

            registrar.setTag(ALL, Set.of(
                    TagEntry.tagEntry(ItemTypeTagKeys.PICKAXES),
                    TagEntry.tagEntry(ItemTypeTagKeys.AXES),
                    TagEntry.tagEntry(ItemTypeTagKeys.ENCHANTABLE_ARMOR),
                    TagEntry.tagEntry(ItemTypeTagKeys.SHOVELS),
                    TagEntry.tagEntry(ItemTypeTagKeys.ENCHANTABLE_WEAPON),
                    TagEntry.tagEntry(ItemTypeTagKeys.ENCHANTABLE_FISHING)
            ));
        });

        // This is a second handler for the same event, so the TOOLS tag is registered on its own,
        // apart from ALL.
        manager.registerEventHandler(LifecycleEvents.TAGS.preFlatten(RegistryKey.ITEM), event -> {
            PreFlattenTagRegistrar<ItemType> registrar = event.registrar();

            registrar.setTag(TOOLS, Set.of(
                    TagEntry.tagEntry(ItemTypeTagKeys.PICKAXES),
                    TagEntry.tagEntry(ItemTypeTagKeys.AXES),
                    TagEntry.tagEntry(ItemTypeTagKeys.SHOVELS),
                    TagEntry.tagEntry(ItemTypeTagKeys.HOES)
            ));
        });

        // onBootstrap hooks enchantment registry events, which can only be hooked through the
        // bootstrap context, so this cannot move to plugin enable.
        customEnchants = new CustomEnchants();
        customEnchants.onBootstrap(context, cfgm);
    }

    @Override
    public @NotNull JavaPlugin createPlugin(@NotNull PluginProviderContext context) {
        // Hands over the objects built in bootstrap so the plugin shares them rather than creating
        // its own.
        return new UpgradeableTools(cfgm, customEnchants);
    }
}
