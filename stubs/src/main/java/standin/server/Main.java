// The stand-in server's console: starts the server with a plugin, then reads commands from standard input
// until "stop". A plain line is run as a console command; the other verbs act for stand-in players.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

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
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            run(server, line);
            for (Player player : server.getOnlinePlayers()) {
                player.messages.forEach(message -> System.out.println("[" + player.getName() + "] " + message));
                player.messages.clear();
            }
        }
        server.stop();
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
            default -> server.dispatch(server.getConsoleSender(), line.strip());
        }
    }
}
