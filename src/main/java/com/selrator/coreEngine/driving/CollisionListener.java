package com.selrator.coreEngine.driving;

import com.selrator.coreEngine.collision.CollisionManager;

/**
 * Set on DrivingEngineImpl (setCollisionListener) so that an automatic trip stop waits while its
 * collision detector is still running.
 */
public interface CollisionListener {
    CollisionManager getCollisionDetector();
}
