package com.dravonex.managers;

import com.dravonex.DravoNex;
import com.dravonex.models.Advertisement;
import com.dravonex.utils.ChatFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Manages media promotion across channels
 */
public class MediaManager {

    private final DravoNex plugin;
    private final MiniMessage miniMessage;
    /**
     * Group 1 is the 11-character ID taken from a watch?v=, youtu.be/ or /live/ form. The scheme
     * and www are optional. Because find is used, the first match anywhere in the string counts.
     */
    private static final Pattern YOUTUBE_PATTERN = Pattern.compile(
            "(?:https?://)?(?:www\\.)?(?:youtube\\.com/watch\\?v=|youtu\\.be/|youtube\\.com/live/)([a-zA-Z0-9_-]{11})");

    // YouTube logo Pixel Pictures
    private static final String[] YT_LOGO_7x8 = {
            "<red>████████</red>",
            "<red>██</red><white>█</white><red>█████</red>",
            "<red>██</red><white>███</white><red>███</red>",
            "<red>██</red><white>█████</white><red>█</red>",
            "<red>██</red><white>███</white><red>███</red>",
            "<red>██</red><white>█</white><red>█████</red>",
            "<red>████████</red>"
    };

    public MediaManager(DravoNex plugin) {
        this.plugin = plugin;
        this.miniMessage = MiniMessage.miniMessage();
    }

    /**
     * Promotes media across all enabled channels
     * 
     * @param player The player promoting the media
     * @param type   "video" or "livestream"
     * @param link   YouTube link
     */
    public void promoteMedia(Player player, String type, String link) {
        // Extract video ID
        String videoId = extractVideoId(link);

        // Repeats the check for callers that skip isValidYouTubeUrl.
        if (videoId == null) {
            sendMessage(player, plugin.getMessage("errors.invalid-link"));
            return;
        }

        // Check for duplicate
        if (plugin.getStorageManager().isPromoted(videoId)) {
            sendMessage(player, plugin.getMessage("errors.duplicate"));
            return;
        }

        // Check cooldown (unless player has bypass permission)
        if (!player.hasPermission("media.bypass.cooldown") &&
                plugin.getCooldownManager().hasCooldown(player.getUniqueId())) {
            long timeRemaining = plugin.getCooldownManager().getRemainingCooldown(player.getUniqueId());
            sendMessage(player, plugin.getMessage("errors.cooldown")
                    .replace("{time}", String.valueOf(timeRemaining)));
            return;
        }

        // Update link format
        String cleanLink = "https://youtube.com/watch?v=" + videoId;

        // Create advertisement
        Advertisement ad = new Advertisement(videoId, type, player.getName());
        // The promotion is recorded and the cooldown started before the title fetch. A second /ad
        // for the same video during the fetch is therefore already rejected as a duplicate.
        plugin.getStorageManager().addPromotion(ad);

        // Set cooldown
        if (!player.hasPermission("media.bypass.cooldown")) {
            // Falls back to 300 when the config has no cooldown value.
            plugin.getCooldownManager().setCooldown(player.getUniqueId(),
                    plugin.getConfig().getInt("cooldown", 300));
        }

        // Fetch title and broadcast
        plugin.getYoutubeService().fetchTitle(videoId).thenAccept(title -> {
            // Broadcast to Minecraft
            Bukkit.getScheduler().runTask(plugin, () -> {
                broadcastPromotion(player, type, cleanLink, title);

                // Send to Discord
                if (plugin.getConfig().getBoolean("enable-discord", true)) {
                    plugin.getDiscordService().sendWebhook(player, type, cleanLink, title, videoId);
                }

                // Play sound
                playSound(player);

                // Confirm to player
                sendMessage(player, plugin.getMessage("success").replace("{type}", type));
            });
        });
    }

    private void broadcastPromotion(Player player, String type, String cleanLink, String title) {
        // An empty default leaves every text row blank, so only the logo is broadcast.
        String rawFormat = plugin.getConfig().getString("messages.broadcast." + type, "");

        // Remove <newline> placeholder if exists
        rawFormat = rawFormat.trim().replace("<newline>", "");

        // Only the title is tag-escaped, so MiniMessage tags in a video title show as plain text.
        // The other values are inserted as they are.
        String formattedMessage = rawFormat
                .replace("{player}", player.getName())
                .replace("{title}", miniMessage.escapeTags(title))
                .replace("{url}", cleanLink)
                .replace("{type}", type);

        String[] textLines = formattedMessage.split("\n");

        // Build the message with logo + text
        Component finalMessage = Component.newline();

        // The loop follows the logo rows. Text lines after the seventh are dropped, and missing or
        // blank lines leave the logo alone on that row.
        for (int i = 0; i < YT_LOGO_7x8.length; i++) {
            Component logoLine = miniMessage.deserialize(YT_LOGO_7x8[i]);
            TextComponent separator = Component.text("  ");
            Component textLine;
            if (i < textLines.length && !textLines[i].trim().isEmpty()) {
                textLine = ChatFormatter.format(textLines[i].trim());
            } else {
                // Empty line
                textLine = Component.empty();
            }

            Component row = logoLine
                    .append(separator)
                    .append(textLine);

            finalMessage = finalMessage.append(row).append(Component.newline());
        }

        Bukkit.getServer().broadcast(finalMessage);
    }

    /**
     * Validates if a YouTube URL is valid
     * 
     * @param url The YouTube URL
     * @return true if valid
     */
    public boolean isValidYouTubeUrl(String url) {
        return extractVideoId(url) != null;
    }

    /**
     * Extracts YouTube video ID from URL
     * 
     * @param url The YouTube URL
     * @return Video ID or null
     */
    public String extractVideoId(String url) {
        Matcher matcher = YOUTUBE_PATTERN.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Plays promotion sound to all online players
     * 
     * @param player The player who promoted
     */
    private void playSound(Player player) {
        if (!plugin.getConfig().getBoolean("sound.enabled", true)) {
            return;
        }

        try {
            // The name must match a Sound constant exactly. An unknown name throws, and the catch
            // below skips the sound silently.
            Sound sound = Sound.valueOf(plugin.getConfig().getString("sound.type", "ENTITY_PLAYER_LEVELUP"));
            float volume = (float) plugin.getConfig().getDouble("sound.volume", 1.0);
            float pitch = (float) plugin.getConfig().getDouble("sound.pitch", 1.0);

            // Each listener's own location is used, so everyone hears it regardless of distance
            // from the promoter.
            Bukkit.getOnlinePlayers().forEach(online -> online.playSound(online.getLocation(), sound, volume, pitch));
        } catch (Exception e) {
            // Invalid sound type, skip
        }
    }

    private void sendMessage(Player player, String message) {
        player.sendMessage(ChatFormatter.format(message));
    }
}
