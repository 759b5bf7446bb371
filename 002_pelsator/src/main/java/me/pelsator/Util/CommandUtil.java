/*
 * Registers two Brigadier commands through Paper's Commands registrar: a player command that moves
 * the held item into a tool-selection inventory, and an admin tree that adds or sets a player's
 * points. The admin tree chains the add or set literal, a player selector, a one-word tool name
 * and a double amount. Each shorter form only prints a usage hint, and only the amount node reads
 * all four values and dispatches. Points go to PointsUtil when any of the usePointsCore, useXP or
 * useEconomy flags is on, and otherwise into the shared JobEvents.shovelPoints map keyed by the
 * player's UUID string.
 */
package me.pelsator.Util;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.MessageComponentSerializer;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.List;
import java.util.Locale;

import me.pelsator.Config.ConfigManager;
import me.pelsator.Events.JobEvents;
import me.pelsator.UpgradeableTools;
import me.pelsator.Util.InventoryHolders.ToolSelectionInventory;

import static net.kyori.adventure.text.minimessage.MiniMessage.miniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class CommandUtil extends ConfigManager
{
    Commands commands;
    public CommandUtil(Commands commands) {
        this.commands = commands;
    }

    //the command /upgradeabletools
    public void registerUTCommand()
    {
        // Root literal with no arguments: the whole command is this one executor, registered below
        // with the aliases ut and utools.
        LiteralArgumentBuilder<CommandSourceStack> upgradeabletools = Commands.literal("upgradeabletools");

        //command /upgradeabletools
        commands.register(upgradeabletools.executes(commandContext -> {
            CommandSender sender = commandContext.getSource().getSender();
            // Only players have a hand and an inventory to open, so any other sender just gets an
            // error message.
            if(sender instanceof Player p) {
                // handleWorld has already told the player why, so this only stops, and the command
                // still reports success to Brigadier.
                if(!handleWorld(p))
                    return Command.SINGLE_SUCCESS;

                // The copy is what goes into the GUI, taken before OpenGUI empties the held slot,
                // so the GUI item does not depend on the stack that was in the hand.
                ItemStack item = new ItemStack(p.getInventory().getItemInMainHand());//make a copy of the original item

                OpenGUI(p, item);
            }
            else
                MessengerUtil.notifySender(sender, "<red>You must be a player to execute this command");

            return Command.SINGLE_SUCCESS;
        }).build(), "Brings up the GUI for tool upgrade.", List.of("ut", "utools"));
    }

    //the command /upgradeabletoolsadmin
    public void registerUTACommand()
    {
        LiteralArgumentBuilder<CommandSourceStack> upgradeabletoolsadmin = Commands.literal("upgradeabletoolsadmin");
        LiteralArgumentBuilder<CommandSourceStack> addPointsCommand, setPointsCommand;
        RequiredArgumentBuilder<CommandSourceStack, String> toolCommand;
        RequiredArgumentBuilder<CommandSourceStack, Double> amount;
        RequiredArgumentBuilder<CommandSourceStack, PlayerSelectorArgumentResolver> playerCommand;

        // The permission check on the root node covers every subcommand beneath it. The root's own
        // executor runs for a bare /upgradeabletoolsadmin and only prints the full usage.
        upgradeabletoolsadmin.requires(source -> (source.getSender().hasPermission("upgradabletools.admin")))
                .executes(commandContext ->//command /uta
                {
                    CommandSender sender = commandContext.getSource().getSender();
                    MessengerUtil.notifySender(sender, "<red>You're trying to use the command improperly. Proper structure is: ");
                    MessengerUtil.notifySender(sender, "<green>/uta </green><red>[add/set] [playerCommand] [pointType] [amount]");
                    return Command.SINGLE_SUCCESS;
                });

        //the /uta add command
        addPointsCommand = Commands.literal("add");
        addPointsCommand.executes(commandContext ->//command /uta add
        {
            CommandSender sender = commandContext.getSource().getSender();
            MessengerUtil.notifySender(sender, "<red>You're trying to use the command improperly. Proper structure is: ");
            MessengerUtil.notifySender(sender, "<green>/uta add </green><red>[playerCommand] [pointType] [amount]");
            return Command.SINGLE_SUCCESS;
        });

        //the /uta set command
        setPointsCommand = Commands.literal("set");
        setPointsCommand.executes(commandContext ->//command /uta set
        {
            CommandSender sender = commandContext.getSource().getSender();
            MessengerUtil.notifySender(sender, "<red>You're trying to use the command improperly. Proper structure is: ");
            MessengerUtil.notifySender(sender, "<green>/uta set </green><red>[playerCommand] [pointType] [amount]");
            return Command.SINGLE_SUCCESS;
        });

        //uses a selector to specify player
        playerCommand = registerPlayerCommand();

        //tool argument with tab completions
        toolCommand = registerToolCommand();

        // doubleArg() is given no bounds, so fractional and negative amounts both parse and are
        // passed on unchanged.
        amount = Commands.argument("amount", DoubleArgumentType.doubleArg());
        amount.executes(commandContext ->
        {
            // Node 0 of the parsed chain is the root literal and node 1 is the literal typed after
            // it, so for /upgradeabletoolsadmin add Steve pickaxe 5 this yields add. The add and
            // set branches share one executor, and this name is what tells them apart.
            String action = commandContext.getNodes().get(1).getNode().getName();
            // ArgumentTypes.player() selects a single player, and getFirst takes that one entry
            // from the resolved list.
            Player player = commandContext.getArgument("playerCommand", PlayerSelectorArgumentResolver.class).resolve(commandContext.getSource()).getFirst();
            String tool = commandContext.getArgument("tool", String.class);
            double qty = commandContext.getArgument("amount", Double.class);

            // Only add and set are attached under the root, so no other name reaches this point,
            // and the comparison ignores case.
            if(action.equalsIgnoreCase("add"))
                handleAdd(commandContext, player, tool, qty);
            else if(action.equalsIgnoreCase("set"))
                handleSet(commandContext, player, tool, qty);

            return Command.SINGLE_SUCCESS;
        });

        // Both literals get the same player, tool and amount builders, so the two branches parse
        // identically and share the executor defined above.
        upgradeabletoolsadmin.then(addPointsCommand
                .then(playerCommand
                        .then(toolCommand
                                .then(amount))));

        upgradeabletoolsadmin.then(setPointsCommand
                .then(playerCommand
                        .then(toolCommand
                                .then(amount))));

        commands.register(upgradeabletoolsadmin.build(), "The admin commands for the UpgradeableTools plugin.",
                List.of("uta", "utoolsadmin", "utadmin"));
    }

    //handle the add logic
    private static void handleAdd(CommandContext<CommandSourceStack> commandContext, Player player, String tool, double qty)
    {
        // A new PointsUtil is made for each call, and the tool name handed to it is upper-cased
        // first, so pickaxe arrives as PICKAXE.
        PointsUtil pointsUtil = new PointsUtil();
        CommandSender sender = commandContext.getSource().getSender();

        if(!UpgradeableTools.usePointsCore && !UpgradeableTools.useXP && !UpgradeableTools.useEconomy) {
            // no external point system used, store them as shovel points instead

            if(JobEvents.shovelPoints.containsKey(player.getUniqueId().toString()))
            {
                // replace with the old value writes only if the entry still holds that value. With
                // 10 stored and an amount of 5, the entry becomes 15.
                Double oldValue = JobEvents.shovelPoints.get(player.getUniqueId().toString());

                JobEvents.shovelPoints.replace(player.getUniqueId().toString(), oldValue, qty + oldValue);
            }
            else{
                // On the first add for this player, the total starts from the ShovelPoints value
                // saved under the UUID in the inherited fileConfig, which getDouble reads as 0
                // when absent. A saved 20 plus 5 gives 25.
                JobEvents.shovelPoints.put(player.getUniqueId().toString(), qty +  fileConfig.getDouble(player.getUniqueId() + ".ShovelPoints"));
            }
        }
        else {// add points through the configured points system
            // A false result from PointsUtil means the points were not added. The error goes to
            // the sender, and the return skips both success messages.
            if(!pointsUtil.addPointsTo(tool.toUpperCase(), player, qty)) {
                MessengerUtil.notifySender(sender, "<red>An Error has occurred when attempting to add points.");
                return;
            }
        }

        // Both the receiving player and the command sender are told. The display name is
        // serialized back to MiniMessage so its formatting survives inside the sender's message.
        MessengerUtil.notifyPlayer(player, "<green>You've successfully received " + qty + " points");
        MessengerUtil.notifySender(sender, String.format("<green>You successfully added %s to %s %s points", qty, miniMessage().serialize(player.displayName()), tool));
    }

    /**
     * Works like handleAdd but replaces the total instead of adding to it, and only the command
     * sender is told of the result.
     */
    private static void handleSet(CommandContext<CommandSourceStack> commandContext, Player player, String tool, double qty)
    {
        PointsUtil pointsUtil = new PointsUtil();
        CommandSender sender = commandContext.getSource().getSender();

        // Set mirrors add: without an external points system the shovel points become the amount.
        if(!UpgradeableTools.usePointsCore && !UpgradeableTools.useXP && !UpgradeableTools.useEconomy) {
            // put overwrites any existing entry, so unlike the add path, nothing is read from the
            // map or from fileConfig first.
            JobEvents.shovelPoints.put(player.getUniqueId().toString(), qty);
        }
        else if(!pointsUtil.setPointsForToolType(tool.toUpperCase(), player, qty)) {
            MessengerUtil.notifySender(sender, "<red>An Error has occurred when attempting to set points.");
            return;
        }

        MessengerUtil.notifySender(sender, String.format("<green>You successfully set %s %s to %s", miniMessage().serialize(player.displayName()), tool, qty));
    }


    /**
     * Builds the player argument node: a selector that accepts one player, with name suggestions
     * from online players and a usage hint when the command ends after it. The one builder is
     * attached under both add and set.
     */
    @NotNull
    private static RequiredArgumentBuilder<CommandSourceStack, PlayerSelectorArgumentResolver> registerPlayerCommand() {
        RequiredArgumentBuilder<CommandSourceStack, PlayerSelectorArgumentResolver> playerCommand;

        playerCommand = Commands.argument("playerCommand", ArgumentTypes.player());
        // Suggestions are the names of online players whose lower-case form starts with what has
        // been typed, so st offers Steve. Locale.ROOT keeps the match independent of the server's
        // locale.
        playerCommand.suggests((ctx, builder) -> {
            Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(builder        .getRemainingLowerCase()))
                    .forEach(builder::suggest);

            return builder.buildFuture();
        });
        // Runs when the command ends right after the player. The selector is resolved here only to
        // echo the chosen player's name in the hint.
        playerCommand.executes(commandContext ->//command /uta add PlayerName
        {
            Player player = commandContext.getArgument("playerCommand", PlayerSelectorArgumentResolver.class).resolve(commandContext.getSource()).getFirst();
            CommandSender sender = commandContext.getSource().getSender();
            MessengerUtil.notifySender(sender, "<red>You're trying to use the command improperly. Proper structure is: ");
            MessengerUtil.notifySender(sender, String.format("<green>/uta set %s</green><red> [pointType] [amount]", miniMessage().serialize(player.displayName())));
            return Command.SINGLE_SUCCESS;
        });
        return playerCommand;
    }

    @NotNull
    private static RequiredArgumentBuilder<CommandSourceStack, String> registerToolCommand() {
        RequiredArgumentBuilder<CommandSourceStack, String> toolCommand;

        // word() takes a single token without spaces. Any word parses, since the suggestions below
        // are hints and not a check.
        toolCommand = Commands.argument("tool", StringArgumentType.word());
        toolCommand.executes(commandContext ->//command /uta add PlayerName toolName
        {
            Player player = commandContext.getArgument("playerCommand", PlayerSelectorArgumentResolver.class).resolve(commandContext.getSource()).getFirst();
            String tool = commandContext.getArgument("tool", String.class);
            CommandSender sender = commandContext.getSource().getSender();
            MessengerUtil.notifySender(sender, "<red>You're trying to use the command improperly. Proper structure is: ");
            MessengerUtil.notifySender(sender, String.format("<green>/uta set %s %s</green><red> [amount]", miniMessage().serialize(player.displayName()), tool));
            return Command.SINGLE_SUCCESS;
        });

        addToolSuggestions(toolCommand);
        return toolCommand;
    }

    /**
     * Offers seven fixed tool names, each with a green tooltip. MessageComponentSerializer turns
     * the Adventure component into the Brigadier Message the tooltip needs.
     */
    private static void addToolSuggestions(RequiredArgumentBuilder<CommandSourceStack, String> toolCommand) {
        toolCommand.suggests((commandContext, suggestionsBuilder) ->
        {
            suggestionsBuilder.suggest("axe", MessageComponentSerializer.message()
                    .serialize(miniMessage().deserialize("<green>Axe Tool Points")));
            suggestionsBuilder.suggest("pickaxe", MessageComponentSerializer.message()
                    .serialize(miniMessage().deserialize("<green>Pickaxe Tool Points")));
            suggestionsBuilder.suggest("shovel", MessageComponentSerializer.message()
                    .serialize(miniMessage().deserialize("<green>Shovel Tool Points")));
            suggestionsBuilder.suggest("armor", MessageComponentSerializer.message()
                    .serialize(miniMessage().deserialize("<green>Armor Tool Points (Helmets, Leggings, Chestplates, Boots, Elytra)")));
            suggestionsBuilder.suggest("fishing", MessageComponentSerializer.message()
                    .serialize(miniMessage().deserialize("<green>Fishing Tool Points")));
            suggestionsBuilder.suggest("ranged", MessageComponentSerializer.message()
                    .serialize(miniMessage().deserialize("<green>Ranged Weapon Points (Bows, Crossbow, Trident)")));
            suggestionsBuilder.suggest("melee", MessageComponentSerializer.message()
                    .serialize(miniMessage().deserialize("<green>Melee Weapon Points (Swords, Mace)")));
            return suggestionsBuilder.buildFuture();
        });
    }

    /**
     * Returns true when world restriction is off or the player's world is on the configured list.
     * On false the player has already been told, so the caller only returns.
     */
    private boolean handleWorld(Player player) {
        //handle World
        boolean restrictToWorlds = (UpgradeableTools.PLUGIN.getConfig().getBoolean("InventoryTitles.RestrictToWorlds", false));
        boolean passes = false;

        if(restrictToWorlds)
        {
            // World names are compared ignoring case, so a listed world_nether matches a world
            // named World_Nether. An empty list lets no world pass.
            List<String> worlds = UpgradeableTools.PLUGIN.getConfig().getStringList("InventoryTitles.OnlyUseInWorld");

            for(String world : worlds)
                if(player.getLocation().getWorld().getName().equalsIgnoreCase(world))//one of the allowed worlds
                    passes = true;

            if(!passes)//world not found
                MessengerUtil.notifyPlayer(player, "<red>You cannot use this command in this world.");

            return passes;
        }

        return true;
    }

    /**
     * Places the item into a new ToolSelectionInventory, empties the held slot, then opens the
     * GUI. This order means the item is in the GUI inventory before it leaves the hand.
     */
    private void OpenGUI(Player p, ItemStack item)
    {
        ToolSelectionInventory toolSelectionInventory = new ToolSelectionInventory(UpgradeableTools.PLUGIN);
        Inventory inventory = toolSelectionInventory.getInventory();

        inventory.addItem(item);
        p.getInventory().setItem(p.getInventory().getHeldItemSlot(), null);// <-- null the tool in hand to avoid duping
        p.openInventory(inventory);
    }
}
