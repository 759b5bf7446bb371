package me.pelsator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import standin.server.StandInServer;

/**
 * Starts the plugin from target/classes on the stand-in server, through the same loader as the
 * server's console, in a folder of the test's own. The plugin's classes load afresh at every start.
 */
public final class TestServer {

    /** What the stand-in update server answers to any https request; null: no network (unknown host). */
    public static String updateFile;

    static {
        // Once per JVM: no test reaches the network, the plugin's update check is answered here.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() throws IOException {
                        if (updateFile == null) throw new UnknownHostException(url.getHost());
                    }

                    @Override
                    public int getResponseCode() throws IOException {
                        connect();
                        return HTTP_OK;
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        connect();
                        return new ByteArrayInputStream(updateFile.getBytes());
                    }

                    @Override
                    public void disconnect() {}

                    @Override
                    public boolean usingProxy() { return false; }
                };
            }
        });
    }

    public final File dir;
    private final List<String> standIns;
    public StandInServer server;

    private TestServer(Path dir, List<String> standIns) {
        this.dir = dir.toFile();
        this.standIns = standIns;
    }

    /** Starts with the given stand-in plugins (PointsCore, Vault, WorldGuard); all three when none are named. */
    public static TestServer start(Path dir, String... standIns) throws Exception {
        TestServer test = new TestServer(dir, standIns.length == 0 ? List.copyOf(StandInServer.STAND_INS.keySet()) : List.of(standIns));
        test.server = new StandInServer(test.dir);
        test.server.start(new File("target/classes"), test.standIns);
        return test;
    }

    public void stop() {
        server.stop();
    }

    /**
     * Stands in for another plugin, such as a protected area, that cancels first of all the breaks,
     * catches and clicks of these entities and the hits they deal or take.
     */
    public static final class Protection implements Listener {
        private final Set<Entity> entities;

        Protection(Entity... entities) { this.entities = new HashSet<>(List.of(entities)); }

        @EventHandler(priority = EventPriority.LOWEST)
        public void breakBlock(BlockBreakEvent e) { if (entities.contains(e.getPlayer())) e.setCancelled(true); }

        @EventHandler(priority = EventPriority.LOWEST)
        public void fish(PlayerFishEvent e) { if (entities.contains(e.getPlayer())) e.setCancelled(true); }

        @EventHandler(priority = EventPriority.LOWEST)
        public void interact(PlayerInteractEvent e) { if (entities.contains(e.getPlayer())) e.setCancelled(true); }

        @EventHandler(priority = EventPriority.LOWEST)
        public void hit(EntityDamageEvent e) {
            if (entities.contains(e.getEntity()) || entities.contains(e.getDamageSource().getCausingEntity())) e.setCancelled(true);
        }
    }

    /** Registers a Protection of these entities. */
    public void protect(Entity... entities) {
        server.registerEvents(new Protection(entities), null);
    }

    public void restart() throws Exception {
        stop();
        server = new StandInServer(dir);
        server.start(new File("target/classes"), standIns);
    }

    /** Changes the plugin's config.yml on disk and restarts, so bootstrap and onEnable read it. */
    public void configure(Object... pathsAndValues) throws Exception {
        File file = new File(dir, "plugins/UpgradeableTools/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        try {
            config.save(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        restart();
    }
}
