/*
 * Parses MiniMessage markup such as <red> into Adventure components through one shared MiniMessage
 * instance, and the class cannot be instantiated.
 */
package com.dravonex.utils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Turns MiniMessage text into chat components
 */
public final class ChatFormatter {
    
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    
    private ChatFormatter() {
    }
    
    public static Component format(String message) {
        return MINI_MESSAGE.deserialize(message);
    }
}
