package org.bukkit;

/**
 * Stand-in for Minecraft's sounds: only the one that DravoNex's config.yml names.
 */
public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
