/*
 * Handles an admin command that either adds to or overwrites one player's points for a tool
 * category. Input is checked in this order: the command alias, the sender's permission, the action
 * word with the argument count, the amount, the online player, and then the tool alias. For each
 * category, the change goes to PointsUtil when the plugin's points-core or economy flag is on.
 * Otherwise it updates that category's map in JobEvents, keyed by the player's UUID string. When
 * an add creates a new map entry, it starts from the value in the inherited fileConfig, so the
 * inherited setup() runs before that read.
 */
package me.pelsator;

import java.util.UUID;

import me.pelsator.Config.ConfigManager;
import me.pelsator.Events.JobEvents;
import me.pelsator.Util.PointsUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/*
    Admin command to add to or set the points of a player for a tool type.
 */
@Deprecated
public class CommandExecutor extends ConfigManager implements org.bukkit.command.CommandExecutor {

    /**
     * Built once, when the executor is constructed, from the plugin's pointsCore, so
     * UpgradeableTools.PLUGIN must already be assigned when this class is instantiated. Every add
     * and set that goes to the external points store uses this single instance.
     */
    PointsUtil pointsUtil = new PointsUtil(UpgradeableTools.PLUGIN.pointsCore);

    /**
     * Returns true for every outcome this method has already reported to the sender, including bad
     * numbers, unknown players and unknown tool types. Returns false only for wrong usage or an
     * unrecognised command name, which lets Bukkit show the command's registered usage text.
     */
    @Override
    public boolean onCommand(CommandSender s, Command cmd, String lbl, String[] args) {
        // The three names are treated as the same command; any other command routed to this
        // executor skips everything and reaches the final false.
        if(cmd.getName().equalsIgnoreCase("upgradeabletoolsadmin") || cmd.getName().equalsIgnoreCase("uta") || cmd.getName().equalsIgnoreCase("utadmin")){
            // Only player senders are permission-checked; console and other non-player senders go
            // straight to argument parsing.
            if(s instanceof Player){
                Player p = (Player) s;
                // The node checked is upgradabletools.admin; a denied player gets the message and
                // true, so Bukkit adds no usage text.
                if(!p.hasPermission("upgradabletools.admin")){
                    p.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD.toString() + "UpgradableTools:" + ChatColor.RED.toString() + " Unfortunately, you don't have permission to use this command, if you believe this is a mistake please contact your server administrator.");
                    return true;
                }
            }
            // Both actions need exactly four arguments: action, tool type, player name and amount.
            // "add axe Steve" with three arguments, or any call with five, falls through to the
            // usage branch at the end even when the first word is add.
            if(args.length == 4 && args[0].equalsIgnoreCase("add")){
                // add <tool type> <player> <amount>

                Double valueToAdd = 0.0;

                try {
                    // Double.parseDouble accepts negatives, decimals and exponent forms. "-5"
                    // therefore subtracts 5 and "1e3" adds 1000.0; only text it cannot parse
                    // reaches the catch, which ends the command.
                    valueToAdd = Double.parseDouble(args[3]);
                }catch(NumberFormatException e){
                    s.sendMessage("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + "<yellow>" + args[3] + " <red>is not a valid number");
                    return true;
                }

                // Bukkit.getPlayer(String) only finds players who are online, so an offline name
                // gives null and goes to the not-found message at the end of this branch.
                Player pAdd = Bukkit.getPlayer(args[2]);

                if(pAdd != null){
                    // Runs the inherited setup() before fileConfig is read in the in-memory
                    // branches below. It runs even when the chosen branch hands off to PointsUtil
                    // or the tool type turns out to be unknown.
                    setup();

                    // This string is the key in every JobEvents map and the prefix of the config
                    // path, such as "<uuid>.WeaponPoints".
                    String pUUID = pAdd.getUniqueId().toString();

                    // Seven aliases, matched without regard to case, all select the MELEE category
                    // and the weaponPoints map.
                    if(args[1].equalsIgnoreCase("sword") || args[1].equalsIgnoreCase("weapon") || args[1].equalsIgnoreCase("bow") || args[1].equalsIgnoreCase("fighting") || args[1].equalsIgnoreCase("fight") || args[1].equalsIgnoreCase("hit") || args[1].equalsIgnoreCase("hunt")){
                        // With either flag on, the JobEvents maps are not touched. The branch
                        // returns true right after delegating, so neither player receives the
                        // success messages below; the sender only sees the error text when
                        // addPointsTo reports false.
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.addPointsTo("MELEE", pAdd, valueToAdd)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        // An existing in-memory total is increased; for example, 12.0 stored plus
                        // an amount of 3 becomes 15.0. The three-argument replace only writes
                        // while the entry still equals the oldValue just read.
                        if(JobEvents.weaponPoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.weaponPoints.get(pUUID);
                            JobEvents.weaponPoints.replace(pUUID, oldValue, oldValue + valueToAdd);
                        }else{
                            // The first add for this UUID starts from the config value. With
                            // WeaponPoints at 10 in the file and an amount of 5, the map gets
                            // 15.0; a path missing from the config reads as 0, so the map gets
                            // 5.0.
                            JobEvents.weaponPoints.put(pUUID, valueToAdd + fileConfig.getDouble(pUUID + ".WeaponPoints"));
                        }

                        // The target and the sender are both told; the sender gets a second,
                        // general confirmation after this chain of branches.
                        pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                        s.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");

                    }else if(args[1].equalsIgnoreCase("Axe") || args[1].equalsIgnoreCase("woodcutting") || args[1].equalsIgnoreCase("lumbering") || args[1].equalsIgnoreCase("lumber")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.addPointsTo("AXE", pAdd, valueToAdd)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.axePoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.axePoints.get(pUUID);
                            JobEvents.axePoints.replace(pUUID, oldValue, oldValue + valueToAdd);
                        }else{
                            JobEvents.axePoints.put(pUUID, valueToAdd + fileConfig.getDouble(pUUID + ".AxePoints"));
                        }

                        pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                        s.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");

                    }else if(args[1].equalsIgnoreCase("Shovel") || args[1].equalsIgnoreCase("excavate") || args[1].equalsIgnoreCase("excavating")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.addPointsTo("SHOVEL", pAdd, valueToAdd)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.shovelPoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.shovelPoints.get(pUUID);
                            JobEvents.shovelPoints.replace(pUUID, oldValue, oldValue + valueToAdd);
                        }else{
                            JobEvents.shovelPoints.put(pUUID, valueToAdd + fileConfig.getDouble(pUUID + ".ShovelPoints"));
                        }

                        pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                        s.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");

                    }else if(args[1].equalsIgnoreCase("Pickaxe") || args[1].equalsIgnoreCase("mining") || args[1].equalsIgnoreCase("mine")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.addPointsTo("PICKAXE", pAdd, valueToAdd)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.pickaxePoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.pickaxePoints.get(pUUID);
                            JobEvents.pickaxePoints.replace(pUUID, oldValue, oldValue + valueToAdd);
                        }else{
                            JobEvents.pickaxePoints.put(pUUID, valueToAdd + fileConfig.getDouble(pUUID + ".PickaxePoints"));
                        }

                        pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                        s.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");

                    }else if(args[1].equalsIgnoreCase("Fishing") || args[1].equalsIgnoreCase("fish") || args[1].equalsIgnoreCase("fishingrod")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.addPointsTo("FISHING", pAdd, valueToAdd)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.fishingPoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.fishingPoints.get(pUUID);
                            JobEvents.fishingPoints.replace(pUUID, oldValue, oldValue + valueToAdd);
                        }else{
                            JobEvents.fishingPoints.put(pUUID, valueToAdd + fileConfig.getDouble(pUUID + ".FishingPoints"));
                        }

                        pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                        s.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");

                    }else if(args[1].equalsIgnoreCase("till") || args[1].equalsIgnoreCase("hoe") || args[1].equalsIgnoreCase("tilling")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.addPointsTo("HOE", pAdd, valueToAdd)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.hoePoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.hoePoints.get(pUUID);
                            JobEvents.hoePoints.replace(pUUID, oldValue, oldValue + valueToAdd);
                        }else{
                            JobEvents.hoePoints.put(pUUID, valueToAdd + fileConfig.getDouble(pUUID + ".HoePoints"));
                        }

                        pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                        s.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");

                    }else if(args[1].equalsIgnoreCase("armor") || args[1].equalsIgnoreCase("helmet") || args[1].equalsIgnoreCase("boots") || args[1].equalsIgnoreCase("chestplate") || args[1].equalsIgnoreCase("Leggings")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.addPointsTo("ARMOR", pAdd, valueToAdd)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.armorPoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.armorPoints.get(pUUID);
                            JobEvents.armorPoints.replace(pUUID, oldValue, oldValue + valueToAdd);
                        }else{
                            JobEvents.armorPoints.put(pUUID, valueToAdd + fileConfig.getDouble(pUUID + ".ArmorPoints"));
                        }

                        pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                        s.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");

                    }else{
                        // An unknown tool type returns true here, so the general success line
                        // after the chain is never sent for it. The list shown is fixed text.
                        s.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD.toString() + "UpgradableTools:" + ChatColor.RED + " Unfortunately that tool type isn't available. Available ones are:");
                        s.sendMessage(ChatColor.GOLD + "Weapon" + ChatColor.RED + ", " + ChatColor.GOLD + "Axe" + ChatColor.RED + ", " + ChatColor.GOLD + "Shovel" + ChatColor.RED + ", " + ChatColor.GOLD + "Pickaxe" + ChatColor.RED + ", " + ChatColor.GOLD + "FishingRod" + ChatColor.RED + ", " + ChatColor.GOLD + "Hoe");
                        return true;
                    }

                    // Echoes the raw arguments, not the parsed values, so an amount typed as "1e3"
                    // is shown that way rather than as 1000.0.
                    s.sendMessage(ChatColor.GREEN + ChatColor.BOLD.toString() + "UpgradableTools: " + ChatColor.GREEN.toString() + "You have successfully given " + args[2] + " " + args[3] + " " + args[1] + " points");
                }else{
                    // Reached when the name lookup found no online player; nothing is changed.
                    s.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD.toString() + "UpgradableTools:" + ChatColor.RED + " Unfortunately that player was not found, are they online?");
                }
                return true;
            }else if(args.length == 4 && args[0].equalsIgnoreCase("set")){
                // set <tool type> <player> <amount>

                Double valueToSet = 0.0;

                try {
                    // Same parsing rules as add, but here the parsed value replaces the total
                    // instead of being added to it.
                    valueToSet = Double.parseDouble(args[3]);
                }catch(NumberFormatException e){
                    s.sendMessage("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + ChatColor.GOLD + args[3] + ChatColor.RED + " is not a valid number");
                    return true;
                }

                // Same online-only name lookup as the add branch; a null result skips to the
                // not-found message.
                Player pSet = Bukkit.getPlayer(args[2]);

                if(pSet != null){
                    // Called just as in the add branch, although none of the set branches below
                    // read fileConfig.
                    setup();

                    String pUUID = pSet.getUniqueId().toString();

                    if(args[1].equalsIgnoreCase("sword") || args[1].equalsIgnoreCase("weapon") || args[1].equalsIgnoreCase("bow") || args[1].equalsIgnoreCase("fighting") || args[1].equalsIgnoreCase("fight") || args[1].equalsIgnoreCase("hit") || args[1].equalsIgnoreCase("hunt")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            // Looks the player up again from the UUID string; since pSet was just
                            // found online, this is the same online player.
                            if(!pointsUtil.setPointsForToolType("MELEE", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        // Unlike add, there is no config read. An existing entry is overwritten
                        // and a missing one is created, so "set sword Steve 0" leaves 0.0 whatever
                        // the file holds.
                        if(JobEvents.weaponPoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.weaponPoints.get(pUUID);
                            JobEvents.weaponPoints.replace(pUUID, oldValue, valueToSet);
                        }else{
                            JobEvents.weaponPoints.put(pUUID, valueToSet);
                        }

                        pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                        s.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);

                    }else if(args[1].equalsIgnoreCase("Axe") || args[1].equalsIgnoreCase("woodcutting") || args[1].equalsIgnoreCase("lumbering") || args[1].equalsIgnoreCase("lumber")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.setPointsForToolType("AXE", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.axePoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.axePoints.get(pUUID);
                            JobEvents.axePoints.replace(pUUID, oldValue, valueToSet);
                        }else{
                            JobEvents.axePoints.put(pUUID, valueToSet);
                        }

                        pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                        s.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);

                    }else if(args[1].equalsIgnoreCase("Shovel") || args[1].equalsIgnoreCase("excavate") || args[1].equalsIgnoreCase("excavating")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.setPointsForToolType("SHOVEL", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.shovelPoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.shovelPoints.get(pUUID);
                            JobEvents.shovelPoints.replace(pUUID, oldValue, valueToSet);
                        }else{
                            JobEvents.shovelPoints.put(pUUID, valueToSet);
                        }

                        pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                        s.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);

                    }else if(args[1].equalsIgnoreCase("Pickaxe") || args[1].equalsIgnoreCase("mining") || args[1].equalsIgnoreCase("mine")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.setPointsForToolType("PICKAXE", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet)){
                                s.sendMessage("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.pickaxePoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.pickaxePoints.get(pUUID);
                            JobEvents.pickaxePoints.replace(pUUID, oldValue, valueToSet);
                        }else{
                            JobEvents.pickaxePoints.put(pUUID, valueToSet);
                        }

                        pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                        s.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);

                    }else if(args[1].equalsIgnoreCase("Fishing") || args[1].equalsIgnoreCase("fish") || args[1].equalsIgnoreCase("fishingrod")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.setPointsForToolType("FISHING", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet)){
                                s.sendMessage("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.fishingPoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.fishingPoints.get(pUUID);
                            JobEvents.fishingPoints.replace(pUUID, oldValue, valueToSet);
                        }else{
                            JobEvents.fishingPoints.put(pUUID, valueToSet);
                        }

                        pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                        s.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);

                    }else if(args[1].equalsIgnoreCase("till") || args[1].equalsIgnoreCase("hoe") || args[1].equalsIgnoreCase("tilling")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.setPointsForToolType("HOE", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet)){
                                s.sendMessage("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.hoePoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.hoePoints.get(pUUID);
                            JobEvents.hoePoints.replace(pUUID, oldValue, valueToSet);
                        }else{
                            JobEvents.hoePoints.put(pUUID, valueToSet);
                        }

                        pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                        s.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);

                    }else if(args[1].equalsIgnoreCase("armor") || args[1].equalsIgnoreCase("helmet") || args[1].equalsIgnoreCase("boots") || args[1].equalsIgnoreCase("chestplate") || args[1].equalsIgnoreCase("Leggings")){
                        if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy){
                            if(!pointsUtil.setPointsForToolType("ARMOR", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet)){
                                s.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                            }
                            return true;
                        }

                        if(JobEvents.armorPoints.containsKey(pUUID)){
                            Double oldValue = JobEvents.armorPoints.get(pUUID);
                            JobEvents.armorPoints.replace(pUUID, oldValue, valueToSet);
                        }else{
                            JobEvents.armorPoints.put(pUUID, valueToSet);
                        }

                        pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                        s.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);

                    }else{
                        // An unknown tool type returns true, so the final success line below is
                        // skipped.
                        s.sendMessage("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + ChatColor.RED + " Unfortunately that tool type isn't available. Available ones are:");
                        s.sendMessage(ChatColor.GOLD + "Weapon" + ChatColor.RED + ", " + ChatColor.GOLD + "Axe" + ChatColor.RED + ", " + ChatColor.GOLD + "Shovel" + ChatColor.RED + ", " + ChatColor.GOLD + "Pickaxe" + ChatColor.RED + ", " + ChatColor.GOLD + "FishingRod" + ChatColor.RED + ", " + ChatColor.GOLD + "Hoe");
                        return true;
                    }
                    // As in add, the confirmation repeats the arguments exactly as they were
                    // typed.
                    s.sendMessage("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + ChatColor.GREEN + "You have successfully set " + args[2] + " " + args[3] + " " + args[1] + " points");

                }else{
                    // No online player matched the name, so no map or external store was changed.
                    s.sendMessage("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + ChatColor.RED + " Unfortunately that player was not found, are they online?");

                }
                return true;
            }else{
                // Reached for any argument count other than four, or any first word other than add
                // or set. Returning false also makes Bukkit send the usage text registered for the
                // command.
                s.sendMessage("<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>" + ChatColor.RED + " Unfortunately that command isn't valid, the valid command is:");
                s.sendMessage(ChatColor.GOLD + "/uta " + ChatColor.AQUA + "set " + ChatColor.RED + "<Tool Type> " + ChatColor.GREEN + "<Player Name> " + ChatColor.LIGHT_PURPLE + "[Amount to set] ");
                return false;
            }

        }
        // Only reached when the command name matched none of the three accepted aliases.
        return false;
    }
}
