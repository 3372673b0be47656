/*
 * Asks an oEmbed endpoint, which is set in config and defaults to YouTube's, for a video's title.
 * The title comes back through a CompletableFuture that never completes exceptionally, because
 * every failure yields the configured unknown-title message instead.
 */
package com.dravonex.services;

import com.dravonex.DravoNex;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Fetches video titles from YouTube's oEmbed endpoint
 */
public class YouTubeService {
    
    private final DravoNex plugin;
    private final HttpClient httpClient = HttpClient.newHttpClient();
    
    public YouTubeService(DravoNex plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Fetches a video's title off the main thread
     * 
     * @param videoId YouTube video ID
     * @return The title, or the unknown-title message on any failure
     */
    public CompletableFuture<String> fetchTitle(String videoId) {
        // The endpoint and the fallback are read on the calling thread, before the async task
        // starts, so the task never touches the config.
        String endpoint = plugin.getConfig().getString("youtube-oembed-url", "https://www.youtube.com/oembed");
        String fallback = plugin.getMessage("unknown-title", "Unknown Title");
        // With no executor given, the blocking send runs on the common ForkJoin pool.
        return CompletableFuture.supplyAsync(() -> {
            try {
                HttpRequest request = HttpRequest.newBuilder(URI.create(
                        endpoint + "?url=https://www.youtube.com/watch?v=" + videoId + "&format=json"))
                        .timeout(Duration.ofSeconds(10))
                        .build();
                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
                // A non-200 reply, such as 404 for an unknown video, is turned into an exception
                // so that it takes the same fallback path.
                if (response.statusCode() != 200) {
                    throw new IOException("HTTP " + response.statusCode());
                }
                // If the reply has no title field, get returns null and the chained call throws,
                // which also falls back.
                return JsonParser.parseString(response.body()).getAsJsonObject().get("title").getAsString();
            } catch (Exception e) {
                plugin.getLogger().warning("Could not fetch the title of " + videoId + ": " + e);
                return fallback;
            }
        });
    }
}
