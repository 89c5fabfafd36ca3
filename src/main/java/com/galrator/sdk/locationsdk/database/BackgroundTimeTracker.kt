package com.galrator.sdk.locationsdk.database

import com.galrator.sdk.locationsdk.utils.PreferenceStore
import com.galrator.sdk.locationsdk.utils.logging.Logger2

/**
 * Keeps the background collection time used against the limit that provisioning sets
 * (background_updates_limit; none when it is not positive).
 */
class BackgroundTimeTracker(
    private val preferences: PreferenceStore,
    private val prefManager: PrefManager,
    private val logger: Logger2
) {
    /** True when provisioning sets a background time limit. */
    fun hasRemainingTime(): Boolean = prefManager.getConfig().backgroundUpdatesTimeLimit > 0

    val isLimitReached: Boolean
        get() = preferences.preferences.getLong("KEY_BACKGROUND_TIME_USED", 0L) >=
                prefManager.getConfig().backgroundUpdatesTimeLimit
}
