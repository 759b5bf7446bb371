// Stand-in for Bukkit's BukkitRunnable: a task the server's scheduler runs after a delay and then every
// period ticks, until cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.server.StandInServer;

public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;

    public synchronized void cancel() { cancelled = true; }

    public synchronized boolean isCancelled() { return cancelled; }

    public BukkitRunnable runTaskTimer(Plugin plugin, long delay, long period) {
        StandInServer.get().scheduler.schedule(this, delay, period);
        return this;
    }
}
