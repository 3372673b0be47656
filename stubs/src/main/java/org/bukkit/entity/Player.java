package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for an online player: an op has every permission, anyone else a permission's
 * plugin.yml default. Sounds are printed.
 */
public class Player extends CommandSender {

    private final Map<String, Object> permissionDefaults;
    private boolean op;

    public Player(String name, Map<String, Object> permissionDefaults) {
        super(name);
        this.permissionDefaults = permissionDefaults;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // An op passes every check, even for permissions whose default is false, which Bukkit does
        // not grant to ops.
        return op || Boolean.TRUE.equals(permissionDefaults.get(permission));
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[sound to " + getName() + "] " + sound + " volume " + volume + " pitch " + pitch);
    }
}
