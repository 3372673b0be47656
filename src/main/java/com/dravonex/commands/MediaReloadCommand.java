/*
 * Lets any sender holding media.admin, the console included since there is no player check, rerun
 * the plugin's reload. It reports success or failure through language messages and logs the
 * exception message when the reload fails.
 */
package com.dravonex.commands;

import com.dravonex.DravoNex;
import com.dravonex.utils.ChatFormatter;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles the /mediareload command
 */
public class MediaReloadCommand implements CommandExecutor {
    
    private final DravoNex plugin;
    
    public MediaReloadCommand(DravoNex plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check permission
        if (!sender.hasPermission("media.admin")) {
            sender.sendMessage(ChatFormatter.format(
                plugin.getMessage("errors.no-permission")));
            return true;
        }
        
        // Any exception from reloading config, language or storage is caught, so the sender gets
        // reload-failed instead of an error escaping the command.
        try {
            plugin.reload();
            // This message is read after the reload, so it comes from the freshly loaded language
            // file.
            sender.sendMessage(ChatFormatter.format(
                plugin.getMessage("reload-success")));
        } catch (Exception e) {
            sender.sendMessage(ChatFormatter.format(
                plugin.getMessage("reload-failed")));
            plugin.getLogger().severe("Failed to reload: " + e.getMessage());
        }
        
        return true;
    }
}
