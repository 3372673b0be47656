package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: tasks queue up for the stand-in server's main thread.
 */
public class BukkitScheduler {

    public final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    /**
     * The plugin argument is ignored and no BukkitTask is returned.
     */
    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
    }
}
