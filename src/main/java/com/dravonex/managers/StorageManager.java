package com.dravonex.managers;

import com.dravonex.DravoNex;
import com.dravonex.models.Advertisement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages storage of promotion data
 */
public class StorageManager {
    
    private final DravoNex plugin;
    private final File dataFile;
    private FileConfiguration data;
    /**
     * The in-memory set is authoritative. It is written out whole as the "promoted-videos" list on
     * every save.
     */
    private final Set<String> promotedVideos;
    
    public StorageManager(DravoNex plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "promotions.yml");
        this.promotedVideos = new HashSet<>();
        load();
    }
    
    /**
     * Loads the promotions data from file
     */
    private void load() {
        if (!dataFile.exists()) {
            try {
                // If creation fails, the failure is only logged. Loading still proceeds and starts
                // with no entries.
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create promotions.yml: " + e.getMessage());
            }
        }
        
        data = YamlConfiguration.loadConfiguration(dataFile);
        
        // Load promoted videos into memory
        List<String> videos = data.getStringList("promoted-videos");
        // Duplicate entries in the file collapse into one in the set.
        promotedVideos.addAll(videos);
        
        plugin.getLogger().info("Loaded " + promotedVideos.size() + " promoted videos from storage.");
    }
    
    /**
     * Reloads the storage
     */
    public void reload() {
        // load only adds entries, so without clearing first, IDs removed from the file would
        // remain.
        promotedVideos.clear();
        load();
    }
    
    /**
     * Saves the promotions data to file
     */
    public void save() {
        // The list is replaced wholesale. HashSet order is not kept, so entries may be reordered
        // in the file.
        data.set("promoted-videos", new ArrayList<>(promotedVideos));
        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save promotions.yml: " + e.getMessage());
        }
    }
    
    /**
     * Checks if a video has been promoted before
     * 
     * @param videoId YouTube video ID
     * @return true if already promoted
     */
    public boolean isPromoted(String videoId) {
        return promotedVideos.contains(videoId);
    }
    
    /**
     * Adds a promotion record
     * 
     * @param advertisement The advertisement to add
     */
    public void addPromotion(Advertisement advertisement) {
        promotedVideos.add(advertisement.getVideoId());
        // Each addition rewrites the whole file at once, so the file matches memory after every
        // promotion.
        save();
    }
    
    /**
     * Gets all promoted video IDs
     * 
     * @return Set of video IDs
     */
    public Set<String> getPromotedVideos() {
        // Returns a copy, so changes by callers never reach the internal set.
        return new HashSet<>(promotedVideos);
    }
}
