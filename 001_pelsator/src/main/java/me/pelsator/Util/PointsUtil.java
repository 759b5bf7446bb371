/*
 * Reads and deducts a player's upgrade currency, picking the balance by the kind of item being
 * upgraded. Both public methods test item categories in the same order (shovel, pickaxe, axe,
 * armor, hoe, trident or bow, sword, fishing rod) and act on the first match. Within a category
 * the source depends on flags on UpgradeableTools: per-category pools in PointsCore when
 * usePointsCore is set, otherwise one Vault economy balance when useEconomy is set, otherwise
 * per-category entries in JobEvents looked up by the player's UUID string.
 */
package me.pelsator.Util;

import me.pelsator.JobEvents;
import me.pelsator.PointsCore;
import me.pelsator.UpgradeableTools;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Utility class for interactions with points
 */
public class PointsUtil {

    /**
     * Holds playerPoints with one pool per item category; consulted only when usePointsCore is
     * set.
     */
    PointsCore pointsCore;

    public PointsUtil(PointsCore pointsCore) {
        this.pointsCore = pointsCore;
    }

    /**
     * Method to check available points to a player for a item
     * @param stack the itemstack to check
     * @param player the player to check for
     */
    public Double checkForPoints(ItemStack stack, Player player){
        if(CheckerUtil.checkForShovel(stack)){
            // With the economy in use every category returns the same Vault balance, so the item
            // type no longer separates funds.
            if(UpgradeableTools.usePointsCore) return pointsCore.playerPoints.shovelPoints.getPoints(player);
            else if(UpgradeableTools.useEconomy) return UpgradeableTools.getEcon().getBalance(player);
            else return JobEvents.shovelPoints.get(player.getUniqueId().toString());
        }else if(CheckerUtil.checkForPickaxe(stack)){
            // Example: an iron pickaxe fails the shovel test, matches here, and with usePointsCore
            // set returns the pickaxe pool.
            if(UpgradeableTools.usePointsCore) return pointsCore.playerPoints.pickaxePoints.getPoints(player);
            else if(UpgradeableTools.useEconomy) return UpgradeableTools.getEcon().getBalance(player);
            else return JobEvents.pickaxePoints.get(player.getUniqueId().toString());
        }
        else if(CheckerUtil.checkForAxe(stack)){
            if(UpgradeableTools.usePointsCore) return pointsCore.playerPoints.axePoints.getPoints(player);
            else if(UpgradeableTools.useEconomy) return UpgradeableTools.getEcon().getBalance(player);
            else return JobEvents.axePoints.get(player.getUniqueId().toString());
        }
        else if(CheckerUtil.checkForArmor(stack)){
            if(UpgradeableTools.usePointsCore) return pointsCore.playerPoints.armorPoints.getPoints(player);
            else if(UpgradeableTools.useEconomy) return UpgradeableTools.getEcon().getBalance(player);
            else return JobEvents.armorPoints.get(player.getUniqueId().toString());
        }
        else if(CheckerUtil.checkForHoe(stack)){
            if(UpgradeableTools.usePointsCore) return pointsCore.playerPoints.hoePoints.getPoints(player);
            else if(UpgradeableTools.useEconomy) return UpgradeableTools.getEcon().getBalance(player);
            else return JobEvents.hoePoints.get(player.getUniqueId().toString());
        }
        else if(CheckerUtil.checkForTrident(stack) || stack.getType().equals(Material.BOW)){
            // Bows are not covered by CheckerUtil, so they are matched by material and share the
            // ranged pool with tridents; in JobEvents mode ranged and melee items read the same
            // weaponPoints entry.
            if(UpgradeableTools.usePointsCore) return pointsCore.playerPoints.rangedWeaponPoints.getPoints(player);
            else if(UpgradeableTools.useEconomy) return UpgradeableTools.getEcon().getBalance(player);
            else return JobEvents.weaponPoints.get(player.getUniqueId().toString());
        }
        else if(CheckerUtil.checkForSwords(stack)){
            if(UpgradeableTools.usePointsCore) return pointsCore.playerPoints.meleeWeaponPoints.getPoints(player);
            else if(UpgradeableTools.useEconomy) return UpgradeableTools.getEcon().getBalance(player);
            else return JobEvents.weaponPoints.get(player.getUniqueId().toString());
        }else if(stack.getType().equals(Material.FISHING_ROD)){
            if(UpgradeableTools.usePointsCore) return pointsCore.playerPoints.fishingPoints.getPoints(player);
            else if(UpgradeableTools.useEconomy) return UpgradeableTools.getEcon().getBalance(player);
            else return JobEvents.fishingPoints.get(player.getUniqueId().toString());
        }
        // Crossbows, though CheckerUtil counts them as weapons, match no branch above and return
        // 0.0 here, as does any other unmatched item.
        return 0.0;
    }

    /**
     * Method to withdraw points from a player
     * @param tool the tool to check for
     * @param player the player withdrawing
     * @param cost the cost of the action
     */
    public boolean withdrawPointsFor(ItemStack tool, Player player, Double cost){
        // Returns true only when a deduction was made; the branches mirror checkForPoints, so the
        // balance compared and the pool charged belong to the same category.
        if(CheckerUtil.checkForShovel(tool)){
            // usePointsCore is tested before useEconomy, so with both set the points pool is
            // charged; with neither set nothing is deducted and false is returned.
            if(UpgradeableTools.usePointsCore) {
                // The test is >=, so a balance exactly equal to the cost is enough.
                if (checkForPoints(tool, player) >= cost){
                    pointsCore.playerPoints.shovelPoints.removePointsFromPlayer(player, cost);
                    return true;
                }else {
                    player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + "You do not have enough money to perform this upgrade.");
                    return false;
                }
            }else if(UpgradeableTools.useEconomy) return handleEconWithdrawal(player, cost);
            else return false;
        }else if(CheckerUtil.checkForPickaxe(tool)){
            if(UpgradeableTools.usePointsCore) {
                // Example: a pickaxe pool of 50 against a cost of 30 removes 30 and returns true;
                // a cost of 60 sends the shortage message and leaves the pool untouched.
                if (checkForPoints(tool, player) >= cost){
                    pointsCore.playerPoints.pickaxePoints.removePointsFromPlayer(player, cost);
                    return true;
                }else {
                    player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + "You do not have enough money to perform this upgrade.");
                    return false;
                }
            }else if(UpgradeableTools.useEconomy) return handleEconWithdrawal(player, cost);
            else return false;
        }
        else if(CheckerUtil.checkForAxe(tool)){
            if(UpgradeableTools.usePointsCore) {
                if (checkForPoints(tool, player) >= cost){
                    pointsCore.playerPoints.axePoints.removePointsFromPlayer(player, cost);
                    return true;
                }else {
                    player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + "You do not have enough money to perform this upgrade.");
                    return false;
                }
            }else if(UpgradeableTools.useEconomy) return handleEconWithdrawal(player, cost);
            else return false;
        }
        else if(CheckerUtil.checkForArmor(tool)){
            if(UpgradeableTools.usePointsCore) {
                if (checkForPoints(tool, player) >= cost){
                    pointsCore.playerPoints.armorPoints.removePointsFromPlayer(player, cost);
                    return true;
                }else {
                    player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + "You do not have enough money to perform this upgrade.");
                    return false;
                }
            }else if(UpgradeableTools.useEconomy) return handleEconWithdrawal(player, cost);
            else return false;
        }
        else if(CheckerUtil.checkForHoe(tool)){
            if(UpgradeableTools.usePointsCore) {
                if (checkForPoints(tool, player) >= cost){
                    pointsCore.playerPoints.hoePoints.removePointsFromPlayer(player, cost);
                    return true;
                }else {
                    player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + "You do not have enough money to perform this upgrade.");
                    return false;
                }
            }else if(UpgradeableTools.useEconomy) return handleEconWithdrawal(player, cost);
            else return false;
        }
        else if(CheckerUtil.checkForTrident(tool) || tool.getType().equals(Material.BOW)){
            // Same trident-or-bow grouping as checkForPoints, so both are charged from the ranged
            // pool.
            if(UpgradeableTools.usePointsCore) {
                if (checkForPoints(tool, player) >= cost){
                    pointsCore.playerPoints.rangedWeaponPoints.removePointsFromPlayer(player, cost);
                    return true;
                }else {
                    player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + "You do not have enough money to perform this upgrade.");
                    return false;
                }
            }else if(UpgradeableTools.useEconomy) return handleEconWithdrawal(player, cost);
            else return false;
        }
        else if(CheckerUtil.checkForSwords(tool)){
            if(UpgradeableTools.usePointsCore) {
                if (checkForPoints(tool, player) >= cost){
                    pointsCore.playerPoints.meleeWeaponPoints.removePointsFromPlayer(player, cost);
                    return true;
                }else {
                    player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + "You do not have enough money to perform this upgrade.");
                    return false;
                }
            }else if(UpgradeableTools.useEconomy) return handleEconWithdrawal(player, cost);
            else return false;
        }
        else if(tool.getType().equals(Material.FISHING_ROD)){
            if(UpgradeableTools.usePointsCore) {
                if (checkForPoints(tool, player) >= cost){
                    pointsCore.playerPoints.fishingPoints.removePointsFromPlayer(player, cost);
                    return true;
                }else {
                    player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + "You do not have enough money to perform this upgrade.");
                    return false;
                }
            }else if(UpgradeableTools.useEconomy) return handleEconWithdrawal(player, cost);
            else return false;
        }
        // Items matching no category, crossbows included, are never charged.
        return false;
    }

    /**
     * Vault path shared by every category: the balance is checked first so a short player gets the
     * shortage message, and the response's transactionSuccess decides the final result.
     */
    private boolean handleEconWithdrawal(Player player, Double cost){
        if(UpgradeableTools.getEcon().getBalance(player) >= cost){
            EconomyResponse economyResponse = UpgradeableTools.getEcon().withdrawPlayer(player, cost);
            // A withdrawal can still fail after the balance check passed; that case gets its own
            // transaction-error message instead of the shortage one.
            if(economyResponse.transactionSuccess()){
                return true;
            }else{
                player.sendMessage(ChatColor.RED + "" +ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED +  "An error occurred with the transaction.");
                return false;
            }
        }
        else {
            player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + "You do not have enough money to perform this upgrade.");
            return false;
        }
    }


}
