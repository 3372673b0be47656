/*
 * Immutable record of a promoted video ID, its type and the promoting player's name, with Lombok
 * generating the getters and constructor.
 */
package com.dravonex.models;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A promoted video or livestream
 */
@Getter
@RequiredArgsConstructor
public class Advertisement {
    
    private final String videoId;
    private final String type;
    private final String playerName;
}
