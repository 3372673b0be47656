/*
 * Builds a Discord webhook body holding one embed and posts it without blocking the caller to the
 * URL read from config. The embed carries the given title and link, a line naming the player and
 * type, and a YouTube thumbnail URL built from the video ID. The caller gets no result: an empty
 * URL, a malformed URL, a failed request or a non-2xx reply only leads to a warning in the plugin
 * log.
 */
package com.dravonex.services;

import com.dravonex.DravoNex;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.bukkit.entity.Player;

/**
 * Posts promotions to a Discord webhook
 */
public class DiscordWebhookService {
    
    private final DravoNex plugin;
    private final HttpClient httpClient = HttpClient.newHttpClient();
    
    public DiscordWebhookService(DravoNex plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Posts one embed for the promotion without waiting for the answer
     */
    public void sendWebhook(Player player, String type, String link, String title, String videoId) {
        String url = plugin.getConfig().getString("discord-webhook-url", "");
        // getString's "" default makes a missing key and an empty key stop here alike, before any
        // JSON is built.
        if (url.isEmpty()) {
            plugin.getLogger().warning("enable-discord is true but discord-webhook-url is empty; nothing was sent.");
            return;
        }
        
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg");
        JsonObject embed = new JsonObject();
        embed.addProperty("title", title);
        embed.addProperty("url", link);
        embed.addProperty("description", player.getName() + " is promoting a new " + type + "!");
        embed.add("thumbnail", thumbnail);
        JsonArray embeds = new JsonArray();
        embeds.add(embed);
        JsonObject body = new JsonObject();
        body.add("embeds", embeds);
        
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
            // sendAsync returns at once, so the calling thread never waits for Discord, and the
            // reply body is discarded.
            httpClient.sendAsync(request, HttpResponse.BodyHandlers.discarding()).whenComplete((response, error) -> {
                // error is tested first because response is null when the request failed; integer
                // division lets any 2xx pass, so 204 / 100 = 2 is quiet and 404 / 100 = 4 logs.
                if (error != null || response.statusCode() / 100 != 2) {
                    plugin.getLogger().warning("Discord webhook failed: "
                            + (error != null ? error : "HTTP " + response.statusCode()));
                }
            });
        } catch (IllegalArgumentException e) {
            // Only URI.create's rejection of a malformed URL lands here; network failures arrive
            // later as error in the callback.
            plugin.getLogger().warning("Invalid discord-webhook-url: " + e.getMessage());
        }
    }
}
