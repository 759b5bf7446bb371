/*
 * Reads, sets, adds to and deducts a player's upgrade currency for each tool category, using one
 * of three stores: per-category PointsCore points when usePointsCore is set, the single Vault
 * economy balance when useEconomy is set, and otherwise the JobEvents maps keyed by the player's
 * UUID string. checkForPoints maps a held item to its category's balance. withdrawPointsFor uses
 * that balance to decide whether a cost can be paid, and hands economy payments to
 * handleEconWithdrawal. setPointsForToolType and addPointsTo take a category name string instead
 * of an item. The store flags are static state on UpgradeableTools, read on every call. In the
 * read and withdraw paths PointsCore wins when both flags are set, while in the set and add paths
 * economy wins.
 */
package me.pelsator.Util;

import me.pelsator.API.Util.GeneralUtil.Tools;
import me.pelsator.Events.JobEvents;
import me.pelsator.PointsCore;
import me.pelsator.UpgradeableTools;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PointsUtil {

    /**
     * Core read and debited by checkForPoints and withdrawPointsFor. setPointsForToolType and
     * addPointsTo reach UpgradeableTools.PLUGIN.pointsCore directly instead, so the two paths can
     * touch different cores if another instance is passed to the constructor.
     */
    PointsCore pointsCore;

    /**
     * Stores the core without checking it. A null core fails only when a PointsCore branch later
     * dereferences it.
     */
    public PointsUtil(PointsCore pointsCore) {
        this.pointsCore = pointsCore;
    }

    /**
     * Uses the plugin's PointsCore, so UpgradeableTools.PLUGIN must be enabled.
     */
    public PointsUtil() {
        // The plugin's core is captured once here, so a core replaced on the plugin afterwards is
        // not seen by this instance.
        this(UpgradeableTools.PLUGIN.pointsCore);
    }

    /**
     * Tests the item against the category checks in a fixed order and returns on the first match,
     * so an item passing several checks counts under the earliest one. Under economy, every
     * category returns the same overall balance, so a shovel and a hoe read the same number.
     */
    public Double checkForPoints(ItemStack stack, Player player) {

        if (CheckerUtil.checkForShovel(stack)) {

            if (UpgradeableTools.usePointsCore) { return pointsCore.playerPoints.shovelPoints.getPoints(player); }
            if (UpgradeableTools.useEconomy) { return UpgradeableTools.getEcon().getBalance(player); }
            return JobEvents.shovelPoints.get(player.getUniqueId().toString());
        }

        if (CheckerUtil.checkForPickaxe(stack)) {

            if (UpgradeableTools.usePointsCore) { return pointsCore.playerPoints.pickaxePoints.getPoints(player); }
            if (UpgradeableTools.useEconomy) { return UpgradeableTools.getEcon().getBalance(player); }
            return JobEvents.pickaxePoints.get(player.getUniqueId().toString());
        }

        if (CheckerUtil.checkForAxe(stack)) {

            if (UpgradeableTools.usePointsCore) { return pointsCore.playerPoints.axePoints.getPoints(player); }
            if (UpgradeableTools.useEconomy) { return UpgradeableTools.getEcon().getBalance(player); }
            return JobEvents.axePoints.get(player.getUniqueId().toString());
        }

        if (CheckerUtil.checkForArmor(stack)) {

            if (UpgradeableTools.usePointsCore) { return pointsCore.playerPoints.armorPoints.getPoints(player); }
            if (UpgradeableTools.useEconomy) { return UpgradeableTools.getEcon().getBalance(player); }
            return JobEvents.armorPoints.get(player.getUniqueId().toString());
        }

        if (CheckerUtil.checkForHoe(stack)) {

            if (UpgradeableTools.usePointsCore) { return pointsCore.playerPoints.hoePoints.getPoints(player); }
            if (UpgradeableTools.useEconomy) { return UpgradeableTools.getEcon().getBalance(player); }
            return JobEvents.hoePoints.get(player.getUniqueId().toString());
        }

        // Tridents, crossbows and bows share ranged points in PointsCore. In the JobEvents
        // fallback they share weaponPoints with swords, so a bow and a sword read the same value
        // there.
        if (CheckerUtil.checkForTrident(stack)
        || CheckerUtil.checkForCrossbow(stack)
        || CheckerUtil.checkForBow(stack)) {

            if (UpgradeableTools.usePointsCore) { return pointsCore.playerPoints.rangedWeaponPoints.getPoints(player); }
            if (UpgradeableTools.useEconomy) { return UpgradeableTools.getEcon().getBalance(player); }
            return JobEvents.weaponPoints.get(player.getUniqueId().toString());
        }

        if (CheckerUtil.checkForSwords(stack)) {

            if (UpgradeableTools.usePointsCore) { return pointsCore.playerPoints.meleeWeaponPoints.getPoints(player); }
            if (UpgradeableTools.useEconomy) { return UpgradeableTools.getEcon().getBalance(player); }
            return JobEvents.weaponPoints.get(player.getUniqueId().toString());
        }

        if (stack.getType().equals(Material.FISHING_ROD)) {

            if (UpgradeableTools.usePointsCore) { return pointsCore.playerPoints.fishingPoints.getPoints(player); }
            if (UpgradeableTools.useEconomy) { return UpgradeableTools.getEcon().getBalance(player); }
            return JobEvents.fishingPoints.get(player.getUniqueId().toString());
        }

        // Items outside every category, for example a block of stone, read as zero rather than
        // failing.
        return 0D;
    }

    /**
     * Makes the stored amount equal to the given amount. With economy on, the balance is moved by
     * the difference through withdraw or deposit: balance 30 and amount 50 deposits 20, while
     * balance 80 and amount 50 withdraws 30. That branch returns true for any tool string,
     * including unknown names.
     */
    public boolean setPointsForToolType(String tool, Player player, Double amount) {

        if (UpgradeableTools.useEconomy) {
            double balance = UpgradeableTools.getEcon().getBalance(player);

            if (balance >= amount) { UpgradeableTools.getEcon().withdrawPlayer(player, balance - amount);
            } else { UpgradeableTools.getEcon().depositPlayer(player, amount - balance); }
            return true;
        }

        // Names are matched exactly and in upper case, so "melee" reaches default and returns
        // false without a change. A null tool makes the string switch throw.
        switch (tool) {

            case "MELEE" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.setPointsForToolType(Tools.MELEE_WEAPON, player, amount);
            case "RANGED" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.setPointsForToolType(Tools.RANGED_WEAPON, player, amount);
            case "AXE" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.setPointsForToolType(Tools.AXE, player, amount);
            case "SHOVEL" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.setPointsForToolType(Tools.SHOVEL, player, amount);
            case "FISHING" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.setPointsForToolType(Tools.FISH_ROD, player, amount);
            case "PICKAXE" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.setPointsForToolType(Tools.PICKAXE, player, amount);
            case "ARMOR" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.setPointsForToolType(Tools.ARMOR, player, amount);
            case "HOE" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.setPointsForToolType(Tools.HOE, player, amount);
            default -> { return false; }
        }
        return true;
    }

    /**
     * With economy on, amount is deposited into the one shared balance whatever the category, and
     * true is returned even for unknown names. Otherwise the matching PointsCore category grows by
     * amount.
     */
    public boolean addPointsTo(String tool, Player player, Double amount) {

        if (UpgradeableTools.useEconomy) {
            UpgradeableTools.getEcon().depositPlayer(player, amount);
            return true;
        }

        switch (tool) {

            case "MELEE" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.addPointsToToolType(Tools.MELEE_WEAPON, player, amount);
            case "RANGED" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.addPointsToToolType(Tools.RANGED_WEAPON, player, amount);
            case "AXE" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.addPointsToToolType(Tools.AXE, player, amount);
            case "SHOVEL" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.addPointsToToolType(Tools.SHOVEL, player, amount);
            case "FISHING" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.addPointsToToolType(Tools.FISH_ROD, player, amount);
            case "PICKAXE" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.addPointsToToolType(Tools.PICKAXE, player, amount);
            case "ARMOR" ->
                    UpgradeableTools.PLUGIN.pointsCore.playerPoints.addPointsToToolType(Tools.ARMOR, player, amount);
            // HOE returns from inside its block. This gives the same true that the other cases
            // reach at the end of the method.
            case "HOE" -> {
                UpgradeableTools.PLUGIN.pointsCore.playerPoints.addPointsToToolType(Tools.HOE, player, amount);
                return true;
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same category order as checkForPoints. With usePointsCore, the category's balance
     * is compared to cost: 40 points and cost 25 removes 25 and returns true, while cost 50 sends
     * a message and returns false with points unchanged. Without usePointsCore the economy path
     * decides. With neither flag the result is false and no message is sent.
     */
    public boolean withdrawPointsFor(ItemStack tool, Player player, Double cost) {

        if (CheckerUtil.checkForShovel(tool)) {

            if (UpgradeableTools.usePointsCore) {

                // checkForPoints reads the same PointsCore category under this same flag, so the
                // balance checked here is the one debited on the next line.
                if (checkForPoints(tool, player) >= cost) {

                    pointsCore.playerPoints.shovelPoints.removePointsFromPlayer(player, cost);
                    return true;
                }
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" +
                        ChatColor.RED + " You do not have enough money to perform this upgrade.");
                return false;
            }

            // The && short-circuit means handleEconWithdrawal, and any withdrawal or message,
            // happens only when economy is on.
            return UpgradeableTools.useEconomy && handleEconWithdrawal(player, cost);
        }

        if (CheckerUtil.checkForPickaxe(tool)) {

            if (UpgradeableTools.usePointsCore) {

                if (checkForPoints(tool, player) >= cost) {

                    pointsCore.playerPoints.pickaxePoints.removePointsFromPlayer(player, cost);
                    return true;
                }
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" +
                        ChatColor.RED + "You do not have enough money to perform this upgrade.");
                return false;
            }

            // Same rule as the shovel branch: false without a message when economy is off.
            return UpgradeableTools.useEconomy && handleEconWithdrawal(player, cost);
        }

        if (CheckerUtil.checkForAxe(tool)) {

            if (UpgradeableTools.usePointsCore) {

                if (checkForPoints(tool, player) >= cost) {

                    pointsCore.playerPoints.axePoints.removePointsFromPlayer(player, cost);
                    return true;
                }
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" +
                        ChatColor.RED + "You do not have enough money to perform this upgrade.");
                return false;
            }

            return UpgradeableTools.useEconomy && handleEconWithdrawal(player, cost);
        }

        if (CheckerUtil.checkForArmor(tool)) {

            if (UpgradeableTools.usePointsCore) {

                if (checkForPoints(tool, player) >= cost) {

                    pointsCore.playerPoints.armorPoints.removePointsFromPlayer(player, cost);
                    return true;
                }
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" +
                        ChatColor.RED + "You do not have enough money to perform this upgrade.");
                return false;
            }

            return UpgradeableTools.useEconomy && handleEconWithdrawal(player, cost);
        }

        if (CheckerUtil.checkForHoe(tool)) {

            if (UpgradeableTools.usePointsCore) {

                if (checkForPoints(tool, player) >= cost) {

                    pointsCore.playerPoints.hoePoints.removePointsFromPlayer(player, cost);
                    return true;
                }
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" +
                        ChatColor.RED + "You do not have enough money to perform this upgrade.");
                return false;
            }

            return UpgradeableTools.useEconomy && handleEconWithdrawal(player, cost);
        }

        // Same grouping as checkForPoints, checked in a different order. The three tests are
        // mutually exclusive item types, so the order does not change the result.
        if (CheckerUtil.checkForTrident(tool)
            || CheckerUtil.checkForBow(tool)
            || CheckerUtil.checkForCrossbow(tool)) {

            if (UpgradeableTools.usePointsCore) {

                if (checkForPoints(tool, player) >= cost) {

                    pointsCore.playerPoints.rangedWeaponPoints.removePointsFromPlayer(player, cost);
                    return true;
                }
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" +
                        ChatColor.RED + "You do not have enough money to perform this upgrade.");
                return false;
            }

            return UpgradeableTools.useEconomy && handleEconWithdrawal(player, cost);
        }

        // Swords are checked after the ranged weapons, and melee points are debited only for items
        // that passed none of the earlier checks.
        if (CheckerUtil.checkForSwords(tool)) {

            if (UpgradeableTools.usePointsCore) {

                if (checkForPoints(tool, player) >= cost) {

                    pointsCore.playerPoints.meleeWeaponPoints.removePointsFromPlayer(player, cost);
                    return true;
                }
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" +
                        ChatColor.RED + "You do not have enough money to perform this upgrade.");
                return false;
            }

            return UpgradeableTools.useEconomy && handleEconWithdrawal(player, cost);
        }

        // Fishing rods are matched by material alone, after all the CheckerUtil tests.
        if (tool.getType().equals(Material.FISHING_ROD)) {

            if (UpgradeableTools.usePointsCore) {

                if (checkForPoints(tool, player) >= cost) {

                    pointsCore.playerPoints.fishingPoints.removePointsFromPlayer(player, cost);
                    return true;
                }
                player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" +
                        ChatColor.RED + "You do not have enough money to perform this upgrade.");
                return false;
            }

            return UpgradeableTools.useEconomy && handleEconWithdrawal(player, cost);
        }

        // Items that match no category are refused without a message, so callers must tell the
        // player themselves.
        return false;
    }

    /**
     * Checks the balance first so that a shortfall gives the "not enough money" message. It still
     * inspects the EconomyResponse, because the provider can refuse a withdrawal that the balance
     * allowed. Each failure sends its own message and returns false; only a successful transaction
     * returns true.
     */
    private boolean handleEconWithdrawal(Player player, Double cost) {


        if (UpgradeableTools.getEcon().getBalance(player) >= cost) {
            EconomyResponse economyResponse = UpgradeableTools.getEcon().withdrawPlayer(player, cost);

            // After a failed transaction nothing is refunded or retried here; the result alone
            // tells the caller the upgrade should not proceed.
            if (economyResponse.transactionSuccess()) { return true; }

            player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" +
                    ChatColor.RED + "An error occurred with the transaction.");
            return false;
        } else {
            player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" +
                    ChatColor.RED + "You do not have enough money to perform this upgrade.");
            return false;
        }
    }
}
