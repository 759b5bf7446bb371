// Stand-in for Bukkit's BukkitRunnable: a task the server's scheduler runs once at the next tick, or after
// a delay and then every period ticks, until cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.server.StandInServer;

public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;

    public synchronized void cancel() { cancelled = true; }

    public synchronized boolean isCancelled() { return cancelled; }

    public BukkitRunnable runTask(Plugin plugin) {
        StandInServer.get().scheduler.schedule(this, 0, -1);
        return this;
    }

    public BukkitRunnable runTaskTimer(Plugin plugin, long delay, long period) {
        StandInServer.get().scheduler.schedule(this, delay, period);
        return this;
    }
}
