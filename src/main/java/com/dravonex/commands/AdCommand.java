/*
 * Checks a player's /ad input in a fixed order: sender kind, permission, exactly two arguments, a
 * type of video or livestream, a link the media manager accepts, and agreement between that type
 * and what the link reveals. The first failed check sends the matching language message and stops.
 * Input that passes every check goes to the media manager's promoteMedia along with the type and
 * link. Tab completion suggests the two type words for the first argument, and every path of
 * onCommand returns true.
 */
package com.dravonex.commands;

import com.dravonex.DravoNex;
import com.dravonex.utils.ChatFormatter;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles the /ad command
 */
public class AdCommand implements CommandExecutor, TabCompleter {
    
    private final DravoNex plugin;
    
    public AdCommand(DravoNex plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players!");
            return true;
        }
        
        Player player = (Player) sender;
        
        // Check permission
        if (!player.hasPermission("media.advertise")) {
            sendMessage(player, plugin.getMessage("errors.no-permission"));
            return true;
        }
        
        // Check arguments
        if (args.length == 0) {
            sendMessage(player, plugin.getMessage("errors.invalid-usage"));
            return true;
        }
        
        // Zero and one argument both get the invalid-usage message, and only more than two
        // arguments get too-many-args, so by the next step args holds exactly type and link.
        if (args.length == 1) {
            sendMessage(player, plugin.getMessage("errors.invalid-usage"));
            return true;
        }
        
        if (args.length > 2) {
            sendMessage(player, plugin.getMessage("errors.too-many-args"));
            return true;
        }
        
        // Only the type is lowercased, so "Video" is accepted, while the link keeps its original
        // case for the media manager's pattern check.
        String type = args[0].toLowerCase();
        String link = args[1];
        
        // Validate type
        if (!type.equals("video") && !type.equals("livestream")) {
            sendMessage(player, plugin.getMessage("errors.invalid-type"));
            return true;
        }
        
        // Validate link
        if (!plugin.getMediaManager().isValidYouTubeUrl(link)) {
            sendMessage(player, plugin.getMessage("errors.invalid-link"));
            return true;
        }
        
        // Detect if link type matches specified type
        String detectedType = detectLinkType(link);
        if (detectedType != null && !detectedType.equals(type)) {
            sendMessage(player, plugin.getMessage("errors.wrong-type")
                .replace("{detected}", detectedType));
            return true;
        }
        
        // Process promotion
        plugin.getMediaManager().promoteMedia(player, type, link);
        
        return true;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            // Prefix match on the lowercased argument, so an empty first argument suggests both
            // words and "L" suggests only livestream.
            if ("video".startsWith(args[0].toLowerCase())) {
                completions.add("video");
            }
            if ("livestream".startsWith(args[0].toLowerCase())) {
                completions.add("livestream");
            }
        }
        
        return completions;
    }
    
    /**
     * Attempt to detect link type from URL
     */
    private String detectLinkType(String link) {
        // YouTube livestream URLs use /live/ path
        if (link.contains("/live/")) {
            // Only links with a /live/ path are detected, so watch?v= and youtu.be links return
            // null and are accepted under either type.
            return "livestream";
        }
        
        // Can't accurately detect regular videos, so return null to allow them
        return null;
    }
    
    private void sendMessage(Player player, String message) {
        player.sendMessage(ChatFormatter.format(message));
    }
}
