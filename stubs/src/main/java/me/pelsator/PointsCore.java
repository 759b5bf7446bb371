// Stand-in for the PointsCore plugin: keeps each player's points per tool kind in memory, tells which
// point kind a tool uses, and fires PlayerDamageEntityEvent when a player damages an entity.
package me.pelsator;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.pelsator.API.Events.PlayerDamageEntityEvent;
import me.pelsator.API.Util.GeneralUtil.Tools;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PointsCore extends JavaPlugin implements Listener {
    public final PlayerPoints playerPoints = new PlayerPoints();
    public final PointLink pointLink = new PointLink();

    @Override
    public void onEnable() { getServer().getPluginManager().registerEvents(this, this); }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player) {
            getServer().getPluginManager().callEvent(new PlayerDamageEntityEvent(player, event.getEntity()));
        }
    }

    /** One player-to-points table. */
    public static class Points {
        private final Map<UUID, Double> points = new HashMap<>();

        public double getPoints(Player player) { return points.getOrDefault(player.getUniqueId(), 0.0); }

        public void setPoints(Player player, double amount) { points.put(player.getUniqueId(), amount); }

        public void removePointsFromPlayer(Player player, double amount) { setPoints(player, getPoints(player) - amount); }
    }

    public static class PlayerPoints {
        private final Map<Tools, Points> byTool = new EnumMap<>(Tools.class);
        public final Points pickaxePoints = table(Tools.PICKAXE);
        public final Points shovelPoints = table(Tools.SHOVEL);
        public final Points axePoints = table(Tools.AXE);
        public final Points hoePoints = table(Tools.HOE);
        public final Points meleeWeaponPoints = table(Tools.MELEE_WEAPON);
        public final Points rangedWeaponPoints = table(Tools.RANGED_WEAPON);
        public final Points fishingPoints = table(Tools.FISH_ROD);
        public final Points armorPoints = table(Tools.ARMOR);

        private Points table(Tools tool) { return byTool.computeIfAbsent(tool, t -> new Points()); }

        public void setPointsForToolType(Tools tool, Player player, Double amount) { byTool.get(tool).setPoints(player, amount); }

        public void addPointsToToolType(Tools tool, Player player, Double amount) {
            byTool.get(tool).setPoints(player, byTool.get(tool).getPoints(player) + amount);
        }
    }

    public static class PointLink {
        /** The point kind a tool earns and spends; null for an item that is no tool. */
        public Tools getPointTypeFromTool(Material material) {
            Tools tool = Tools.of(material);
            return tool == Tools.NONE ? null : tool;
        }
    }
}
