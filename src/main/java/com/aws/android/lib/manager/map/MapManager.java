package com.aws.android.lib.manager.map;

import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

/**
 * The map layers' manager: which id the server knows a layer by, when it differs from the
 * app's. No layer of this version is known by another id, so every layer keeps its own.
 */
public class MapManager {

    private static final MapManager INSTANCE = new MapManager();

    /** App layer id to the server's id, for the layers that the server renamed. */
    private static final Map<String, String> MAPPED_LAYER_IDS = new HashMap<>();

    public static MapManager getInstance() {
        return INSTANCE;
    }

    public static Optional<String> getMappedLayerId(String layerId) {
        return Optional.fromNullable(layerId == null ? null : MAPPED_LAYER_IDS.get(layerId));
    }
}
