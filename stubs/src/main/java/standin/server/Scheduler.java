// Stand-in for the server's scheduler: runs BukkitRunnables on server ticks, after their delay and then
// every period (once when the period is negative), until they are cancelled.
package standin.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.scheduler.BukkitRunnable;

public class Scheduler {
    private static final class Task {
        final BukkitRunnable runnable;
        final long period;
        long next;

        Task(BukkitRunnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void schedule(BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, currentTick + Math.max(1, delay), period));
    }

    /** One server tick: every task due now runs once. */
    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (!task.runnable.isCancelled() && task.next <= currentTick) {
                task.runnable.run();
                task.next += task.period;
            }
            if (task.runnable.isCancelled() || task.period < 0 && task.next <= currentTick) tasks.remove(task);
        }
    }
}
