package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's static access to the one running server.
 */
public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    /**
     * Holds every player a console line has named, and none ever leaves, unlike Bukkit, whose
     * collection holds only connected players.
     */
    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }
}
