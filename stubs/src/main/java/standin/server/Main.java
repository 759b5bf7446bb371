// The stand-in server's console: starts the server with a plugin, then reads commands from standard input
// until "stop". A plain line is run as a console command; the other verbs act for stand-in players.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public final class Main {
    private Main() {}

    /** Arguments: the plugin jar, then optionally --dir FOLDER and --without NAME,NAME (of PointsCore, Vault, WorldGuard). */
    public static void main(String[] args) throws Exception {
        File dir = new File("run");
        List<String> standIns = new ArrayList<>(StandInServer.STAND_INS.keySet());
        for (int i = 1; i + 1 < args.length; i += 2) {
            if (args[i].equals("--dir")) dir = new File(args[i + 1]);
            if (args[i].equals("--without")) standIns.removeAll(List.of(args[i + 1].split(",")));
        }
        StandInServer server = new StandInServer(dir);
        server.start(new File(args[0]), standIns);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // A "stop" line ends the loop itself instead of running as a console command, as it would
        // on a real server.
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            run(server, line);
            for (Player player : server.getOnlinePlayers()) {
                player.messages.forEach(message -> System.out.println("[" + player.getName() + "] " + message));
                player.messages.clear();
            }
        }
        server.stop();
    }

    /** The main world's block at "x y z". */
    private static Block block(StandInServer server, String xyz) {
        String[] at = xyz.trim().split(" ");
        return server.world.getBlockAt(Integer.parseInt(at[0]), Integer.parseInt(at[1]), Integer.parseInt(at[2]));
    }

    private static void run(StandInServer server, String line) {
        String[] words = line.stripLeading().split(" ", 3);
        Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
        switch (words[0]) {
            case "" -> { }
            case "join" -> server.join(words[1]);
            case "tick" -> server.tick(Integer.parseInt(words[1]));
            case "perm" -> player.permissions.add(words[2]);
            case "as" -> server.dispatch(player, words[2]);
            case "complete" -> System.out.println(server.complete(words[1].equals("console") ? server.getConsoleSender() : player, words[2]));
            case "hold" -> player.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[2])));
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[2])));
            case "ench" -> player.getInventory().getItemInMainHand().addUnsafeEnchantment(
                    server.enchantments.get(Key.key(words[2].split(" ")[0])), Integer.parseInt(words[2].split(" ")[1]));
            case "set" -> block(server, words[1] + " " + words[2].substring(0, words[2].lastIndexOf(' '))).setType(Material.valueOf(words[2].substring(words[2].lastIndexOf(' ') + 1)));
            case "block" -> System.out.println(block(server, words[1] + " " + words[2]).getType());
            case "break" -> server.breakBlock(player, block(server, words[2]));
            case "place" -> server.placeBlock(player, block(server, words[2]));
            case "use" -> server.interact(player, Action.RIGHT_CLICK_BLOCK, block(server, words[2]));
            case "sneak" -> player.setSneaking(Boolean.parseBoolean(words[2]));
            case "click" -> server.click(player, player.getOpenInventory().getTopInventory(), Integer.parseInt(words[2]));
            case "close" -> player.closeInventory();
            case "chat" -> server.chat(player, words[2]);
            case "fish" -> server.fish(player, new ItemStack(Material.valueOf(words[2])));
            case "inv" -> System.out.println(player.getName() + " holds " + player.getInventory().getItemInMainHand() + ", has "
                    + Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList() + ", sees "
                    + PlainTextComponentSerializer.plainText().serialize(player.getOpenInventory().getTopInventory().title()));
            default -> server.dispatch(server.getConsoleSender(), line.strip());
        }
    }
}
