/*
 * Turns a player's next chat messages into edits of an item they handed over. A menu calls
 * setPlayerActions with a ChatStorage holding the item and the pending action. While that action
 * is not NONE, the player's chat is cancelled and each message is applied on the main thread: a
 * name edit finishes after one message, and a lore edit collects lines until "done". A finished
 * edit gives the item back, and onDisable gives back items still waiting at shutdown.
 */
package me.pelsator.Events;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.pelsator.UpgradeableTools;
import me.pelsator.Util.ChatActions;
import me.pelsator.Util.ChatStorage;
import me.pelsator.Util.GeneralUtil;
import me.pelsator.Util.MessengerUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.kyori.adventure.text.minimessage.tag.standard.StandardTags;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerChatEvent implements Listener {

    /**
     * Read by the chat thread and written on the main thread, so it is a concurrent map.
     */
    private final Map<Player, ChatStorage> chatActionsMap = new ConcurrentHashMap<>();
    /**
     * Lore lines collected per player. They are read and written only inside the main-thread task,
     * and removed when "done" applies them.
     */
    private final HashMap<Player, ArrayList<Component>> loresCollector = new HashMap<>();

    /**
     * Parser for player-typed names and lore that knows only formatting tags; tags outside this
     * set are not interpreted.
     */
    private static final MiniMessage ITEM_TEXT_FORMAT = MiniMessage.builder()
            .tags(TagResolver.resolver(
                    StandardTags.color(),
                    StandardTags.decorations(),
                    StandardTags.gradient(),
                    StandardTags.rainbow(),
                    StandardTags.reset(),
                    StandardTags.font(),
                    StandardTags.keybind(),
                    StandardTags.translatable()))
            .build();

    /**
     * An existing entry is updated in place rather than replaced, so a task already scheduled with
     * that storage object sees the new action and stack. For example, a player who finished a name
     * edit (NONE) and is then given a lore edit keeps the same ChatStorage, now set to
     * HANDLE_LORE.
     */
    public void setPlayerActions(Player player, ChatStorage storage) {
        if (chatActionsMap.containsKey(player)) {
            chatActionsMap.get(player).setActions(storage.getActions());
            chatActionsMap.get(player).setStack(storage.getStack());
        } else {
            chatActionsMap.putIfAbsent(player, storage);
        }
    }

    /**
     * Gives back the stack of each player whose edit was still pending; entries at NONE or without
     * a stack are skipped.
     */
    public void onDisable() {
        for (Player player : chatActionsMap.keySet()) {
            if (chatActionsMap.get(player).getActions().equals(ChatActions.NONE) || chatActionsMap.get(player).getStack() == null) {
                continue;
            }

            GeneralUtil.giveOrDrop(player, chatActionsMap.get(player).getStack(), player.getLocation());
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void playerChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        // Players never given an action, or whose action is NONE, chat normally.
        if (!chatActionsMap.containsKey(player)) return;

        ChatStorage storage = chatActionsMap.get(player);

        if (storage.getActions().equals(ChatActions.NONE)) return;

        event.setCancelled(true);

        // The chat event runs off the main thread, so the item and the inventory are changed on
        // the main thread, at the next tick. The action is read again there, since an earlier
        // message may have finished the edit in the meantime.
        new BukkitRunnable() {
            @Override
            public void run() {
                ItemStack stack = storage.getStack();

                // The message is flattened to plain text and parsed with ITEM_TEXT_FORMAT, so
                // typing "<red>Pick" gives a red name. The stack is then returned and the storage
                // reset to NONE with no stack, which ends the edit.
                if (storage.getActions().equals(ChatActions.HANDLE_NAME)) {
                    ItemMeta im = storage.getStack().getItemMeta();
                    String text = PlainTextComponentSerializer.plainText().serialize(event.message());
                    im.displayName(ITEM_TEXT_FORMAT.deserialize(text));
                    stack.setItemMeta(im);
                    GeneralUtil.giveOrDrop(player, stack, player.getLocation());
                    storage.setActions(ChatActions.NONE);
                    storage.setStack(null);
                    chatActionsMap.put(player, storage);
                    MessengerUtil.notifyPlayer(player, "<green>Name changed successfully.");
                } else if (storage.getActions().equals(ChatActions.HANDLE_LORE)) {

                   // Only this comparison uses the full MiniMessage form; added lines go through
                   // plain text and ITEM_TEXT_FORMAT, as names do.
                   String text = MiniMessage.miniMessage().serialize(event.message());

                    // Example: the messages "<green>Sharp", "Fast" and "done" set a two-line lore,
                    // green then plain, and reset the storage as a name edit does.
                    if (text.equalsIgnoreCase("done")) {
                        ItemMeta im = storage.getStack().getItemMeta();
                        im.lore(loresCollector.get(player));
                        stack.setItemMeta(im);
                        loresCollector.remove(player);
                        GeneralUtil.giveOrDrop(player, stack, player.getLocation());
                        storage.setActions(ChatActions.NONE);
                        storage.setStack(null);
                        chatActionsMap.put(player, storage);

                        MessengerUtil.notifyPlayer(player, "<green>Item Lore successfully modified.");
                    } else {
                        loresCollector.putIfAbsent(player, new ArrayList<>());
                        loresCollector.get(player).add(ITEM_TEXT_FORMAT.deserialize(PlainTextComponentSerializer.plainText().serialize(event.message())));
                    }
                }
            }
        }.runTask(UpgradeableTools.PLUGIN);
    }
}
