/*
 * A facade over a collision detection engine. For a null config or logger, the constructor
 * substitutes a default. It creates one DataProcessor that is shared by the engine and by the
 * forwarder returned from getDetector, so sensor data given to the detector reaches the processor
 * the engine was built with. Callers set the user id and listeners, start and stop the engine, and
 * pull records and events from it.
 */
package com.selrator.collision;

import com.selrator.collision.logging.Log2;
import com.selrator.collision.exchange.DataProcessor;
import com.selrator.collision.exchange.DataProcessorForwarder;
import com.selrator.collision.exchange.SensorListener;
import com.selrator.collision2.CollisionConfig;
import com.selrator.collision2.DefaultCollisionConfig;
import com.selrator.listeners.ResultListener;
import com.selrator.listeners.SpeedListener;
import com.selrator.collision.logging.DefaultProductionLogger;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.model.EventOutputRecord;
import com.selrator.model.TripSummary2;

import java.util.List;

public class CollisionDetectionManager {

    private CollisionDetectionEngine engine;
    private SensorListener detector;
    private CollisionConfig configuration;
    private DataProcessor collisionLogger;
    private DiagnosticLogger logger;
    private String userId;

    public CollisionDetectionManager(CollisionConfig config, DiagnosticLogger logger) {
        // One log line names each missing argument before the defaults are substituted.
        if (config == null || logger == null)
            Log2.log("CollisionDetectionManager", "Collision Module : " + (config == null ? "ICollisionConfiguration = null, will use default config; " : "") + (logger == null ? "IProductionLogger = null, log callbacks will not be called" : ""));
        this.logger = logger == null? new DefaultProductionLogger() : logger;
        configuration = config == null? new DefaultCollisionConfig() : config;
        this.collisionLogger = new DataProcessor(this.logger);
        // Built after the defaults are resolved, so the engine never receives a null logger or
        // config.
        this.engine = new CollisionDetectionEngine(this.logger, this.configuration, collisionLogger);
        this.detector = new DataProcessorForwarder(collisionLogger);
    }

    /**
     * userId is read when start is called, so setUserId comes first; if it was never called, null
     * is passed.
     */
    public void start() {
        this.engine.startCollisionDetection(userId);
    }

    public void stop() {
        this.engine.stopCollisionDetection();
    }

    public void addCollisionListener(SpeedListener listener) {
        this.engine.setSpeedListener(listener);
    }

    public void addCollisionAlertListener(ResultListener listener) {
        this.engine.setResultListener(listener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<TripSummary2> getCollisionRecords() {
        return engine.drainEvents();
    }

    public List<EventOutputRecord> getCollisionEvents() {
        return engine.drainEventExRecords();
    }

    public boolean isRunning() {
        return this.engine.isProcessing();
    }

    public SensorListener getDetector() {
        return this.detector;
    }
    /**
     * A fixed string; it is not read from build metadata.
     */
    public String getVersion() {
        return "1.4.0";
    }
}
