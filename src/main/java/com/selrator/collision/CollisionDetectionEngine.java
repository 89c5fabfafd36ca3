/*
 * Turns accelerometer-triggered crash candidates into scored collision events, one trip at a time.
 * The constructor wires a MemsCollisionDetector to memsEventListener and a CorroborationManager to
 * corroborationCallback. A detector trigger starts corroboration, and the manager's callback runs
 * calculateConfidence. That method blends trigger, GPS-derived and corroboration scores, lets
 * filter and suppression rules override the blend, and records the result. Results go to the
 * ResultListener and into two buffers read by drainEvents and drainEventExRecords, while
 * collisionInProgress marks an event between trigger and completion. startCollisionDetection
 * starts the components for a trip; stopCollisionDetection stops them and then drops them along
 * with the trip id.
 */
package com.selrator.collision;

import com.selrator.collision.analysis.ConfidenceScorer;
import com.selrator.collision.analysis.CorroborationCalculator;
import com.selrator.collision.analysis.TripUtils;
import com.selrator.collision2.CollisionConfig;
import com.selrator.collision.detection.CorroborationManager;
import com.selrator.collision.detection.MemsCollisionDetector;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.collision.exchange.CollisionDataManager;
import com.selrator.collision.exchange.DataProcessor;
import com.selrator.collision.filter.GeoSpatialFilter;
import com.selrator.collision.filter.GpsAnomalyGmm;
import com.selrator.collision.filter.GpsAnomalyV2;
import com.selrator.collision.filter.GpsSpeedCorrelation;
import com.selrator.collision.filter.TelematicsSkiFilter;
import com.selrator.listeners.ResultListener;
import com.selrator.listeners.SpeedListener;
import com.selrator.collision.common.DefaultLocale;
import com.selrator.model.DrivingEvent2;
import com.selrator.model.EventOutputRecord;
import com.selrator.model.LocationFix;
import com.selrator.model.MotionState;
import com.selrator.model.SensorFrame;
import com.selrator.model.SensorSample;
import com.selrator.model.TripPayload;
import com.selrator.model.TripSnapshot;
import com.selrator.model.TripSummary2;
import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;

/**
 * Collision Detection Module controller.
 */

public class CollisionDetectionEngine {

  /**
   * Passed on to the detector, corroboration manager, data manager and several filters, as well as
   * used directly throughout.
   */
  private DiagnosticLogger logger;
  /**
   * Source of every threshold, coefficient and feature switch used in scoring; it is also handed
   * to each component built here.
   */
  private CollisionConfig config;
  /**
   * Handed unchanged to the detector, corroboration manager and data manager; no method here calls
   * it.
   */
  private DataProcessor processor;

  /**
   * Built once in the constructor and set to null by reset.
   */
  private MemsCollisionDetector memsDetector;
  /**
   * Built once in the constructor with corroborationCallback and set to null by reset.
   */
  private CorroborationManager corroborationManager;
  /**
   * Created only by startCollisionDetection in legacy mode. While it is null, getSixSecAccel
   * returns null and the corroboration callback skips sendCollisionData.
   */
  private CollisionDataManager dataManager;

  /**
   * Copied into each TripSummary2 as its device id; reset sets it to an empty string.
   */
  private String tripId;
  private ResultListener resultListener;
  /**
   * Filled by calculateConfidence and emptied by drainEvents and by startCollisionDetection.
   */
  private List<TripSummary2> events = new ArrayList<>();
  /**
   * Gets one record per entry added to events. Only startCollisionDetection discards them, since
   * drainEventExRecords copies without clearing.
   */
  private List<EventOutputRecord> eventExRecords = new ArrayList<>();
  /**
   * Set by isSuppressedCollision to the gap between impact and trip start so calculateConfidence
   * can quote it, then put back to 0 once a suppression has been logged.
   */
  private long suppressDeltaMillis = 0;
  /**
   * True from a detector trigger until exchangeListener reports data ready or finished, or until
   * start or reset clears it. It is read through isProcessing and checked on stop.
   */
  public boolean collisionInProgress;
  /**
   * Replaced by every onLocationFix call and cleared at start. calculateConfidence uses it for the
   * geospatial filters, the trip start time and suppression.
   */
  private GpsReading tripStartLocation;

  /**
   * Kept so that a data manager created later by startCollisionDetection can receive it too.
   */
  private SpeedListener speedListener;

  /**
   * Runs when corroboration ends: it scores the event, lets the detector resume, then forwards the
   * snapshot to the data manager. When there is no data manager or scoring returned null, it ends
   * processing at once through exchangeListener.onFinished instead. The detector resumes even when
   * scoring returns null, so a failed event does not hold back later triggers.
   */
  private final CorroborationManager.CorroborationCallback corroborationCallback
          = (memsEventInfo, corroborationEventInfo, magnitudeGPS, resultantMagnitudeGPS) -> {

    TripSnapshot calculatedConfidence = calculateConfidence(memsEventInfo, corroborationEventInfo, magnitudeGPS, resultantMagnitudeGPS);
    memsDetector.resumeEvaluation();
    if (dataManager != null && calculatedConfidence != null) {
      dataManager.sendCollisionData(calculatedConfidence.getGpsPoints(), calculatedConfidence.getSensorSample(), calculatedConfidence.getLocation(), memsEventInfo);
    } else {
      // Calling the listener directly clears collisionInProgress here, because nothing is sent to
      // a data manager that could report completion.
      if (this.exchangeListener != null) {
        this.exchangeListener.onFinished(true);
      }
      if (logger != null) {
        logger.log(true, "CollisionTag C_CTLR", "collisionCorroborationListener", "dataManagerListener or confidenceInfo_locations is null");
      }
    }

  };

  /**
   * Receives the detector's trigger and location callbacks. A trigger marks processing as started
   * and hands the motion state, plus the current data manager (null outside legacy mode), to the
   * corroboration manager.
   */
  private MemsCollisionDetector.EventListener2 memsEventListener = new MemsCollisionDetector.EventListener2() {
    /**
     * Callback is executed when a relevant sensor change is detected and a possible collision is evaluated.
     *
     * @param motion values associated with the accelerometer reading.
     */
    @Override
    public void onCollisionEvent(MotionState motion) {
      collisionInProgress = true;
      corroborationManager.startCorroboration(motion, dataManager);
    }


    @Override
    public void onLocationFix(GpsReading point) {
      // Every fix overwrites the stored one, so the latest fix received is what the filters and
      // suppression treat as the trip start.
      tripStartLocation = point;
      logger.log("CollisionTag C_CTLR", "onTripStartLocationReceived", "mTripStartLocation : " + tripStartLocation.toString());
    }

  };

  /**
   * Both callbacks clear collisionInProgress, ending the window that began in onCollisionEvent;
   * the corroboration callback also calls onFinished itself when nothing is sent.
   */
  private CollisionDataManager.DataExchangeListener exchangeListener = new CollisionDataManager.DataExchangeListener() {
    @Override
    public void onDataReady(TripPayload contextPacket, float confidenceThreshold) {
      collisionInProgress = false;


      if (logger != null) {
        logger.log("CollisionTag C_CTLR", "dataManagerListener - onContextualDataPrepare", "data prepare complete");
      }
    }

    @Override
    public void onFinished(boolean eventProcessed) {
      collisionInProgress = false;
      if (logger != null) {
        logger.log("Collision event processing completed.");
      }

      if (logger != null) {
        logger.log(true, "CollisionTag C_CTLR", "dataManagerListener ", " onCollisionComplete");

      }
    }
  };


  /**
   * Creates a collision detection module.
   */
  public CollisionDetectionEngine(DiagnosticLogger logger, CollisionConfig config,
                                  DataProcessor processor) {
    // The listener fields are initializers, so they already exist when the detector and
    // corroboration manager are built with them below; no data manager is created here.
    this.logger = logger;
    this.config = config;
    this.processor = processor;

    this.memsDetector = new MemsCollisionDetector(memsEventListener, this.config, this.logger, this.processor);

    this.corroborationManager = new CorroborationManager(corroborationCallback, this.config, this.logger, this.processor);
  }

  /**
   * Returns how far number sits above newNumber as a fraction of newNumber: (20 − 15) / 15 ≈
   * 0.333. A newNumber of 0 gives infinity or NaN under double division, with no exception.
   */
  private double relativeChange(double number, double newNumber) {
    return (number - newNumber) / newNumber;
  }

  /**
   * Maps z1, scaled to units of g, through a logistic curve to a value from 0 to 1. Example with
   * beta0 = −2 and beta1 = 1: z1 = 19.6133 gives a logit of −2 + 19.6133 / 9.80665 = 0, so the
   * result is 0.5.
   */
  private float logisticConfidence(float z1) {
    // Coefficients
    double beta0 = config.getBeta0Old();
    double beta1 = config.getBeta1Old();

    // Logistic function of z1 scaled by 1/g
    double logit = beta0 + beta1 * Math.pow(9.806650161743164, -1) * z1;
    // The exponential is cast to float before 1 is added, so a very large exponent becomes float
    // infinity and the result becomes 0.
    float probability = 1 / (1 + (float) Math.exp(-logit));

    return probability;
  }

  /**
   * Computes the old L1 score from the frame queue and, as a side effect, records on motion the
   * frame and accelerometer samples it chose. With getIfAccelMax the highest-scoring frame wins,
   * and ties keep the earlier one; otherwise only the head frame is scored. An empty queue returns
   * 0 with a null frame in the first mode, while element() throws NoSuchElementException in the
   * second.
   */
  private float getMemsTriggerConfidence(MotionState motion) {

    float memsTriggerL1 = 0f;
    Queue<SensorFrame> featuresQueue = motion.getFrameQueue();

    if (logger != null) {
      logger.log("CollisionTag C_CTLR", "getMemsTriggerConfidence_oldL1", "featuresQueue size = " + featuresQueue.size());
    }

    if (config.getIfAccelMax()) {
      SensorFrame currentFrame = null;

      for (SensorFrame current : featuresQueue) {
        float z1 = current.getValues().get(DefaultLocale.FeatureKey.Z1.name());
        float confidence = logisticConfidence(z1);

        if (logger != null) {
          logger.log("CollisionTag C_CTLR", "getMemsTriggerConfidence_oldL1", "L1 confidence = " + confidence);
        }

        // The strict comparison against a start of 0 means a frame scoring exactly 0 is never
        // chosen; if all frames score 0, the current frame is set to null.
        if (confidence > memsTriggerL1) {
          motion.setAccelSamples(current.getAccelSamples());
          currentFrame = current;
          memsTriggerL1 = confidence;
        }
      }

      motion.setCurrentFrame(currentFrame);

    } else {
      float z1 = featuresQueue.element().getValues().get(DefaultLocale.FeatureKey.Z1.name());
      memsTriggerL1 = logisticConfidence(z1);
      motion.setAccelSamples(featuresQueue.element().getAccelSamples());
      motion.setCurrentFrame(featuresQueue.element());

      if (logger != null) {
        logger.log("CollisionTag C_CTLR", "getMemsTriggerConfidence_oldL1", "L1 confidence = " + memsTriggerL1 + " isAccelMax = " + config.getIfAccelMax());
      }
    }

    if (logger != null) {
      logger.log("CollisionTag C_CTLR", "getMemsTriggerConfidence_oldL1", "Max L1 confidence = " + memsTriggerL1);
    }
    logger.log("Max L1 confidence = " + memsTriggerL1 + "\n");

    return memsTriggerL1;
  }

  /**
   * Uses the same selection as getMemsTriggerConfidence, but scores each whole frame with
   * ConfidenceScorer.logisticProbability and logs its Z features. calculateConfidence calls this
   * second, so the frame and samples it stores on motion replace those chosen by the old score
   * whenever the two pick different frames.
   */
  private float getNewL1Confidence(MotionState motion) {

    float confidenceL1 = 0f;
    Queue<SensorFrame> featuresQueue = motion.getFrameQueue();
    if (config.getIfAccelMax()) {
      SensorFrame currentFrame = null;

      for (SensorFrame current : featuresQueue) {
        float confidence = ConfidenceScorer.logisticProbability(current, config);
        logZFeatures(current, confidence);
        if (confidence > confidenceL1) {
          motion.setAccelSamples(current.getAccelSamples());
          currentFrame = current;
          confidenceL1 = confidence;
        }
      }

      motion.setCurrentFrame(currentFrame);

    } else {
      confidenceL1 = ConfidenceScorer.logisticProbability(featuresQueue.element(), config);
      motion.setAccelSamples(featuresQueue.element().getAccelSamples());
      motion.setCurrentFrame(featuresQueue.element());
      logZFeatures(featuresQueue.element(), confidenceL1);

    }

    logger.log(true, "CollisionTag C_CTLR", "getNewL1Confidence", "Max New L1 confidence = " + confidenceL1 + "\n");
    logger.log("CollisionTag Max New L1 Confidence: " + confidenceL1 + "\n");

    return confidenceL1;
  }

  /**
   * Turns the TelematicsSkiFilter verdict into 1 or 0. L2 and the six-second accelerometer list,
   * which is null outside legacy mode, are passed through unchanged.
   */
  private float getTelematicsSkiConfidence(MotionState motion, GpsReading tripStartLocation, List<GpsReading> filteredLocations,
                                           List<AccelerometerReading> sixSecAccelObjList, float l2) {
    boolean isTelematicsSki = new TelematicsSkiFilter().classifyTelematicsSki(motion, tripStartLocation, filteredLocations, sixSecAccelObjList, logger, l2, config);

    if (logger != null) {
      logger.log(true, "CollisionTag C_CTLR", "getTelematicsSkiConfidence", "is it a Telematics Ski trip = " + isTelematicsSki);
    }
    return isTelematicsSki ? 1f : 0f;
  }

  /**
   * Reports 1 when GeoSpatialFilter matches the start and last locations for the ROLLER_COASTER
   * key, else 0.
   */
  private float getGeoSpatialRollerConfidence(GpsReading tripStartLocation, GpsReading lastLocation) {
    if (logger != null) {
      logger.log("CollisionTag C_CTLR", "getGeoSpatialRollerFilerConfidence", "Begin");
    }

    boolean isRollerCoaster = new GeoSpatialFilter().isGeoSpatialMatch(tripStartLocation, lastLocation, logger, "ROLLER_COASTER");

    if (logger != null) {
      logger.log(true, "CollisionTag C_CTLR", "getGeoSpatialRollerFilerConfidence", "is it a GeoSpatial Roller Coaster trip= " + isRollerCoaster);
    }
    return isRollerCoaster ? 1.0F : 0f;
  }

  /**
   * Reports 1 when GeoSpatialFilter matches the start and last locations for the SKI key, else 0.
   */
  private float getGeoSpatialSkiConfidence(GpsReading tripStartLocation, GpsReading lastLocation) {
    if (logger != null) {
      logger.log("CollisionTag C_CTLR", "getGeoSpatialSkiConfidence", "Begin");
    }

    boolean isSki = new GeoSpatialFilter().isGeoSpatialMatch(tripStartLocation, lastLocation, logger, "SKI");

    if (logger != null) {
      logger.log(true, "CollisionTag C_CTLR", "getGeoSpatialSkiConfidence", "is it a GeoSpatial Ski trip= " + isSki);
    }
    return isSki ? 1.0F : 0f;
  }

  /**
   * Returns 1 when GpsSpeedCorrelation judges the merged GPS list, measured from the trip start
   * time, to be a roller coaster ride. The time gap, correlation and maximum speed range it
   * computed are written to both the plain and the flagged log.
   */
  private float getRollerCoasterConfidence(List<GpsReading> collisionLocationBeanData, long tripStartTime) {
    if (logger != null) {
      logger.log(true, "CollisionTag C_CTLR", "getRollerCoasterConfidence", "collisionLocationBeanData data size = " + collisionLocationBeanData.size());
    }

    GpsSpeedCorrelation locationFilter = new GpsSpeedCorrelation();
    boolean isRollerCoaster = locationFilter.evaluate(collisionLocationBeanData, tripStartTime, config);

    if (logger != null) {
      logger.log("CollisionTag Roller coaster filter: the elapsed time from trip start to the last point in the GPS array is " + locationFilter.getTimeGapSeconds() + "  seconds\n" +
              "Roller coaster filter: coeff = " + locationFilter.getCorrelation() + ".  maxSumAbsSpeedDiff= " + locationFilter.getMaxSpeedRange() + "\n");
    }

    if (logger != null) {
      logger.log(true, "CollisionTag C_CTLR", "getRollerCoasterConfidence", "Roller coaster filter: the elapsed time from trip start to the last point in the GPS array is " + locationFilter.getTimeGapSeconds() + " seconds\n" +
              "Roller coaster filter: coeff = " + locationFilter.getCorrelation() + ".  maxSumAbsSpeedDiff= " + locationFilter.getMaxSpeedRange());
    }

    if (logger != null) {
      logger.log(true, "CollisionTag C_CTLR", "getRollerCoasterConfidence", "is it a Roller Coaster trip= " + isRollerCoaster);

    }
    return isRollerCoaster ? 1.0F : 0f;
  }

  /**
   * Scores 1 when enough GPS points around the impact look anomalous, else defers to
   * getGpsAnomalyV2. It derives speeds from consecutive points and smooths them with an
   * exponential moving average. Each speed's relative change from that average is written onto the
   * list's points, and window points at or above the anomaly ratio are counted. Fewer than two
   * points, or fewer than two usable speeds, return 0 without trying version 2.
   */
  private float getPostCollisionGpsAnomaly(List<GpsReading> corroborationLocationBeanData, MotionState motion) {

    float lPostEventGPSAnomaly = 0f;
    if (corroborationLocationBeanData == null || corroborationLocationBeanData.size() < 2) {
      return lPostEventGPSAnomaly;
    }

    boolean anomalyIsTrue3 = false;
    List<GpsReading> corroborationWindowList;
    List<Double> consecutiveSpeeds = new ArrayList<>();
    List<Double> consecutiveEMWA = new ArrayList<>();
    int countGpsAnomaly = 0;

    // Only GPS points received up to 5 seconds after the post-event delay are used for consecutive speeds.
    long actualCutoffForSpeed = motion.getTimestamp() + ((long) config.getDelayAfterMemsEvent() * 1000L) + 5000L;

    // The pair i − 1, i is kept when point i arrived by the cutoff. Example: an impact at 100000
    // ms with a 10 s delay gives a cutoff of 115000 ms, so a point received at 116000 ms adds no
    // speed. The loop does not stop at the first late point; each pair is tested on its own.
    for (int i = 1; i < corroborationLocationBeanData.size(); i++) {
      if (corroborationLocationBeanData.get(i).getTimeReceived() <= actualCutoffForSpeed) {

        double distDiffMetres = TripUtils.distanceBetween(
                corroborationLocationBeanData.get(i), corroborationLocationBeanData.get(i - 1));
        consecutiveSpeeds.add(TripUtils.computeRate(
                corroborationLocationBeanData.get(i), corroborationLocationBeanData.get(i - 1), distDiffMetres));
      }
    }

    if (consecutiveSpeeds.size() < 2) {
      logger.log(true, "C_CTLR", "getPostCollisionGPSAnomaly", "consecutiveSpeeds size = " + consecutiveSpeeds.size() + " cannot run GPS anomaly filter");
      return lPostEventGPSAnomaly;
    }

    // The average starts at the first speed, so the first relative change is always 0, or NaN if
    // that speed is 0.
    consecutiveEMWA.add(consecutiveSpeeds.get(0));
    double cgs = relativeChange(consecutiveSpeeds.get(0), consecutiveEMWA.get(0));
    corroborationLocationBeanData.get(0).setCalculatedSpeed(cgs);

    // Each step blends the previous average with the new speed by getAlphaAnomalyGps. Example with
    // alpha 0.5 and speeds 10 and 20: the average becomes 15, and the relative change written to
    // point 1 is (20 − 15) / 15 ≈ 0.333.
    for (int i = 1; i < consecutiveSpeeds.size(); i++) {
      consecutiveEMWA.add((1 - config.getAlphaAnomalyGps()) * consecutiveEMWA.get(i - 1) + config.getAlphaAnomalyGps() * consecutiveSpeeds.get(i));
      cgs = relativeChange(consecutiveSpeeds.get(i), consecutiveEMWA.get(i));
      corroborationLocationBeanData.get(i).setCalculatedSpeed(cgs);
    }

    logger.log("C_CTLR", "getPostCollisionGPSAnomaly", "consecutiveEMWA size = " + consecutiveEMWA.size());

    // The window is chosen by TripUtils from the full point list, using the impact time and both
    // configured delays converted to milliseconds.
    corroborationWindowList = TripUtils.getDecelerationWindowForAnomaly(corroborationLocationBeanData, (long) (config.getDelayBeforeMemsEvent() * 1000L), motion.getTimestamp(), (long) (config.getDelayAfterMemsEvent() * 1000L), logger);

    logger.log("C_CTLR", "getPostCollisionGPSAnomaly", "corroborationWindowList size = " + corroborationWindowList.size());

    // Counts points whose getSpeedMph is at least getAnomalyRatioGps; reaching getAnomalyCountGps
    // of them sets the score to 1 outright.
    for (GpsReading corroborationLocation : corroborationWindowList) {
      if (corroborationLocation.getSpeedMph() >= config.getAnomalyRatioGps()) {
        countGpsAnomaly = countGpsAnomaly + 1;
      }
    }

    // Reports the speed count plus one as the points used, since each speed comes from a pair of
    // consecutive points.
    String gpsOutputText = "GPS anomaly filter: number of GPS points used in GPS anomaly detection = " + (consecutiveSpeeds.size() + 1) +
            ". Number of GPS points present in GPS corroboration window = " + corroborationWindowList.size() +
            ". Number of GPS points with anomaly = " + countGpsAnomaly +
            ".";

    logger.log(true, "C_CTLR", "getPostCollisionGPSAnomaly", gpsOutputText);
    logger.log(gpsOutputText + "\n");

    if (countGpsAnomaly >= config.getAnomalyCountGps()) {
      anomalyIsTrue3 = true;
    }

    if (anomalyIsTrue3) {
      lPostEventGPSAnomaly = 1.0F;
    } else {
      lPostEventGPSAnomaly = getGpsAnomalyV2(corroborationLocationBeanData, motion.getTimestamp());
    }

    return lPostEventGPSAnomaly;
  }

  /**
   * Runs GpsAnomalyV2 and, unless that returned exactly 1 or the GMM switch is off, replaces its
   * result with the GpsAnomalyGmm score, which may be higher or lower. corroborationWindowList
   * starts empty here, and the same instance is handed to the GMM step, so the GMM sees whatever
   * determineGpsAnomalyV2 left in it.
   */
  private float getGpsAnomalyV2(List<GpsReading> corroborationLocationBeanData, long collisionStartTime) {

    List<GpsReading> corroborationWindowList = new ArrayList<>();
    float gpsAnomalyV2Confidence;

    GpsAnomalyV2 gpsAnomalyV2 = new GpsAnomalyV2();
    gpsAnomalyV2Confidence = gpsAnomalyV2.determineGpsAnomalyV2(corroborationLocationBeanData, collisionStartTime,
            config, logger, corroborationWindowList);

    String gpsOutputText = "GPS anomaly filter v2: " +
            "Number of GPS points with speed greater than 25 mph = " + gpsAnomalyV2.getHighSpeedCount() +
            ". Number of GPS points used in GPS anomaly detection = " + gpsAnomalyV2.getTotalCount() +
            ". Speed diff between Haversine and GPS speed = " + gpsAnomalyV2.getMaxDeviation();

    if (logger != null) {
      logger.log("CollisionTag C_CTLR", "getGPSAnomalyV2", " gpsAnomalyV2Confidence Module1 = " + gpsAnomalyV2Confidence);
    }

    if (gpsAnomalyV2Confidence != 1.0f && config.getIfGpsGmm()) {

      GpsAnomalyGmm gpsAnomalyGmm = new GpsAnomalyGmm();
      gpsAnomalyV2Confidence = gpsAnomalyGmm.determineGpsAnomalyGmm(
              corroborationWindowList, config, logger);

      if (logger != null) {
        logger.log("CollisionTag C_CTLR", "getGPSAnomalyV2", " gpsAnomalyV2Confidence GMM = " + gpsAnomalyV2Confidence);
      }

      gpsOutputText = gpsOutputText +
              ". GMM score1 = " + gpsAnomalyGmm.getG1Score() +
              ". GMM score2 = " + gpsAnomalyGmm.getG2Score();
    } else {
      // Placeholders keep the log line the same shape when the GMM step is skipped.
      gpsOutputText = gpsOutputText +
              ". GMM score1 =  . GMM score2 =  .";
    }

    if (logger != null) {
      logger.log(true, "CollisionTag C_CTLR", "getGPSAnomalyV2", gpsOutputText);
      logger.log(gpsOutputText + "\n");
    }

    return gpsAnomalyV2Confidence;
  }


  /**
   * Produces L2. A heading of exactly −1 counts as no GPS and returns the fixed getL2NoGps value.
   * Otherwise the result is a logistic of gamma0 + gammaV · maxAccel + gammaA · heading. Example:
   * gamma0 = −1, gammaV = 0.5, gammaA = 0 and maxAccel = 2 give a logit of 0 and an L2 of 0.5.
   */
  private float getGpsDerivedAccelerationRateConfidence(

          MotionState motion
  ) {

    float confidence_l2;

    if (motion.getHeading() == -1.0F) {
      confidence_l2 = config.getL2NoGps();

      if (logger != null) {
        logger.log("CollisionTag C_CTLR", "getGPSDerivedAccelerationRateConfidence", " confidence L2_WHEN_NO_GPS= " + confidence_l2);
      }

    } else {
      float l2ThetaGamma0Value = config.getGamma0();
      float l2ThetaGammaVValue = config.getGammaV();
      float l2ThetaGammaGammaAValue = config.getGammaA();

      // Logistic function
      float logit = l2ThetaGamma0Value + (l2ThetaGammaVValue * motion.getMaxAccel()) + (l2ThetaGammaGammaAValue * motion.getHeading());
      confidence_l2 = (float) (1.0 / (1.0 + Math.exp(-logit)));

      if (logger != null) {
        logger.log("CollisionTag C_CTLR", "getGPSDerivedAccelerationRateConfidence", " confidence = " + confidence_l2);
      }
    }

    return confidence_l2;
  }

  /**
   * Returns the data manager's six-second accelerometer list, or null when no data manager exists;
   * both callers accept null.
   */
  private List<AccelerometerReading> getSixSecAccel() {

    List<AccelerometerReading> sixSecAccel = null;

    if (dataManager != null) {
      sixSecAccel = dataManager.getSixSecAccel();
    }

    return sixSecAccel;
  }

  /**
   * Copies the motion state, corroboration location and final confidence into a TripSummary2. The
   * coordinates go in the category and the provider in the label. Max acceleration, average speed
   * and peak speed go as strings into version and both addresses, and the heading into max speed.
   * Returns null when either input is null, which calculateConfidence logs and skips.
   */
  private TripSummary2 buildCollisionEvent(MotionState motion, LocationFix location, float confidence) {


    TripSummary2 collisionEventBean = null;

    if (logger != null) {
      logger.log("CollisionTag C_CTLR", "getCollisionEventObject", "adding collision event to list start");
    }

    if (motion != null && location != null) {

      collisionEventBean = new TripSummary2();
      collisionEventBean.setSampleCount(2);
      collisionEventBean.setEventCount(201);
      collisionEventBean.setDeviceId(tripId);
      collisionEventBean.setStartMillis(motion.getTimestamp());
      collisionEventBean.setEndMillis(location.getTimestamp());
      // Without a last GPS point, the category stays unset and the speed bucket is computed from
      // −1.
      if (motion.getLastGpsPoint() != null) {
        collisionEventBean.setCategory(motion.getLastGpsPoint().getLatitude() + "," + motion.getLastGpsPoint().getLongitude());
      }
      collisionEventBean.setLabel(location.getProvider());
      float speed = motion.getLastGpsPoint() != null ? motion.getLastGpsPoint().getSpeed().floatValue() : -1;
      collisionEventBean.setScore(TripUtils.speedBucket(speed));
      collisionEventBean.setVersion(String.valueOf(motion.getMaxAccel()));
      collisionEventBean.setStartAddress(String.valueOf(motion.getAvgSpeed()));
      collisionEventBean.setEndAddress(String.valueOf(motion.getPeakSpeed()));
      collisionEventBean.setMaxSpeed(motion.getHeading());
      // A positive accuracy goes through kilometersToMiles; zero or negative values are stored as
      // they are.
      if (location.getHorizontalAccuracy() > 0) {
        collisionEventBean.setAvgSpeed(TripUtils.kilometersToMiles((float) location.getHorizontalAccuracy()));
      } else {
        collisionEventBean.setAvgSpeed((float) location.getHorizontalAccuracy());
      }
      // The motion distance is stored multiplied by 1000.
      collisionEventBean.setTotalDistance(motion.getDistance() * 1000.0);
      collisionEventBean.setConfidence(confidence);

      if (logger != null) {
        logger.log("CollisionTag C_CTLR", "getCollisionEventObject", "adding collision event to list end");
      }
    }

    return (collisionEventBean);
  }

  /**
   * True when the impact falls within getCollSuppressionTime seconds of the trip start and the
   * speed variance is at most getCollSuppressionSpeed. Example: a 60 s limit allows 60000 ms, so
   * an impact 45000 ms after start with low enough variance is suppressed. A negative gap, from an
   * impact stamped before the start, also passes the time test. The gap is left in
   * suppressDeltaMillis for the caller's log line.
   */
  private boolean isSuppressedCollision(long tripStartTime, MotionState motion) {

    boolean suppressedCollision = false;

    long impactTime = motion.getTimestamp();
    long deltaTime = impactTime - tripStartTime;

    suppressDeltaMillis = deltaTime;

    if (logger != null) {
      logger.log("CollisionTag C_CTLR", "checkForSuppressCollisionEvent", " DeltaTime = " + suppressDeltaMillis + ", tripStartTime = " + tripStartTime + ", EventStartTime =" + motion.getTimestamp()
              + ", initial speed =" + motion.getSpeedVariance());
    }

    if ((suppressDeltaMillis <= config.getCollSuppressionTime() * 1000) && (motion.getSpeedVariance() <= config.getCollSuppressionSpeed())) {
      suppressedCollision = true;
    }

    return suppressedCollision;
  }

  /**
   * Sorts the six-second list in place by magnitude, takes the median, and reports true, logged as
   * an anomaly, when the median exceeds the configured limit in g. Null or empty input returns
   * false.
   */
  private boolean checkPostCollisionAccelerometerAnomaly(List<AccelerometerReading> sixSecAccel) {

    boolean accelIsNotAnomaly = false;

    if (sixSecAccel == null || sixSecAccel.size() == 0) {
      return accelIsNotAnomaly;
    }

    // Sort list of accel objects by accel magnitude value
    Collections.sort(sixSecAccel, new Comparator<AccelerometerReading>() {

      @Override
      public int compare(AccelerometerReading digeacc1, AccelerometerReading digeacc2) {
        // Orders readings by ascending magnitude, so the median can be read from the middle of the
        // list.
        return compareSamples(digeacc1, digeacc2);
      }

      public int compareSamples(AccelerometerReading digeacc1, AccelerometerReading digeacc2) {

        if (digeacc1.getMagnitude() > digeacc2.getMagnitude()) {
          return 1;
        } else if (digeacc1.getMagnitude() < digeacc2.getMagnitude()) {
          return -1;
        } else {
          return 0;
        }
      }
    });

    int size = sixSecAccel.size();
    // For even sizes the two middle entries are averaged: size 4 uses indices 2 and 1, while size
    // 5 uses index 2 alone.
    float median = size % 2 == 0 ? (sixSecAccel.get(size / 2).getMagnitude() + sixSecAccel.get((size - 1) / 2).getMagnitude()) / 2 : sixSecAccel.get(size / 2).getMagnitude();

    // Limit is given in units of g
    if (median > (config.getLimitAnomaly() * 9.806650161743164)) {
      // The limit is multiplied by 9.80665 before the comparison, so a limit of 1.5 compares
      // against about 14.71.
      accelIsNotAnomaly = true;
    }

    if (accelIsNotAnomaly == true) {
      logger.log(true, "CollisionTag C_CTLR", "checkPostCollisionAccelerometerAnomaly", "Post Collision Accelerometer Anomaly detected.");

      logger.log("CollisionTag : " + "Post Collision Accelerometer Anomaly detected.");
    }

    return accelIsNotAnomaly;
  }

  /**
   * Flattens the scores that calculateConfidence packed into the sample. Indices 0 to 8 hold the
   * chosen L1, L2, L3, L4, L5, L6, old L1, new L1 and L9; the total kept in gyroX is not copied. A
   * null sample yields null, which is passed on to toTripEventRecord.
   */
  private float[] getEventConfidenceOutput(SensorSample collisionConfidenceInfo) {

    float[] eventConfidenceOutPut = null;

    if (collisionConfidenceInfo != null) {
      eventConfidenceOutPut = new float[9];
      eventConfidenceOutPut[0] = collisionConfidenceInfo.getAccelX();
      eventConfidenceOutPut[1] = collisionConfidenceInfo.getAccelY();
      eventConfidenceOutPut[2] = collisionConfidenceInfo.getAccelZ();
      eventConfidenceOutPut[3] = collisionConfidenceInfo.getGyroY();
      eventConfidenceOutPut[4] = collisionConfidenceInfo.getGyroZ();
      eventConfidenceOutPut[5] = collisionConfidenceInfo.getMagX();
      eventConfidenceOutPut[6] = collisionConfidenceInfo.getMagY();
      eventConfidenceOutPut[7] = collisionConfidenceInfo.getMagZ();
      eventConfidenceOutPut[8] = collisionConfidenceInfo.getPressure();
    } else {
      if (logger != null) {
        logger.log(true, "CollisionTag C_CTLR", "getEventConfidenceOutPut", "CollisionConfidenceInfo is null");

      }
    }

    return eventConfidenceOutPut;
  }

  /**
   * Writes Z1 to Z5 of the frame, with its L1 score, to both the flagged and the plain log.
   */
  private void logZFeatures(SensorFrame frameData, float newL1) {

    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(" MEMS Trigger Features " + DefaultLocale.FeatureKey.Z1.name() + " = " + frameData.getValues().get(DefaultLocale.FeatureKey.Z1.name())
            + ", " + DefaultLocale.FeatureKey.Z2.name() + " = " + frameData.getValues().get(DefaultLocale.FeatureKey.Z2.name())
            + ", " + DefaultLocale.FeatureKey.Z3.name() + " = " + frameData.getValues().get(DefaultLocale.FeatureKey.Z3.name())
            + ", " + DefaultLocale.FeatureKey.Z4.name() + " = " + frameData.getValues().get(DefaultLocale.FeatureKey.Z4.name())
            + ", " + DefaultLocale.FeatureKey.Z5.name() + " = " + frameData.getValues().get(DefaultLocale.FeatureKey.Z5.name())
            + ",  New L1 = " + newL1
            + "\n");
    logger.log(true, "CollisionTag C_CTLR", "printZFeatures", localStringBuilder.toString());
    logger.log(localStringBuilder.toString());

  }

  /**
   * Writes a multi-line event report with each line stamped with the current wall-clock time; a
   * null event writes nothing.
   */
  private void logCollisionEvent(DrivingEvent2 collisionEventInfoEx) {
    if (collisionEventInfoEx != null) {
      StringBuilder localStringBuilder = new StringBuilder();

      localStringBuilder.append("     Event Detected \n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    COLLISION EVENT ").append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      tripID :").append(collisionEventInfoEx.getLabel()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Event type: ").append(collisionEventInfoEx.getType()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Start Time: ").append(collisionEventInfoEx.getStartTs()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      End Time: ").append(collisionEventInfoEx.getEndTs()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Start Location: ").append(collisionEventInfoEx.getStartLocation()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      End Location: ").append(collisionEventInfoEx.getEndLocation()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Duration: ").append(collisionEventInfoEx.getDuration()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      GPS Strength: ").append(collisionEventInfoEx.getGpsSignalStrength()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Sensor Type: ").append(collisionEventInfoEx.getDetectionMethod()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Sample Speed: ").append(collisionEventInfoEx.getSampleSpeed()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Speed Change: ").append(collisionEventInfoEx.getSpeedChange()).append("\n")

              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Sensor Start Reading: ").append(collisionEventInfoEx.getStartSpeed()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Sensor End Reading: ").append(collisionEventInfoEx.getEndSpeed()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Miles Driven: ").append(collisionEventInfoEx.getMilesDriven()).append("\n")
              .append(TripUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":      Event Confidence: ").append(collisionEventInfoEx.getConfidence()).append("\n")
              .append("\n");

      if (logger != null) {
        logger.log(localStringBuilder.toString());
      }
    }
  }

  /**
   * Produces the event's final confidence and the snapshot handed to the data manager. Old and new
   * L1 come first, then L2 and the corroboration result that yields L3. Next the GPS lists are
   * merged, the filters set L4 to L6, and a chain picks the total in this order: roller coaster,
   * ski, GPS anomaly, early-trip suppression, accelerometer anomaly, L3 equal to getPNeither,
   * new-L1 failure, new-L1 pass, then the default. An ensemble check may then lower the total. A
   * null motion state or GPS list, or any exception, returns null and records nothing.
   */
  private TripSnapshot calculateConfidence(MotionState memsEventInfo, List<AccelerometerReading> memsAccelSamples, List<GpsReading> magnitudeGPS, List<GpsReading> resultantMagnitudeGPS) {

    if (logger != null) {

      logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "confidence calculation begin");
    }

    SensorSample confidenceInfo = new SensorSample();
    TripSnapshot confidenceInfo_locations = new TripSnapshot();

    float lTOT = 0.0f;
    float l1 = 0.0f;
    float newL1 = 0.0f;
    float l2 = 0.0f;
    float l3 = 0.0f;
    float l4 = 0.0f;
    float l5 = 0.0f;
    float l6 = 0.0f;
    float l9 = 0.0f;

    try {

      if (memsEventInfo != null && magnitudeGPS != null && resultantMagnitudeGPS != null) {

        // old l1 calculation begin
        l1 = getMemsTriggerConfidence(memsEventInfo);
        // old l1 end

        newL1 = getNewL1Confidence(memsEventInfo);

        // new l1 calculation begin

        float max = 0;
        // With getIfNewL1, the larger of the two L1 scores is used from here on, and logged as the
        // L1 confidence; otherwise only the old one is used.
        if (config.getIfNewL1()) {
          max = Math.max(l1, newL1);
        } else {
          max = l1;
        }
        // new l1 end

        l2 = getGpsDerivedAccelerationRateConfidence(memsEventInfo);
        // The calculator sees only resultantMagnitudeGPS, with the chosen L1 and L2. Afterwards
        // that list is appended to the caller's magnitudeGPS, so every later filter and the
        // returned snapshot use the combined list.
        LocationFix corroborationResult = new CorroborationCalculator(logger, config).calculate(max, l2, resultantMagnitudeGPS);
        l3 = corroborationResult.getAccuracy();

        if (logger != null) {
          logger.log("CollisionTag C_CTLR", "calculateConfidence", "gpsTrailCorroborationConfidence = " + l3);
        }

        /* Add the trip data to the corroboration list */
        magnitudeGPS.addAll(resultantMagnitudeGPS);

        // get 6 sec accel array list
        List<AccelerometerReading> sixSecAccelObjList = getSixSecAccel();

        // geo spatial filter roller coaster confidence
        l4 = getGeoSpatialRollerConfidence(tripStartLocation, memsEventInfo.getLastGpsPoint());

        // Checks stop at the first hit. The speed-correlation roller test runs only without a
        // geospatial roller match. The ski tests run only when neither roller test returned 1, and
        // the telematics one only after the geospatial ski test failed. A null tripStartLocation
        // throws at getTimeReceived and ends in the catch below.
        if (l4 == 0) {
          // roller coaster confidence gps speed correlation
          l4 = getRollerCoasterConfidence(magnitudeGPS, tripStartLocation.getTimeReceived());

          if (l4 != 1.0F) {
            // geo spatial filter ski confidence
            l5 = getGeoSpatialSkiConfidence(tripStartLocation, memsEventInfo.getLastGpsPoint());

            // telematics ski confidence
            if (l5 == 0) {
              l5 = getTelematicsSkiConfidence(memsEventInfo, tripStartLocation, magnitudeGPS, sixSecAccelObjList, l2);
            }
          }
        }


        // L6 is computed on every event, even when a roller or ski result will decide the total.
        l6 = getPostCollisionGpsAnomaly(magnitudeGPS, memsEventInfo);


        // Each override in this chain replaces the blended score with a fixed probability from the
        // config.
        if (l4 == 1.0F) {
          lTOT = config.getPRollerCoaster();

          if (logger != null) {
            logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "Roller coaster is true,hence setting total confidence as roller coaster");
          }

        } else if (l5 == 1) {
          lTOT = config.getPSki();

          if (logger != null) {
            logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "Ski is true,hence setting total confidence as Ski");
          }

        } else if (l6 == 1.0f) {
          lTOT = config.getPGpsAnomaly();

          if (logger != null) {
            logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "GPS anomaly is true,hence setting total confidence as P_GPS_ANOMALY");
          }

        } else if (isSuppressedCollision(tripStartLocation.getTimeReceived(), memsEventInfo)) {
          // Suppression caps the blended score: with getPCollSuppression at 0.1 and max · L2 · L3
          // = 0.36 the total is 0.1, while a blend of 0.05 stays 0.05.
          lTOT = Math.min(config.getPCollSuppression(), max * l2 * l3);

          String suppressCollisionEventTextLine = "Collision event confidence was suppressed since the impact time was " + suppressDeltaMillis
                  + " milliseconds from the trip start and lTOT has been set to " + lTOT;

          if (logger != null) {
            logger.log("CollisionTag " + suppressCollisionEventTextLine + "\n");
            logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", suppressCollisionEventTextLine);

          }
          suppressDeltaMillis = 0L;

        } else if (checkPostCollisionAccelerometerAnomaly(sixSecAccelObjList)) {
          // Reached only when suppression did not apply, so the sort and median in this check run
          // only for such events.
          lTOT = config.getPAccelAnomaly();

          if (logger != null) {
            logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "post collision accelerometer anomaly check, totalConfidence = " + lTOT);
          }
        } else if (l3 == config.getPNeither()) {
          // When L3 equals getPNeither exactly, the plain product of the three scores is used,
          // without the L3 rules below.
          lTOT = max * l2*l3;

          if (logger != null) {
            logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "Block 1, totalConfidence = " + lTOT);
          }

        } else if (config.getIfNewL1() && l1 > config.getL1Thres() && newL1 < config.getL1ThresNew()) {
          // Old L1 above its threshold while new L1 falls below its own counts as a new-L1 failure
          // and gets a fixed total.
          lTOT = config.getPNewL1Fail();

          if (logger != null) {
            logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "Block 2, totalConfidence = " + lTOT);
          }

        } else if (config.getIfNewL1() && l1 > config.getL1Thres() && newL1 >= config.getL1ThresNew()) {
          // Uses the plain product unless getIfNewL3 is on and L1 · L2 reaches getL1l2Thres. In
          // that case a strong L3 scales L1 · L2 by getPBothHigh, and a weak one gives
          // getPNewL3Fail. Example: L1 0.8, L2 0.9 and L3 0.5 give 0.72, and 0.36 without the
          // rule.
          float tempTot = max * l2;
          lTOT = tempTot * l3;
          if (config.getIfNewL3() && tempTot >= config.getL1l2Thres()) {

            if (l3 >= config.getPNewL3Thres()) {
              lTOT = tempTot * config.getPBothHigh();
            } else {
              lTOT = config.getPNewL3Fail();
            }
          }

          if (logger != null) {
            logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "Block 3, totalConfidence = " + lTOT);
          }

        } else {
          // Same formula as the block above; it covers the remaining cases, including every event
          // when getIfNewL1 is off.
          float tempTot = max * l2;
          lTOT = tempTot * l3;
          if (config.getIfNewL3() && tempTot >= config.getL1l2Thres()) {

            if (l3 >= config.getPNewL3Thres()) {
              lTOT = tempTot * config.getPBothHigh();
            } else {
              lTOT = config.getPNewL3Fail();
            }
          }

          if (logger != null) {
            logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "Block 4, totalConfidence = " + lTOT);
          }
        }

        // The ensemble runs after whichever branch set the total, overrides included, but only
        // when the total exceeds getPEnsembleThreshold and the switch is on. An L9 under the
        // cutoff replaces the total with getPEnsembleFail. When the ensemble is skipped, L9 stays
        // 0 in the output.
        if (lTOT > config.getPEnsembleThreshold() && config.getIfEnsemble()) {

          l9 = TripUtils.computeEnsembleConfidence(memsEventInfo, corroborationResult, config, logger);
          logger.log("CollisionTag C_CTLR", "calculateConfidence", "ensemble module l9 = " + l9);

          if (l9 < config.getEnsembleCutOff()) {
            lTOT = config.getPEnsembleFail();

            String ensembleSuppressionTextLine = "Collision event confidence was suppressed by the ensemble module since l9 = " + l9
                    + " was less than cutoff = " + config.getEnsembleCutOff();

            if (logger != null) {
              logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", ensembleSuppressionTextLine);
              logger.log("CollisionTag : " + ensembleSuppressionTextLine + "\n");
            }
          }

        } else {

          logger.log("CollisionTag C_CTLR", "calculateConfidence", "ensemble: total confidence < ensemble threshold or ifEnsemble is false");
        }

        if (logger != null) {
          logger.log("CollisionTag C_CTLR", "calculateConfidence", "totalConfidence = " + lTOT);
        }

        // The sample's sensor-named setters carry scores here, not readings;
        // getEventConfidenceOutput reads them back by the same mapping.
        confidenceInfo.setAccelX(max);
        confidenceInfo.setAccelY(l2);
        confidenceInfo.setAccelZ(l3);
        confidenceInfo.setGyroY(l4);
        confidenceInfo.setGyroZ(l5);
        confidenceInfo.setMagX(l6);
        confidenceInfo.setGyroX(lTOT);
        confidenceInfo.setMagY(l1);
        confidenceInfo.setMagZ(newL1);
        confidenceInfo.setPressure(l9);

        String collisionEventTextLine = "Collision event was detected with l1 confidence of " + max
                + ", l2 confidence of " + l2
                + ", l3 confidence of " + l3
                + ", l4 confidence of " + l4
                + ", l5 confidence of " + l5
                + ", l6 confidence of " + l6
                + " and total confidence of " + lTOT
                + "\n";

        if (logger != null) {
          logger.log("CollisionTag : " + collisionEventTextLine);
        }
        if (logger != null) {
          logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", collisionEventTextLine);

        }
        // A null corroboration location skips the event record but still returns the snapshot.
        TripSummary2 collisionEventBean = buildCollisionEvent(memsEventInfo, corroborationResult, lTOT);

        if (collisionEventBean != null) {
          if (events == null) {
            events = new ArrayList<>();
          }
          // The event is buffered, sent to the result listener, logged, and then turned into a
          // record with the score array; each record is appended to eventExRecords.
          events.add(collisionEventBean);

          DrivingEvent2 collisionEventInfoEx = TripUtils.toTripEventInfo(collisionEventBean, config.getTimeZoneName(), logger);
          if (resultListener != null) {
            resultListener.onResult(collisionEventInfoEx);
          } else {
            if (logger != null) {
              logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "mEventListener is null");
            }
          }

          logCollisionEvent(collisionEventInfoEx);
          float[] eventConfidenceOutPut = getEventConfidenceOutput(confidenceInfo);
          EventOutputRecord collisionEventInfoEx3 = TripUtils.toTripEventRecord(collisionEventInfoEx, eventConfidenceOutPut);
          if (logger != null) {
            logger.log("CollisionTag C_CTLR", "calculateConfidence()", "collisionEventInfoEx is : " + collisionEventInfoEx3);

          }
          eventExRecords.add(collisionEventInfoEx3);

        } else {
          if (logger != null) {
            logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "collisionEventBean is null");
          }
        }

        // The snapshot carries the score sample, the merged GPS list and the corroboration
        // location that sendCollisionData takes.
        confidenceInfo_locations.setSensorSample(confidenceInfo);
        confidenceInfo_locations.setGpsPoints(magnitudeGPS);
        confidenceInfo_locations.setLocation(corroborationResult);
        return confidenceInfo_locations;
      }
      else {

        if (logger != null) {
          logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "memsEventInfo, corroborationEventInfo null");
        }
        return null;
      }

    } catch (Exception clCalConfEx) {
      // Any exception, including a null dereference in a filter step, discards the event; the
      // callback then ends processing through onFinished.
      if (logger != null) {
        logger.log(true, "CollisionTag C_CTLR", "calculateConfidence", "Exception : " + clCalConfEx.getLocalizedMessage());
      }
      return null;
    }
  }

  /**
   * Clears the trip id and progress flag and drops all three components; only the data manager is
   * recreated by startCollisionDetection.
   */
  private void reset() {

    tripId = "";
    collisionInProgress = false;
    memsDetector = null;
    corroborationManager = null;
    dataManager = null;

  }

  /**
   * Stops each component that exists, logs if an event was still being processed, then resets. The
   * flag is read before reset clears it.
   */
  public void stopCollisionDetection() {

    if (memsDetector != null) {
      memsDetector.stopEvaluation();
    }

    if (dataManager != null) {
      dataManager.stopCollecting();
    }

    if (corroborationManager != null) {
      corroborationManager.stopCorroboration();
    }

    if (collisionInProgress == true) {
      if (logger != null) {
        logger.log(true, "CollisionTag C_CTLR", "stopCollisionDetection", "Collision evaluation is interrupted due to trip termination");
      }

    }

    reset();

    if (logger != null) {
      logger.log(true, "CollisionTag C_CTLR", "stopCollisionDetection", "collision detection stopped");
    }
  }

  /**
   * Forwards to an existing data manager at once; startCollisionDetection forwards it when it
   * creates one, so this call may come before or after start.
   */
  public void setSpeedListener(SpeedListener speedListener) {
    this.speedListener = speedListener;
    if (dataManager != null) {
      dataManager.setExchangeListener(speedListener);
    }
  }

  /**
   * Sets an application listener for results. Only one listener is allowed.
   *
   * @param resultListener receives each detected collision event
   */
  public void setResultListener(ResultListener resultListener) {
    // A later call replaces the earlier listener. With no listener set, events are still buffered,
    // and only a log line notes the missing listener.
    this.resultListener = resultListener;
  }

  /**
   * Starts collision detection for a trip.
   *
   * @param tripId identifies the trip the collected events belong to.
   */
  public void startCollisionDetection(String tripId) {

    // Clears per-trip state before starting the components, so no fix or suppression gap from an
    // earlier trip is carried over. It uses the detector and corroboration manager built by the
    // constructor.
    this.tripId = tripId;

    tripStartLocation = null;

    collisionInProgress = false;
    suppressDeltaMillis = 0L;

    memsDetector.startEvaluation();
    corroborationManager.startGpsCorroboration();

    // Only legacy mode uses a data manager; it is created once and reused for later trips until
    // reset drops it.
    if (config.isLegacyMode()) {
      if (dataManager == null) {
        dataManager = new CollisionDataManager(exchangeListener, config, processor, logger);
        dataManager.setExchangeListener(speedListener);
      }
      dataManager.startCollecting(tripId);
    }

    if (events != null) {
      events.clear();
    }

    // Records from the previous trip are discarded only here.
    eventExRecords = new ArrayList<>();

    if (logger != null) {
      logger.log(true, "CollisionTag C_CTLR", "startCollisionDetection", "collision detection started");
    }
  }

  /**
   * Acquire a copy of collision outputs and clean-up the buffer, so events are not duplicated.
   *
   * @return a non-null list possibly empty.
   */
  public List<TripSummary2> drainEvents() {
    // Returns a fresh list and empties the buffer, so each event is returned once.
    List<TripSummary2> copy = new ArrayList<>();
    if (events != null && events.size() > 0) {
      copy.addAll(events);
      events.clear();
    }
    return copy;
  }

  /**
   * Acquire a copy of the collision event records; the buffer itself is kept.
   *
   * @return a non-null list possibly empty.
   */
  public List<EventOutputRecord> drainEventExRecords() {
    // Unlike drainEvents, this keeps the buffer, so repeated calls return the same records plus
    // any new ones until the next start.
    List<EventOutputRecord> copy = new ArrayList<>();
    if (eventExRecords != null && eventExRecords.size() > 0) {
      if (logger != null) {
        logger.log("CollisionTag C_CTLR", "getCollisionEventExList()", "Ex List Size " + eventExRecords.size());

      }
      copy.addAll(eventExRecords);
    }
    return copy;
  }

  /**
   * Reflects collisionInProgress, which is also public and can be read directly.
   */
  public boolean isProcessing() {
    return collisionInProgress;
  }
}
