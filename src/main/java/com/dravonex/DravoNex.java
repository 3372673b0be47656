package com.dravonex;

import com.dravonex.commands.AdCommand;
import com.dravonex.commands.MediaReloadCommand;
import com.dravonex.managers.CooldownManager;
import com.dravonex.managers.MediaManager;
import com.dravonex.managers.StorageManager;
import com.dravonex.services.DiscordWebhookService;
import com.dravonex.services.YouTubeService;

import java.io.File;

import lombok.Getter;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for DravoNex
 */
@Getter
public class DravoNex extends JavaPlugin {
    
    private MediaManager mediaManager;
    private StorageManager storageManager;
    private CooldownManager cooldownManager;
    private YouTubeService youtubeService;
    private DiscordWebhookService discordService;
    private FileConfiguration languageConfig;
    
    /**
     * Config and language files are written and loaded before any manager is created, so getConfig
     * and getMessage already work when the managers start and when the commands first run.
     */
    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();
        
        // Load language file
        loadLanguageConfig();
        
        // Initialize managers
        this.storageManager = new StorageManager(this);
        this.cooldownManager = new CooldownManager();
        this.youtubeService = new YouTubeService(this);
        this.discordService = new DiscordWebhookService(this);
        this.mediaManager = new MediaManager(this);
        
        // Register commands
        registerCommands();
        
        getLogger().info("DravoNex has been enabled!");
    }
    
    @Override
    public void onDisable() {
        // Save data before shutdown
        if (storageManager != null) {
            // storageManager is still null if onEnable stopped before creating it. Saving here
            // writes the in-memory promoted IDs to promotions.yml.
            storageManager.save();
        }
        
        getLogger().info("DravoNex has been disabled!");
    }
    
    private void registerCommands() {
        // Register /ad command
        AdCommand adCommand = new AdCommand(this);
        // getCommand returns null for a command not declared in plugin.yml, so both "ad" and
        // "mediareload" must be listed there.
        getCommand("ad").setExecutor(adCommand);
        getCommand("ad").setTabCompleter(adCommand);
        
        // Register /mediareload command
        MediaReloadCommand reloadCommand = new MediaReloadCommand(this);
        getCommand("mediareload").setExecutor(reloadCommand);
    }
    
    private void loadLanguageConfig() {
        File langFile = new File(getDataFolder(), "language.yml");
        
        if (!langFile.exists()) {
            // Passing false copies the bundled default only when the file is absent, so an edited
            // language.yml is never overwritten.
            saveResource("language.yml", false);
        }
        
        this.languageConfig = YamlConfiguration.loadConfiguration(langFile);
    }
    
    /**
     * Reload all configurations
     */
    public void reload() {
        reloadConfig();
        loadLanguageConfig();
        // Storage is re-read from promotions.yml, so IDs edited into or removed from the file by
        // hand take effect.
        storageManager.reload();
        getLogger().info("Configuration reloaded!");
    }
    
    /**
     * Get a message from language file
     * 
     * @param key Message key
     * @return Message or a "not found" notice
     */
    public String getMessage(String key) {
        // A missing key returns a notice rather than null, so callers can chain replace on the
        // result.
        return languageConfig.getString("messages." + key, "Message not found: " + key);
    }
    
    /**
     * Get a message from language file with a fallback
     * 
     * @param key Message key
     * @param defaultMessage Default message if key not found
     * @return Message or default
     */
    public String getMessage(String key, String defaultMessage) {
        return languageConfig.getString("messages." + key, defaultMessage);
    }
}
