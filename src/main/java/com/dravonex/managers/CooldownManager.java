/*
 * Stores one cooldown end time per UUID, in epoch milliseconds, and works out the seconds left
 * from it; a new setCooldown overwrites the old end, and expired entries stay in the map.
 */
package com.dravonex.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Tracks when each player may promote again
 */
public class CooldownManager {
    
    private final Map<UUID, Long> cooldownEnds = new HashMap<>();
    
    public void setCooldown(UUID uuid, int seconds) {
        cooldownEnds.put(uuid, System.currentTimeMillis() + seconds * 1000L);
    }
    
    public boolean hasCooldown(UUID uuid) {
        return getRemainingCooldown(uuid) > 0;
    }
    
    /**
     * @return Whole seconds left, rounded up; 0 when none is running
     */
    public long getRemainingCooldown(UUID uuid) {
        Long end = cooldownEnds.get(uuid);
        // Adding 999 before dividing rounds up, so 1500 ms left gives 2; an end already passed
        // turns negative and Math.max clamps it to 0.
        return end == null ? 0 : Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
    }
}
