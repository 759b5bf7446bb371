/*
 * Runs the plugin's player and admin chat commands. The player command checks the world whitelist
 * in handleWorld, then opens a 45-slot selection menu built by OpenGUI. The admin command either
 * adds to or sets a player's points for one tool type. When the points-core or economy option is
 * on, it does this through PointsUtil. Otherwise it edits the per-player maps held statically on
 * JobEvents, keyed by UUID string, and for add it seeds a missing entry from the inherited
 * fileConfig. Every admin reply goes back to whoever sent the command, and the target player gets
 * their own notice.
 */
package me.pelsator;

import java.util.List;
import java.util.UUID;

import me.pelsator.Config.ConfigManager;
import me.pelsator.Events.JobEvents;
import me.pelsator.Util.PointsUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Extends ConfigManager so that the admin branches can call its setup() and read its fileConfig.
 * As a CommandExecutor it receives every command routed to it and decides by the command name.
 */
public class Commands extends ConfigManager implements CommandExecutor {

  /**
   * Built when this executor is constructed, from the plugin instance's pointsCore.
   * UpgradeableTools.PLUGIN must therefore already be assigned before a Commands object is
   * created, or this initializer would dereference null.
   */
  PointsUtil pointsUtil = new PointsUtil(UpgradeableTools.PLUGIN.pointsCore);

  /**
   * Returns true when the command was handled, including handled errors such as a bad number or an
   * unknown player, so Bukkit adds no usage text. It returns false for a console sender of the
   * player command, for a world block, for malformed admin arguments and for unknown command
   * names.
   */
  @Override
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    // Both the full name and the short name select the player menu path.
    if (cmd.getName().equalsIgnoreCase("upgradeabletools") || cmd.getName().equalsIgnoreCase("ut")) {
      // The menu path needs an inventory and a world location, so the console is turned away here
      // before any cast to Player.
      if (!(sender instanceof Player)) {
        sender.sendMessage(ChatColor.RED + "You must be a player to execute this command");
        return false;
      }
      Player player = (Player) sender;
      // When worlds are restricted and the player's world is not listed, handleWorld has already
      // messaged the player, so this just stops.
      if(!handleWorld(player)){ return false; }

      // The copy constructor makes a separate stack from the main-hand item, so anything done to
      // this one leaves the stack in the inventory unchanged.
      ItemStack item = new ItemStack(player.getInventory().getItemInMainHand());
      OpenGUI(player, item);
      // The command succeeded, so Bukkit sends no usage text.
      return true;
    } else if (cmd.getName().equalsIgnoreCase("upgradeabletoolsadmin") || cmd.getName().equalsIgnoreCase("uta") || cmd.getName().equalsIgnoreCase("utadmin")) {
      // Assigned only when the sender is a player. For the console the empty branch below skips
      // the permission check entirely.
      Player player;
      // only players need the admin permission, the console may always run it
      if (!(sender instanceof Player)) { } 
      else{
        player = (Player) sender;
        // A player without this node gets the refusal, and true is returned so Bukkit shows no
        // usage text on top of it.
        if (!player.hasPermission("upgradabletools.admin")) {
          player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + " Unfortunately, you don't have permission to use this command, if you believe this is a mistake please contact your server administrator.");
          return true;
        }
      }

      // Expected layout is action, tool type alias, player name, amount, as in "uta add axe Steve
      // 5". Any other argument count falls through to the set check and then to the usage reply.
      if (args.length == 4 && args[0].equalsIgnoreCase("add")) {
        // The amount is parsed before the player is looked up, so a bad number is reported even
        // when the player is offline. Double.parseDouble also accepts negatives, so "-4" parses
        // and lowers the total.
        Double valueToAdd = 0D;
          try{
            valueToAdd = Double.parseDouble(args[3]);
            }catch(java.lang.NumberFormatException e){
              sender.sendMessage(UpgradeableTools.branding + ChatColor.GOLD + args[3] + ChatColor.RED + " is not a valid number");
              return true;
            }
            // Bukkit.getPlayer by name finds only online players. A null result goes to the
            // not-found reply at the end of this branch.
            Player pAdd = Bukkit.getPlayer(args[2]);
            if(pAdd != null)
            {
              // Called before any branch below reads fileConfig for a starting value.
              setup();
              // The JobEvents maps are keyed by the UUID in string form, not by the name typed in
              // the command.
              String pUUID = pAdd.getUniqueId().toString();
              // Seven aliases, compared without regard to case, all select the melee counter. Each
              // later branch maps its own alias set to one tool key in the same way.
              if (args[1].equalsIgnoreCase("sword") || args[1].equalsIgnoreCase("weapon") || args[1].equalsIgnoreCase("bow") || args[1].equalsIgnoreCase("fighting") || args[1].equalsIgnoreCase("fight") || args[1].equalsIgnoreCase("hit") || args[1].equalsIgnoreCase("hunt"))
              {
                // With either external option on, the points go through PointsUtil under the key
                // MELEE and the local map is not touched. The early return skips both confirmation
                // messages and the summary. A false result from addPointsTo only produces the red
                // error line, and true is still returned.
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.addPointsTo("MELEE", pAdd, valueToAdd))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                // Existing entry: the three-argument replace swaps the value only while it still
                // equals oldValue, which it does because it was read just before. For example, a
                // cached 10.0 plus 5 becomes 15.0.
                if(JobEvents.weaponPoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.weaponPoints.get(pUUID);
                  JobEvents.weaponPoints.replace(pUUID, oldValue, valueToAdd+oldValue);
                }
                else
                {
                  // No cached entry yet: the new total is the file value under
                  // "<uuid>.WeaponPoints" plus the amount. For example, a stored 12.5 plus 3 gives
                  // 15.5. getDouble gives 0 for a missing path, so a new player simply starts at
                  // the amount.
                  JobEvents.weaponPoints.put(pUUID, valueToAdd+fileConfig.getDouble(pUUID+".WeaponPoints"));
                }
                // The target is told the parsed value, so an input of "5" shows as 5.0.
                pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                sender.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");
              }
              else if (args[1].equalsIgnoreCase("Axe") || args[1].equalsIgnoreCase("woodcutting") || args[1].equalsIgnoreCase("lumbering") || args[1].equalsIgnoreCase("lumber"))
              {
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.addPointsTo("AXE", pAdd, valueToAdd))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.axePoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.axePoints.get(pUUID);
                  JobEvents.axePoints.replace(pUUID, oldValue, valueToAdd+oldValue);
                }
                else
                {
                  JobEvents.axePoints.put(pUUID, valueToAdd+fileConfig.getDouble(pUUID+".AxePoints"));
                }
                pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                sender.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");
              }
              else if (args[1].equalsIgnoreCase("Shovel") || args[1].equalsIgnoreCase("excavate") || args[1].equalsIgnoreCase("excavating"))
              { 
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.addPointsTo("SHOVEL", pAdd, valueToAdd))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.shovelPoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.shovelPoints.get(pUUID);
                  JobEvents.shovelPoints.replace(pUUID, oldValue, valueToAdd+oldValue);
                }
                else
                {
                  JobEvents.shovelPoints.put(pUUID, valueToAdd+fileConfig.getDouble(pUUID+".ShovelPoints"));
                }
                pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                sender.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");
              }
              else if (args[1].equalsIgnoreCase("Pickaxe") || args[1].equalsIgnoreCase("mining") || args[1].equalsIgnoreCase("mine"))
              { 
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.addPointsTo("PICKAXE", pAdd, valueToAdd))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.pickaxePoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.pickaxePoints.get(pUUID);
                  JobEvents.pickaxePoints.replace(pUUID, oldValue, valueToAdd+oldValue);
                }
                else
                {
                  JobEvents.pickaxePoints.put(pUUID, valueToAdd+fileConfig.getDouble(pUUID+".PickaxePoints"));
                }
                pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                sender.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");
              }
              else if (args[1].equalsIgnoreCase("Fishing") || args[1].equalsIgnoreCase("fish") || args[1].equalsIgnoreCase("fishingrod"))
              { 
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.addPointsTo("FISHING", pAdd, valueToAdd))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.fishingPoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.fishingPoints.get(pUUID);
                  JobEvents.fishingPoints.replace(pUUID, oldValue, valueToAdd+oldValue);
                }
                else
                {
                  JobEvents.fishingPoints.put(pUUID, valueToAdd+fileConfig.getDouble(pUUID+".FishingPoints"));
                }
                pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                sender.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");
              }
              else if (args[1].equalsIgnoreCase("till") || args[1].equalsIgnoreCase("hoe") || args[1].equalsIgnoreCase("tilling"))
              { 
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.addPointsTo("HOE", pAdd, valueToAdd))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.hoePoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.hoePoints.get(pUUID);
                  JobEvents.hoePoints.replace(pUUID, oldValue, valueToAdd+oldValue);
                }
                else
                {
                  JobEvents.hoePoints.put(pUUID, valueToAdd+fileConfig.getDouble(pUUID+".HoePoints"));
                }
                pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                sender.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");
              }
              else if (args[1].equalsIgnoreCase("armor") || args[1].equalsIgnoreCase("helmet") || args[1].equalsIgnoreCase("boots") || args[1].equalsIgnoreCase("chestplate") || args[1].equalsIgnoreCase("Leggings"))
              { 
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.addPointsTo("ARMOR", pAdd, valueToAdd))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.armorPoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.armorPoints.get(pUUID);
                  JobEvents.armorPoints.replace(pUUID, oldValue, valueToAdd+oldValue);
                }
                else
                {
                  JobEvents.armorPoints.put(pUUID, valueToAdd+fileConfig.getDouble(pUUID+".ArmorPoints"));
                }
                pAdd.sendMessage(ChatColor.GREEN + "You've successfully received " + valueToAdd + " points");
                sender.sendMessage(ChatColor.GOLD + "You've successfully given " + pAdd.getName() + ", " + valueToAdd + " points");
              }
              else
              {
                // An unmatched tool word changes nothing and returns before the summary line.
                sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:"+ ChatColor.RED +" Unfortunately that tool type isn't available. Available ones are:");
                sender.sendMessage(ChatColor.GOLD + "Weapon" + ChatColor.RED + ", " + ChatColor.GOLD + "Axe" + ChatColor.RED + ", " + ChatColor.GOLD + "Shovel" + ChatColor.RED + ", " + ChatColor.GOLD + "Pickaxe" + ChatColor.RED + ", " + ChatColor.GOLD + "FishingRod" + ChatColor.RED + ", " + ChatColor.GOLD + "Hoe");
                return true;
              }
              // Reached only on the local-map path. This summary echoes the raw typed arguments
              // rather than the parsed number, so it reads "Steve 5 axe" where the message above
              // said 5.0.
              sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "UpgradableTools: " + ChatColor.GREEN + "You have successfully given " + args[2] + " " + args[3] + " " + args[1] + " points");
              return true;
            }
            else
            {
              // Covers any name with no online match, including a misspelled one.
              sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "UpgradableTools:" + ChatColor.RED + " Unfortunately that player was not found, are they online?");
              return true;
            }
      }
      else if (args.length == 4 && args[0].equalsIgnoreCase("set"))
      {
        // Parsed the same way as for add: a negative number is accepted, and text that is not a
        // number gets the error reply.
        Double valueToSet = 0D;
          try{
            valueToSet = Double.parseDouble(args[3]);
            }catch(java.lang.NumberFormatException e){
              sender.sendMessage(UpgradeableTools.branding + ChatColor.GOLD + args[3] + ChatColor.RED + " is not a valid number");
              return true;
            }
            Player pSet = Bukkit.getPlayer(args[2]);
            if(pSet != null)
            {
              setup();
              String pUUID = pSet.getUniqueId().toString();
              // Uses the same alias groups and tool keys as the add branch, in the same order.
              if (args[1].equalsIgnoreCase("sword") || args[1].equalsIgnoreCase("weapon") || args[1].equalsIgnoreCase("bow") || args[1].equalsIgnoreCase("fighting") || args[1].equalsIgnoreCase("fight") || args[1].equalsIgnoreCase("hit") || args[1].equalsIgnoreCase("hunt"))
              {
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  // The player is looked up again by the UUID taken from pSet, which yields the
                  // same online player. setPointsForToolType reports failure through its boolean,
                  // and that only triggers the error line.
                  if(!pointsUtil.setPointsForToolType("MELEE", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                // Whether or not an entry exists, the map ends up holding exactly valueToSet. For
                // example, a cached 40.0 set to 7 becomes 7.0.
                if(JobEvents.weaponPoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.weaponPoints.get(pUUID);
                  JobEvents.weaponPoints.replace(pUUID, oldValue, valueToSet);
                }
                else
                {
                  // A player with no entry gets one holding the set value directly, with no
                  // seeding from the file.
                  JobEvents.weaponPoints.put(pUUID, valueToSet);
                }
                // Sent before the sender's confirmation. It shows the parsed double, so "7"
                // appears as 7.0.
                pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                sender.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);
              }
              else if (args[1].equalsIgnoreCase("Axe") || args[1].equalsIgnoreCase("woodcutting") || args[1].equalsIgnoreCase("lumbering") || args[1].equalsIgnoreCase("lumber"))
              {
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.setPointsForToolType("AXE", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.axePoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.axePoints.get(pUUID);
                  JobEvents.axePoints.replace(pUUID, oldValue, valueToSet);
                }
                else
                {
                  JobEvents.axePoints.put(pUUID, valueToSet);
                }
                pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                sender.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);
              }
              else if (args[1].equalsIgnoreCase("Shovel") || args[1].equalsIgnoreCase("excavate") || args[1].equalsIgnoreCase("excavating"))
              { 
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.setPointsForToolType("SHOVEL", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.shovelPoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.shovelPoints.get(pUUID);
                  JobEvents.shovelPoints.replace(pUUID, oldValue, valueToSet);
                }
                else
                {
                  JobEvents.shovelPoints.put(pUUID, valueToSet);
                }
                pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                sender.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);
              }
              else if (args[1].equalsIgnoreCase("Pickaxe") || args[1].equalsIgnoreCase("mining") || args[1].equalsIgnoreCase("mine"))
              { 
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.setPointsForToolType("PICKAXE", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet))
                  {
                    sender.sendMessage(UpgradeableTools.branding + ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.pickaxePoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.pickaxePoints.get(pUUID);
                  JobEvents.pickaxePoints.replace(pUUID, oldValue, valueToSet);
                }
                else
                {
                  JobEvents.pickaxePoints.put(pUUID, valueToSet);
                }
                pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                sender.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);
              }
              else if (args[1].equalsIgnoreCase("Fishing") || args[1].equalsIgnoreCase("fish") || args[1].equalsIgnoreCase("fishingrod"))
              { 
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.setPointsForToolType("FISHING", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet))
                  {
                    sender.sendMessage(UpgradeableTools.branding + ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.fishingPoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.fishingPoints.get(pUUID);
                  JobEvents.fishingPoints.replace(pUUID, oldValue, valueToSet);
                }
                else
                {
                  JobEvents.fishingPoints.put(pUUID, valueToSet);
                }
                pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                sender.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);
              }
              else if (args[1].equalsIgnoreCase("till") || args[1].equalsIgnoreCase("hoe") || args[1].equalsIgnoreCase("tilling"))
              { 
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.setPointsForToolType("HOE", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet))
                  {
                    sender.sendMessage(UpgradeableTools.branding + ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.hoePoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.hoePoints.get(pUUID);
                  JobEvents.hoePoints.replace(pUUID, oldValue, valueToSet);
                }
                else
                {
                  JobEvents.hoePoints.put(pUUID, valueToSet);
                }
                pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                sender.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);
              }
              else if (args[1].equalsIgnoreCase("armor") || args[1].equalsIgnoreCase("helmet") || args[1].equalsIgnoreCase("boots") || args[1].equalsIgnoreCase("chestplate") || args[1].equalsIgnoreCase("Leggings"))
              { 
                if(UpgradeableTools.usePointsCore || UpgradeableTools.useEconomy)
                {
                  if(!pointsUtil.setPointsForToolType("ARMOR", Bukkit.getPlayer(UUID.fromString(pUUID)), valueToSet))
                  {
                    sender.sendMessage(ChatColor.RED + " An Error has occurred when attempting to add points.");
                  }
                  return true;
                }
                if(JobEvents.armorPoints.containsKey(pUUID))
                {
                  Double oldValue = JobEvents.armorPoints.get(pUUID);
                  JobEvents.armorPoints.replace(pUUID, oldValue, valueToSet);
                }
                else
                {
                  JobEvents.armorPoints.put(pUUID, valueToSet);
                }
                pSet.sendMessage(ChatColor.GOLD + "Your Points have been set to: " + valueToSet);
                sender.sendMessage(ChatColor.GREEN + "Successfully changed " + pSet.getName() + " points to " + valueToSet);
              }
              else
              {
                sender.sendMessage(UpgradeableTools.branding + ChatColor.RED + " Unfortunately that tool type isn't available. Available ones are:");
                sender.sendMessage(ChatColor.GOLD + "Weapon" + ChatColor.RED + ", " + ChatColor.GOLD + "Axe" + ChatColor.RED + ", " + ChatColor.GOLD + "Shovel" + ChatColor.RED + ", " + ChatColor.GOLD + "Pickaxe" + ChatColor.RED + ", " + ChatColor.GOLD + "FishingRod" + ChatColor.RED + ", " + ChatColor.GOLD + "Hoe");
                return true;
              }
              // Like the add summary, this repeats the typed text and is sent only when a local
              // map was changed.
              sender.sendMessage(UpgradeableTools.branding + ChatColor.GREEN + "You have successfully set " + args[2] + " " + args[3] + " " + args[1] + " points");
              return true;
            }
            else
            {
              sender.sendMessage(UpgradeableTools.branding + ChatColor.RED + " Unfortunately that player was not found, are they online?");
              return true;
            }
        }
        else
        {
          // Reached for any admin call that is not exactly four arguments starting with add or
          // set. Returning false also makes Bukkit print the command's usage from the plugin
          // descriptor.
          sender.sendMessage(UpgradeableTools.branding + ChatColor.RED + " Unfortunately that command isn't valid, the valid command is:");
          sender.sendMessage(ChatColor.GOLD + "/uta " + ChatColor.AQUA + "set " + ChatColor.RED + "<Tool Type> " + ChatColor.GREEN + "<Player Name> " + ChatColor.LIGHT_PURPLE + "[Amount to set] ");
          return false;
        }
    }
    // This is reached for command names not matched above.
    return false;
  }

  /**
   * Returns true when world restriction is off, since the config default is false. Otherwise it
   * returns true only if the player's current world name matches an entry in OnlyUseInWorld,
   * ignoring case. An empty list therefore blocks every world.
   */
  private boolean handleWorld(Player player) {
    boolean restrictToWorlds =
        UpgradeableTools.PLUGIN.getConfig().getBoolean("InventoryTitles.RestrictToWorlds", false);
    // Stays false unless some entry matches. A match does not end the loop, but later entries
    // cannot reset it.
    boolean passes = false;
    if (!restrictToWorlds)
      return true;

    // For example, with the list ["world", "Mining"], a player standing in a world named "mining"
    // passes.
    List<String> worlds = UpgradeableTools.PLUGIN.getConfig().getStringList("InventoryTitles.OnlyUseInWorld");
    // The player's world name is read again for each entry, and the comparison ignores case.
    for (final String world : worlds) {
      if (player.getLocation().getWorld().getName().equalsIgnoreCase(world)) {
        passes = true;
      }
    }
    // The refusal is sent here so that the caller can stop without sending its own message.
    if (!passes) {
      player.sendMessage(ChatColor.RED + "You cannot use this command in this world.");
      return passes;
    }
    return true;

  }


  /**
   * Builds a five-row inventory from three decorative panes. The green pane sits at slot 30 and
   * the red pane at slot 32, which are row four, columns four and six, on either side of slot 31.
   * Slot 13, the centre of row two, is left empty. Every other slot gets the grey filler. The item
   * argument is not placed in the inventory.
   */
  private void OpenGUI(Player player, ItemStack item) {
    ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
    ItemMeta fillerMeta = filler.getItemMeta();
    // A display name that is only a colour code renders as blank, so the filler shows no visible
    // name instead of the default item name.
    fillerMeta.setDisplayName(ChatColor.GREEN + "");
    filler.setItemMeta(fillerMeta);
    ItemStack accept = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
    ItemMeta acceptMeta = accept.getItemMeta();
    // The colour comes before bold, since a colour code resets the formatting before it.
    acceptMeta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "Continue");
    ItemStack cancel = new ItemStack(Material.RED_STAINED_GLASS_PANE);
    ItemMeta cancelMeta = cancel.getItemMeta();
    // The accept meta is applied only after its bold green name is set. Setting it before that
    // would leave the pane with its default name.
    accept.setItemMeta(acceptMeta);
    cancelMeta.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Cancel");
    cancel.setItemMeta(cancelMeta);



    // 9 * 5 gives 45 slots, numbered 0 to 44. The holder is null, and the title is "UT: " followed
    // by the configured SelectionInventory text. If that key is missing, string concatenation
    // inserts the word null.
    Inventory inv = Bukkit.createInventory(null, 9 * 5, ChatColor.AQUA + "UT: "
        + UpgradeableTools.PLUGIN.getConfig().getString("InventoryTitles.SelectionInventory"));
    // These two slots are set before the fill loop, and the loop skips them, so the buttons are
    // not overwritten.
    inv.setItem(30, accept);
    inv.setItem(32, cancel);

    // fill every slot except accept, cancel and slot 13
    for (int slot = 0; slot <= 44; slot++) {
      // The empty branch leaves the two button slots and slot 13 untouched. Every other index from
      // 0 through 44 receives the shared filler stack.
      if (slot == 30 || slot == 32 || slot == 13) {
      } else {
        // The same filler ItemStack is passed for every slot. Bukkit's setItem stores what it
        // needs for each slot.
        inv.setItem(slot, filler);
      }
    }
    // The menu opens only after all 45 slots are arranged, so the player never sees it partly
    // filled.
    player.openInventory(inv);
  }




}
