/*
 * Registers six custom enchantments with the server's static enchantment registry at startup and
 * removes them at shutdown. onEnable stores the plugin, builds each enchantment, records it in
 * custom_enchants, registers it, and subscribes it as an event listener. onDisable later walks
 * that same list and deletes each entry from the registry's key and name maps.
 */
package me.pelsator.CustomEnchantments;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import me.pelsator.CustomEnchantments.Enchantments.BlastExcavating;
import me.pelsator.CustomEnchantments.Enchantments.BlastMining;
import me.pelsator.CustomEnchantments.Enchantments.Drain;
import me.pelsator.CustomEnchantments.Enchantments.Luck;
import me.pelsator.CustomEnchantments.Enchantments.MendWalker;
import me.pelsator.CustomEnchantments.Enchantments.Smelter;
import me.pelsator.Events;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * CustomEnchants Management class
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CustomEnchants {


    // Luck's constructor builds its namespaced key from this, so it must be assigned before any
    // enchantment is constructed.
    public static Plugin PLUGIN;
    // onDisable removes only what is listed here, so an enchantment registered but not added to
    // this list would stay in the registry.
    public static ArrayList<Enchantment> custom_enchants = new ArrayList<Enchantment>();

    public static Drain drain;
    public static Smelter smelter;
    public static Luck luck;
    public static MendWalker mendWalker;
    public static BlastMining blastMining;
    public static BlastExcavating blastExcavating;


    /**
     * Method to remove the custom enchantments from the registry on shutdown
     */
    public static void onDisable(Plugin plugin) {
        try {
            // byKey and byName are private static maps on Enchantment, reached by reflection with
            // a null receiver; any failure is swallowed and the remaining removals are skipped.
            Field byKeyField = Enchantment.class.getDeclaredField("byKey");
            byKeyField.setAccessible(true);
            HashMap<NamespacedKey, Enchantment> byKey = (HashMap) byKeyField.get(null);
            for(Enchantment ench:custom_enchants) {
                byKey.remove(ench.getKey());
            }
            Field byNameField = Enchantment.class.getDeclaredField("byName");
            byNameField.setAccessible(true);
            HashMap<String, Enchantment> byName = (HashMap) byNameField.get(null);
            for(Enchantment ench:custom_enchants) {
                // Removal uses getName, for example "Luck", so it must return the same name the
                // enchantment was registered under.
                byName.remove(ench.getName());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Method to enable the custom enchantments on startup
     */
    public static void onEnable(Plugin plugin) {
        // Assigned first because Luck's constructor reads PLUGIN.
        PLUGIN = plugin;
        // Main enchant definitions
        drain = new Drain("Drain");
        smelter = new Smelter("Smelter");
        luck = new Luck("Luck");
        blastMining = new BlastMining("Blast_Mining");
        mendWalker = new MendWalker("Mend_Walker");
        blastExcavating = new BlastExcavating("Blast_Excavating");

        // Adding them to list
        custom_enchants.add(drain);
        custom_enchants.add(smelter);
        custom_enchants.add(luck);
        custom_enchants.add(blastMining);
        custom_enchants.add(mendWalker);
        custom_enchants.add(blastExcavating);

        // Registering them. The non-short-circuit | registers every one even after a refusal.

        if (!registerEnchantment(blastExcavating) | !registerEnchantment(mendWalker)
                | !registerEnchantment(blastMining) | !registerEnchantment(drain)
                | !registerEnchantment(luck) | !registerEnchantment(smelter)) {
            plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "Problem occured when enabling custom enchants.");
        }

        // Listeners are subscribed even when registration reported a problem, so handlers still
        // run for refused enchantments.
        plugin.getServer().getPluginManager().registerEvents(drain, plugin);
        plugin.getServer().getPluginManager().registerEvents(smelter, plugin);
        plugin.getServer().getPluginManager().registerEvents(luck, plugin);
        plugin.getServer().getPluginManager().registerEvents(blastMining, plugin);
        plugin.getServer().getPluginManager().registerEvents(mendWalker, plugin);
        plugin.getServer().getPluginManager().registerEvents(blastExcavating, plugin);

    }

    //method to register enchantments
    public static boolean registerEnchantment(Enchantment enchantment) {
        boolean registered;
        try {
            // Enchantment refuses new entries while acceptingNew is false, so the flag is forced
            // to true before each registration and is never reset afterwards.
            Field f = Enchantment.class.getDeclaredField("acceptingNew");
            f.setAccessible(true);
            f.set(null, true);
            try {
                // A refusal here, such as a key already in use, is printed and turned into a false
                // return instead of propagating.
                Enchantment.registerEnchantment(enchantment);
                registered = true;
            } catch (Exception e) {
                registered = false;
                e.printStackTrace();
            }

        } catch (Exception e) {
            registered = false;
            e.printStackTrace();
        }

        return registered;
    }



}
