/*
 * Keeps the parameter set used for collision detection, checks incoming payloads and stores it
 * through DataStore. Incoming text goes setCollisionConfiguration → generateValidCollisionConfig,
 * which unwraps and Base64-decodes it, → parseCollisionConfiguration, which requires every key, →
 * applyCollisionConfiguration. That last step either updates the static cache and the current
 * stored string, or, while the engine manager reports mode 1, saves the string only as a pending
 * "latest" entry. updateCollisionConfiguration later turns that pending entry into the current one
 * and clears it. getCollisionConfiguration fills the static cache from the current stored string
 * the first time it is called. All three paths share the one static field and the two DataStore
 * entries.
 */
package com.selrator.coreEngine.InternalConfiguration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller in the process sees the same cached object and the same
 * two stored strings; there is no per-instance state.
 */
public class CollisionConfigManager {
    /**
     * Shared by getCollisionConfiguration and the non-mode-1 branch of
     * applyCollisionConfiguration; it stays null until one of them runs, and after that it is
     * never set back to null.
     */
    private static DrivingSettings cachedConfiguration = null;

    /**
     * Returns the cached collision configuration, loading it from the data store on first use.
     *
     * @param context the context
     * @return DrivingSettings Data object
     */
    public static DrivingSettings getCollisionConfiguration(Context context) {
        // Loading happens only while the cache is null; after the first call, the stored string is
        // never read here again, and only applyCollisionConfiguration can replace the cached
        // object.
        if (cachedConfiguration == null) {
            // The default object is cached before any loading, so callers always get a non-null
            // result. If the context is null or loading fails, this default stays cached, and
            // later calls with a valid context will not try the store again.
            cachedConfiguration = new DrivingSettings();
            if (context != null) {
                try {
                    // The stored string is the Gson output written by applyCollisionConfiguration,
                    // so it has the field layout of DrivingSettings.
                    String strConfig = DataStore.getCollisionConfiguration(context);
                    if (!TextUtils.isEmpty(strConfig)) {
                        // Parsing into a JSONObject first checks the syntax and makes an empty
                        // object detectable; malformed text throws JSONException, which the catch
                        // below logs while the default object stays cached.
                        JSONObject jsonObject = new JSONObject(strConfig);
                        // A stored "{}" has length 0, so the default object is kept rather than
                        // built by Gson from nothing.
                        if (jsonObject.length() > 0) {
                            final Gson gson = new Gson();
                            // Gson fills fields by name from the re-serialized text; unlike
                            // parseCollisionConfiguration, no key is required here, and keys that
                            // do not match a field are ignored.
                            cachedConfiguration = gson.fromJson(jsonObject.toString(), DrivingSettings.class);
                            Logger2.logWithTagAndDetail("CLSN_CONFIG_H",
                                    "getCollisionConfiguration", "CollisionConfiguration object fetched. Contents: " +
                                            cachedConfiguration.toString());
                        }
                    }
                } catch (Exception e) {
                    // Any failure from the store, the JSON parser or Gson ends here and leaves the
                    // default object from above as the cached value.
                    Logger2.logWithTagAndDetail("CLSN_CONFIG_H",
                            "getCollisionConfiguration", "Exception : " + e.getMessage());
                }
            } else {
                Logger2.logWithTagAndDetail("CLSN_CONFIG_H",
                        "getCollisionConfiguration", "Context null");
            }
        }
        // The same instance is handed to every caller, so a change a caller makes to it is seen by
        // all other callers until the cache is replaced.
        return cachedConfiguration;
    }

    /**
     * Reads every collision parameter from the JSON object; returns null if any key is missing or invalid.
     */
    private static DrivingSettings parseCollisionConfiguration(JSONObject jsonObject) {
        // Filled in one setter at a time; on any early return this partly filled object is dropped
        // and the caller gets null.
        DrivingSettings drivingSettings = new DrivingSettings();
        // Keys are checked in a fixed order, and the first missing key decides the null result, so
        // later keys are never looked at. Only the two exception types caught at the bottom are
        // turned into null.
        try {
            if (jsonObject.has("delayBeforeMemsEvent")) {
                // Reading through getString and then Float.valueOf accepts both a JSON number and
                // a numeric string: 2.5 and "2.5" both give 2.5f, while "abc" throws
                // NumberFormatException and gives null.
                drivingSettings.setDelayBeforeMemsEvent(Float.valueOf(jsonObject.getString("delayBeforeMemsEvent")));
            } else {
                return null;
            }
            if (jsonObject.has("delayAfterMemsEvent")) {
                drivingSettings.setDelayAfterMemsEvent(Float.valueOf(jsonObject.getString("delayAfterMemsEvent")));
            } else {
                return null;
            }
            if (jsonObject.has("minSpeedStartMemsEvent")) {
                drivingSettings.setMinSpeedStartMemsEvent(Float.valueOf(jsonObject.getString("minSpeedStartMemsEvent")));
            } else {
                return null;
            }
            if (jsonObject.has("maxSpeedStartMemsEvent")) {
                drivingSettings.setMaxSpeedStartMemsEvent(Float.valueOf(jsonObject.getString("maxSpeedStartMemsEvent")));
            } else {
                return null;
            }
            // This key and the double-typed ones that follow use org.json's getDouble, which also
            // turns numeric strings into numbers; a non-numeric value throws JSONException instead
            // of NumberFormatException.
            if (jsonObject.has("memsWindowDuration")) {
                drivingSettings.setMemsWindowDuration(jsonObject.getDouble("memsWindowDuration"));
            } else {
                return null;
            }
            if (jsonObject.has("minPointsInMemsWindow")) {
                // getInt is the only org.json integer accessor used; the other integer keys go
                // through Integer.valueOf on the string form.
                drivingSettings.setMinPointsInMemsWindow(jsonObject.getInt("minPointsInMemsWindow"));
            } else {
                return null;
            }
            if (jsonObject.has("percentageOfPointsAboveThreshold")) {
                drivingSettings.setPercentageOfPointsAboveThreshold(Float.valueOf(jsonObject.getString("percentageOfPointsAboveThreshold")));
            } else {
                return null;
            }
            if (jsonObject.has("accelerationMagnitudeThreshold")) {
                drivingSettings.setAccelerationMagnitudeThreshold(Float.valueOf(jsonObject.getString("accelerationMagnitudeThreshold")));
            } else {
                return null;
            }
            // The two keys ending in Old are read as doubles with getDouble, while beta0 to beta5
            // further down are parsed as floats from their string form.
            if (jsonObject.has("beta0Old")) {
                drivingSettings.setBeta0Old(jsonObject.getDouble("beta0Old"));
            } else {
                return null;
            }
            if (jsonObject.has("beta1Old")) {
                drivingSettings.setBeta1Old(jsonObject.getDouble("beta1Old"));
            } else {
                return null;
            }

            // From here to the end almost every key follows the same getString-then-Float.valueOf
            // pattern. Only d1 uses getDouble, and a few keys use Integer.valueOf.
            if (jsonObject.has("gamma0")) {
                drivingSettings.setGamma0(Float.valueOf(jsonObject.getString("gamma0")));
            } else {
                return null;
            }
            if (jsonObject.has("gammaV")) {
                drivingSettings.setGammaV(Float.valueOf(jsonObject.getString("gammaV")));
            } else {
                return null;
            }
            if (jsonObject.has("gammaA")) {
                drivingSettings.setGammaA(Float.valueOf(jsonObject.getString("gammaA")));
            } else {
                return null;
            }
            if (jsonObject.has("gammaP")) {
                drivingSettings.setGammaP(Float.valueOf(jsonObject.getString("gammaP")));
            } else {
                return null;
            }
            if (jsonObject.has("l2NoGps")) {
                drivingSettings.setL2NoGps(Float.valueOf(jsonObject.getString("l2NoGps")));
            } else {
                return null;
            }
            if (jsonObject.has("d1")) {
                drivingSettings.setD1(jsonObject.getDouble("d1"));
            } else {
                return null;
            }
            if (jsonObject.has("pBothLow")) {
                drivingSettings.setPBothLow(Float.valueOf(jsonObject.getString("pBothLow")));
            } else {
                return null;
            }
            if (jsonObject.has("pBothInt")) {
                drivingSettings.setPBothInt(Float.valueOf(jsonObject.getString("pBothInt")));
            } else {
                return null;
            }
            if (jsonObject.has("pBothHigh")) {
                drivingSettings.setPBothHigh(Float.valueOf(jsonObject.getString("pBothHigh")));
            } else {
                return null;
            }
            if (jsonObject.has("pNeither")) {
                drivingSettings.setPNeither(Float.valueOf(jsonObject.getString("pNeither")));
            } else {
                return null;
            }
            if (jsonObject.has("alphaAnomaly")) {
                drivingSettings.setAlphaAnomaly(Float.valueOf(jsonObject.getString("alphaAnomaly")));
            } else {
                return null;
            }
            if (jsonObject.has("limitAnomaly")) {
                drivingSettings.setLimitAnomaly(Float.valueOf(jsonObject.getString("limitAnomaly")));
            } else {
                return null;
            }
            if (jsonObject.has("pAccelAnomaly")) {
                drivingSettings.setPAccelAnomaly(Float.valueOf(jsonObject.getString("pAccelAnomaly")));
            } else {
                return null;
            }
            if (jsonObject.has("ifAccelMax")) {
                // Integer.valueOf on the string form needs a whole number written without a
                // decimal point: JSON 1 becomes "1" and is accepted, but 1.0 becomes "1.0", throws
                // NumberFormatException and makes the whole result null.
                drivingSettings.setIfAccelMax(Integer.valueOf(jsonObject.getString("ifAccelMax")));
            } else {
                return null;
            }
            if (jsonObject.has("pRollerCoaster")) {
                drivingSettings.setPRollerCoaster(Float.valueOf(jsonObject.getString("pRollerCoaster")));
            } else {
                return null;
            }
            if (jsonObject.has("pSki")) {
                drivingSettings.setPSki(Float.valueOf(jsonObject.getString("pSki")));
            } else {
                return null;
            }
            if (jsonObject.has("lTotThreshold")) {
                drivingSettings.setLTotThreshold(Float.valueOf(jsonObject.getString("lTotThreshold")));
            } else {
                return null;
            }
            if (jsonObject.has("ifNewL3")) {
                drivingSettings.setIfNewL3(Integer.valueOf(jsonObject.getString("ifNewL3")));
            } else {
                return null;
            }
            if (jsonObject.has("l1l2Thres")) {
                drivingSettings.setL1l2Thres(Float.valueOf(jsonObject.getString("l1l2Thres")));
            } else {
                return null;
            }
            if (jsonObject.has("pNewL3Thres")) {
                drivingSettings.setPNewL3Thres(Float.valueOf(jsonObject.getString("pNewL3Thres")));
            } else {
                return null;
            }
            if (jsonObject.has("pNewL3Fail")) {
                drivingSettings.setPNewL3Fail(Float.valueOf(jsonObject.getString("pNewL3Fail")));
            } else {
                return null;
            }
            // Five theta keys: theta0 and four keys with range suffixes, followed by four l3Mean
            // keys with the same suffixes. Each one is required on its own.
            if (jsonObject.has("theta0")) {
                drivingSettings.setTheta0(Float.valueOf(jsonObject.getString("theta0")));
            } else {
                return null;
            }
            if (jsonObject.has("theta0To20")) {
                drivingSettings.setTheta0To20(Float.valueOf(jsonObject.getString("theta0To20")));
            } else {
                return null;
            }
            if (jsonObject.has("theta20To40")) {
                drivingSettings.setTheta20To40(Float.valueOf(jsonObject.getString("theta20To40")));
            } else {
                return null;
            }
            if (jsonObject.has("theta40To60")) {
                drivingSettings.setTheta40To60(Float.valueOf(jsonObject.getString("theta40To60")));
            } else {
                return null;
            }
            if (jsonObject.has("theta60To86")) {
                drivingSettings.setTheta60To86(Float.valueOf(jsonObject.getString("theta60To86")));
            } else {
                return null;
            }
            if (jsonObject.has("l3Mean0To20")) {
                drivingSettings.setL3Mean0To20(Float.valueOf(jsonObject.getString("l3Mean0To20")));
            } else {
                return null;
            }
            if (jsonObject.has("l3Mean20To40")) {
                drivingSettings.setL3Mean20To40(Float.valueOf(jsonObject.getString("l3Mean20To40")));
            } else {
                return null;
            }
            if (jsonObject.has("l3Mean40To60")) {
                drivingSettings.setL3Mean40To60(Float.valueOf(jsonObject.getString("l3Mean40To60")));
            } else {
                return null;
            }
            if (jsonObject.has("l3Mean60To86")) {
                drivingSettings.setL3Mean60To86(Float.valueOf(jsonObject.getString("l3Mean60To86")));
            } else {
                return null;
            }
            // The GPS anomaly keys mix float and integer parsing; anomalyCountGps goes through
            // Integer.valueOf and so needs a whole number.
            if (jsonObject.has("alphaAnomalyGps")) {
                drivingSettings.setAlphaAnomalyGps(Float.valueOf(jsonObject.getString("alphaAnomalyGps")));
            } else {
                return null;
            }
            if (jsonObject.has("anomalyRatioGps")) {
                drivingSettings.setAnomalyRatioGps(Float.valueOf(jsonObject.getString("anomalyRatioGps")));
            } else {
                return null;
            }
            if (jsonObject.has("anomalyCountGps")) {
                drivingSettings.setAnomalyCountGps(Integer.valueOf(jsonObject.getString("anomalyCountGps")));
            } else {
                return null;
            }
            if (jsonObject.has("pGpsAnomaly")) {
                drivingSettings.setPGpsAnomaly(Float.valueOf(jsonObject.getString("pGpsAnomaly")));
            } else {
                return null;
            }
            if (jsonObject.has("ifNewL1")) {
                drivingSettings.setIfNewL1(Integer.valueOf(jsonObject.getString("ifNewL1")));
            } else {
                return null;
            }
            if (jsonObject.has("pNewL1Fail")) {
                drivingSettings.setPNewL1Fail(Float.valueOf(jsonObject.getString("pNewL1Fail")));
            } else {
                return null;
            }
            if (jsonObject.has("l1Thres")) {
                drivingSettings.setL1Thres(Float.valueOf(jsonObject.getString("l1Thres")));
            } else {
                return null;
            }
            if (jsonObject.has("l1ThresNew")) {
                drivingSettings.setL1ThresNew(Float.valueOf(jsonObject.getString("l1ThresNew")));
            } else {
                return null;
            }
            // Six keys, beta0 to beta5, each parsed as a float from its string form, then five
            // l1mu keys read the same way.
            if (jsonObject.has("beta0")) {
                drivingSettings.setBeta0(Float.valueOf(jsonObject.getString("beta0")));
            } else {
                return null;
            }
            if (jsonObject.has("beta1")) {
                drivingSettings.setBeta1(Float.valueOf(jsonObject.getString("beta1")));
            } else {
                return null;
            }
            if (jsonObject.has("beta2")) {
                drivingSettings.setBeta2(Float.valueOf(jsonObject.getString("beta2")));
            } else {
                return null;
            }
            if (jsonObject.has("beta3")) {
                drivingSettings.setBeta3(Float.valueOf(jsonObject.getString("beta3")));
            } else {
                return null;
            }
            if (jsonObject.has("beta4")) {
                drivingSettings.setBeta4(Float.valueOf(jsonObject.getString("beta4")));
            } else {
                return null;
            }
            if (jsonObject.has("beta5")) {
                drivingSettings.setBeta5(Float.valueOf(jsonObject.getString("beta5")));
            } else {
                return null;
            }
            if (jsonObject.has("l1mu1")) {
                drivingSettings.setL1mu1(Float.valueOf(jsonObject.getString("l1mu1")));
            } else {
                return null;
            }
            if (jsonObject.has("l1mu2")) {
                drivingSettings.setL1mu2(Float.valueOf(jsonObject.getString("l1mu2")));
            } else {
                return null;
            }
            if (jsonObject.has("l1mu3")) {
                drivingSettings.setL1mu3(Float.valueOf(jsonObject.getString("l1mu3")));
            } else {
                return null;
            }
            if (jsonObject.has("l1mu4")) {
                drivingSettings.setL1mu4(Float.valueOf(jsonObject.getString("l1mu4")));
            } else {
                return null;
            }
            if (jsonObject.has("l1mu5")) {
                drivingSettings.setL1mu5(Float.valueOf(jsonObject.getString("l1mu5")));
            } else {
                return null;
            }
            // rcWindows is parsed as an Integer, so it follows the whole-number rule described
            // above.
            if (jsonObject.has("rcWindows")) {
                drivingSettings.setRcWindows(Integer.valueOf(jsonObject.getString("rcWindows")));
            } else {
                return null;
            }
            if (jsonObject.has("collSuppressionTime")) {
                drivingSettings.setCollSuppressionTime(Float.valueOf(jsonObject.getString("collSuppressionTime")));
            } else {
                return null;
            }
            if (jsonObject.has("collSuppressionSpeed")) {
                drivingSettings.setCollSuppressionSpeed(Float.valueOf(jsonObject.getString("collSuppressionSpeed")));
            } else {
                return null;
            }
            if (jsonObject.has("pCollSuppression")) {
                drivingSettings.setPCollSuppression(Float.valueOf(jsonObject.getString("pCollSuppression")));
            } else {
                return null;
            }
            // ifEnsemble is an integer key; the ensemble keys after it are floats.
            if (jsonObject.has("ifEnsemble")) {
                drivingSettings.setIfEnsemble(Integer.valueOf(jsonObject.getString("ifEnsemble")));
            } else {
                return null;
            }
            if (jsonObject.has("pEnsembleThreshold")) {
                drivingSettings.setPEnsembleThreshold(Float.valueOf(jsonObject.getString("pEnsembleThreshold")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleCutOff")) {
                drivingSettings.setEnsembleCutOff(Float.valueOf(jsonObject.getString("ensembleCutOff")));
            } else {
                return null;
            }
            if (jsonObject.has("pEnsembleFail")) {
                drivingSettings.setPEnsembleFail(Float.valueOf(jsonObject.getString("pEnsembleFail")));
            } else {
                return null;
            }
            // Eleven ensembleTheta keys (0 to 10) follow, then ten ensembleMean keys (1 to 10);
            // each is read separately, so renaming or dropping one in the payload makes the whole
            // result null.
            if (jsonObject.has("ensembleTheta0")) {
                drivingSettings.setEnsembleTheta0(Float.valueOf(jsonObject.getString("ensembleTheta0")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleTheta1")) {
                drivingSettings.setEnsembleTheta1(Float.valueOf(jsonObject.getString("ensembleTheta1")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleTheta2")) {
                drivingSettings.setEnsembleTheta2(Float.valueOf(jsonObject.getString("ensembleTheta2")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleTheta3")) {
                drivingSettings.setEnsembleTheta3(Float.valueOf(jsonObject.getString("ensembleTheta3")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleTheta4")) {
                drivingSettings.setEnsembleTheta4(Float.valueOf(jsonObject.getString("ensembleTheta4")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleTheta5")) {
                drivingSettings.setEnsembleTheta5(Float.valueOf(jsonObject.getString("ensembleTheta5")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleTheta6")) {
                drivingSettings.setEnsembleTheta6(Float.valueOf(jsonObject.getString("ensembleTheta6")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleTheta7")) {
                drivingSettings.setEnsembleTheta7(Float.valueOf(jsonObject.getString("ensembleTheta7")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleTheta8")) {
                drivingSettings.setEnsembleTheta8(Float.valueOf(jsonObject.getString("ensembleTheta8")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleTheta9")) {
                drivingSettings.setEnsembleTheta9(Float.valueOf(jsonObject.getString("ensembleTheta9")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleTheta10")) {
                drivingSettings.setEnsembleTheta10(Float.valueOf(jsonObject.getString("ensembleTheta10")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleMean1")) {
                drivingSettings.setEnsembleMean1(Float.valueOf(jsonObject.getString("ensembleMean1")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleMean2")) {
                drivingSettings.setEnsembleMean2(Float.valueOf(jsonObject.getString("ensembleMean2")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleMean3")) {
                drivingSettings.setEnsembleMean3(Float.valueOf(jsonObject.getString("ensembleMean3")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleMean4")) {
                drivingSettings.setEnsembleMean4(Float.valueOf(jsonObject.getString("ensembleMean4")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleMean5")) {
                drivingSettings.setEnsembleMean5(Float.valueOf(jsonObject.getString("ensembleMean5")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleMean6")) {
                drivingSettings.setEnsembleMean6(Float.valueOf(jsonObject.getString("ensembleMean6")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleMean7")) {
                drivingSettings.setEnsembleMean7(Float.valueOf(jsonObject.getString("ensembleMean7")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleMean8")) {
                drivingSettings.setEnsembleMean8(Float.valueOf(jsonObject.getString("ensembleMean8")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleMean9")) {
                drivingSettings.setEnsembleMean9(Float.valueOf(jsonObject.getString("ensembleMean9")));
            } else {
                return null;
            }
            if (jsonObject.has("ensembleMean10")) {
                drivingSettings.setEnsembleMean10(Float.valueOf(jsonObject.getString("ensembleMean10")));
            } else {
                return null;
            }
            // Four integer keys come first here: gpsSpeed25Cnt and gpsLength1 to gpsLength3. Then
            // two ratio floats and one speed-difference float.
            if (jsonObject.has("gpsSpeed25Cnt")) {
                drivingSettings.setGpsSpeed25Cnt(Integer.valueOf(jsonObject.getString("gpsSpeed25Cnt")));
            } else {
                return null;
            }
            if (jsonObject.has("gpsLength1")) {
                drivingSettings.setGpsLength1(Integer.valueOf(jsonObject.getString("gpsLength1")));
            } else {
                return null;
            }
            if (jsonObject.has("gpsLength2")) {
                drivingSettings.setGpsLength2(Integer.valueOf(jsonObject.getString("gpsLength2")));
            } else {
                return null;
            }
            if (jsonObject.has("gpsLength3")) {
                drivingSettings.setGpsLength3(Integer.valueOf(jsonObject.getString("gpsLength3")));
            } else {
                return null;
            }
            if (jsonObject.has("gpsHaversineSpeedDiff")) {
                drivingSettings.setGpsHaversineSpeedDiff(Float.valueOf(jsonObject.getString("gpsHaversineSpeedDiff")));
            } else {
                return null;
            }
            if (jsonObject.has("gpsSpeedLengthRatio1")) {
                drivingSettings.setGpsSpeedLengthRatio1(Float.valueOf(jsonObject.getString("gpsSpeedLengthRatio1")));
            } else {
                return null;
            }
            if (jsonObject.has("gpsSpeedLengthRatio2")) {
                drivingSettings.setGpsSpeedLengthRatio2(Float.valueOf(jsonObject.getString("gpsSpeedLengthRatio2")));
            } else {
                return null;
            }
            // ifGpsGmm is an integer key; the two gmmScore keys that follow are floats.
            if (jsonObject.has("ifGpsGmm")) {
                drivingSettings.setIfGpsGmm(Integer.valueOf(jsonObject.getString("ifGpsGmm")));
            } else {
                return null;
            }
            if (jsonObject.has("gmmScore1")) {
                drivingSettings.setGmmScore1(Float.valueOf(jsonObject.getString("gmmScore1")));
            } else {
                return null;
            }
            if (jsonObject.has("gmmScore2")) {
                drivingSettings.setGmmScore2(Float.valueOf(jsonObject.getString("gmmScore2")));
            } else {
                return null;
            }
            // The altitude and ski keys that close the list are all floats and are required like
            // every key before them.
            if (jsonObject.has("altChange")) {
                drivingSettings.setAltChange(Float.valueOf(jsonObject.getString("altChange")));
            } else {
                return null;
            }
            if (jsonObject.has("skiTripDist1")) {
                drivingSettings.setSkiTripDist1(Float.valueOf(jsonObject.getString("skiTripDist1")));
            } else {
                return null;
            }
            if (jsonObject.has("skiTripDist2")) {
                drivingSettings.setSkiTripDist2(Float.valueOf(jsonObject.getString("skiTripDist2")));
            } else {
                return null;
            }
            if (jsonObject.has("maxAlt")) {
                drivingSettings.setMaxAlt(Float.valueOf(jsonObject.getString("maxAlt")));
            } else {
                return null;
            }
            if (jsonObject.has("maxAltChange")) {
                drivingSettings.setMaxAltChange(Float.valueOf(jsonObject.getString("maxAltChange")));
            } else {
                return null;
            }
            if (jsonObject.has("skiL2Thres")) {
                drivingSettings.setSkiL2Thres(Float.valueOf(jsonObject.getString("skiL2Thres")));
            } else {
                return null;
            }
            if (jsonObject.has("skiEnergy1")) {
                drivingSettings.setSkiEnergy1(Float.valueOf(jsonObject.getString("skiEnergy1")));
            } else {
                return null;
            }
            // Last key: getting past this block means every key in the list was present and
            // parsed.
            if (jsonObject.has("skiEnergy2")) {
                drivingSettings.setSkiEnergy2(Float.valueOf(jsonObject.getString("skiEnergy2")));
            } else {
                return null;
            }
        } catch (NumberFormatException e) {
            // Raised by Float.valueOf or Integer.valueOf on a non-numeric string. A JSON null ends
            // up here or in the next catch, because has() is true for an explicit null.
            Logger2.logWithTagAndDetail("CLSN_CONFIG_H",
                    "parseCollisionConfiguration", "Exception : " + e.getMessage());
            return null;
        } catch (JSONException e) {
            // Raised by getDouble or getInt on a value they cannot turn into a number.
            Logger2.logWithTagAndDetail("CLSN_CONFIG_H",
                    "parseCollisionConfiguration", "Exception : " + e.getMessage());
            return null;
        }

        // Reached only when every key was present and parsed, so the result has every field set
        // from the payload.
        return drivingSettings;
    }

    /**
     * Stores the collision configuration; outside engine mode 1 it is also applied at once.
     *
     * @param context               the context
     * @param drivingSettingsConfig the driving settings
     */
    public static void applyCollisionConfiguration(Context context, DrivingSettings drivingSettingsConfig) {
        // A null configuration is what generateValidCollisionConfig returns for a rejected
        // payload; it is ignored without a log entry, so the current values stay as they are.
        if (drivingSettingsConfig != null && context != null) {
            try {
                Gson gson = new Gson();
                // Serialized once and used in both branches; this Gson form is what
                // getCollisionConfiguration and updateCollisionConfiguration later read back with
                // Gson.
                String strCollisionConfig = gson.toJson(drivingSettingsConfig);

                // In engine mode 1 the configuration is only kept as pending and applied later
                if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                    // Only the pending entry is written: the cache and the current stored string
                    // are unchanged, so getCollisionConfiguration keeps returning the old values.
                    // A second call in mode 1 overwrites the earlier pending string, so only the
                    // newest one is kept.
                    DataStore.setLatestCollisionConfiguration(context, strCollisionConfig);
                    Logger2.logEntry(true, "CLSN_CONFIG_H", "setCollisionConfiguration", "New Configs saved");
                    EngineUtils.handleUserLog("setCollisionConfiguration : New Configs Saved\n", context);
                } else {
                    // The cache keeps the caller's own object, not a copy. It is set before the
                    // store is written, so if the store write throws, the in-memory value is
                    // already new while the stored one is still old.
                    cachedConfiguration = drivingSettingsConfig;
                    DataStore.setCollisionConfiguration(context, strCollisionConfig);
                    Logger2.logEntry(true, "CLSN_CONFIG_H", "setCollisionConfiguration", "New Configs applied");
                    Logger2.logWithTagAndDetail("CLSN_CONFIG_H",
                            "setCollisionConfiguration", "Collision configuration set as: " + strCollisionConfig);
                    EngineUtils.handleUserLog("setCollisionConfiguration : New Configs applied\n", context);
                }

            } catch (Exception e) {
                // Any failure, including from the engine manager lookup or Gson, is only logged;
                // callers get no sign that the configuration was not applied.
                Logger2.logEntry(true, "CLSN_CONFIG_H", "setCollisionConfiguration", "Exception : JSON exception while fetching details for Collision Configuration :" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Setter method used to save collision configuration.
     */
    public static void setCollisionConfiguration(Context context, String strCollisionConfigJson) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the parser.
        if (TextUtils.isEmpty(strCollisionConfigJson)) {
            Logger2.logWithTagAndDetail("CLSN_CONFIG_H",
                    "setCollisionConfiguration", "Cannot set Collision Configuration as it is Empty or NULL");
            return;
        }

        try {

            // This returns null for any structural or value problem; applyCollisionConfiguration
            // then does nothing, so a rejected payload leaves both the cache and the stored
            // strings unchanged.
            DrivingSettings drivingSettings = generateValidCollisionConfig(context, strCollisionConfigJson);
            applyCollisionConfiguration(context, drivingSettings);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so callers cannot tell whether the payload was
            // applied, kept pending or rejected.
            Logger2.logEntry(true, "CLSN_CONFIG_H",
                    "setCollisionConfiguration", "Exception : " + e.getLocalizedMessage());
        }
    }


    /**
     * Decodes the Base64 utility text of the given JSON and parses the collision configuration from it.
     *
     * @param strCollisionConfigJson the str collision config json
     * @return the parsed configuration, or null
     */
    private static DrivingSettings generateValidCollisionConfig(Context context, String strCollisionConfigJson) {
        // Expected envelope: an outer object whose "value" object holds a "utilityText" string.
        // That string is Base64 text which decodes to JSON whose own "value" object holds the
        // parameter keys.
        Logger2.logWithTagAndDetail("CLSN_CONFIG_H",
                "generateValidCollisionConfig", "start");
        if (context != null) {
            try {
                if (!TextUtils.isEmpty(strCollisionConfigJson)) {
                    JSONObject collisionConfigJSONObject = new JSONObject(strCollisionConfigJson);
                    // If the outer "value" key is missing, the method falls through to return null
                    // without any log entry, unlike the other rejected cases.
                    if (collisionConfigJSONObject.has("value")) {
                        // has() is true for an explicit JSON null, so isNull is what tells a
                        // present-but-null value apart from an object.
                        if (!collisionConfigJSONObject.isNull("value")) {
                            JSONObject configJSONObject = collisionConfigJSONObject.getJSONObject("value");
                            if (configJSONObject.has("utilityText")) {
                                if (!configJSONObject.isNull("utilityText")) {
                                    String strUtilityText = configJSONObject.getString("utilityText");
                                    // The Base64 alphabet is ASCII, so the default charset of
                                    // getBytes does not change the input. Malformed Base64 throws
                                    // IllegalArgumentException and invalid JSON after decoding
                                    // throws JSONException; the catch below turns both into null.
                                    String valueString = new String(Base64.decode(strUtilityText.getBytes(), Base64.DEFAULT), "UTF-8");
                                    JSONObject valueJSONObject = new JSONObject(valueString);
                                    Logger2.logWithTagAndDetail("CLSN_CONFIG_H",
                                            "generateValidCollisionConfig", "utilityText = " + valueJSONObject);
                                    // The decoded JSON must itself have a "value" object; if not,
                                    // getJSONObject throws JSONException and the result is null.
                                    valueJSONObject = valueJSONObject.getJSONObject("value");
                                    // A null from the parser, meaning a missing or non-numeric
                                    // key, is passed back unchanged.
                                    return parseCollisionConfiguration(valueJSONObject);
                                } else {
                                    Logger2.logEntry(true, "CLSN_CONFIG_H",
                                            "generateValidCollisionConfig", "KEY_UTILITY_TEXT : value is null");
                                }
                            } else {
                                Logger2.logEntry(true, "CLSN_CONFIG_H",
                                        "generateValidCollisionConfig", "KEY_UTILITY_TEXT : null");
                            }
                        } else {
                            Logger2.logEntry(true, "CLSN_CONFIG_H",
                                    "generateValidCollisionConfig", "KEY_VALUE_OBJECT : value is null");
                        }
                    }
                }

            } catch (Exception e) {
                Logger2.logEntry(true, "CLSN_CONFIG_H",
                        "generateValidCollisionConfig", "Exception : " + e.getMessage());
            }
        } else {
            Logger2.logEntry(true, "CLSN_CONFIG_H",
                    "generateValidCollisionConfig", "Context null");
        }
        // Reached by every path except a successful parse, so null means the payload was rejected
        // for any reason.
        return null;
    }

    /**
     * Applies the collision configuration saved during a trip, then clears it.
     */
    public static void updateCollisionConfiguration(Context context) {
        // With a null context nothing is read, and any pending entry stays stored for a later
        // call.
        if (context != null) {
            try {
                // The pending entry is the Gson string that applyCollisionConfiguration saved
                // while the engine mode was 1; empty or missing means nothing is waiting.
                String strNewCollisionConfigJson = DataStore.getLatestCollisionConfiguration(context);
                if (!TextUtils.isEmpty(strNewCollisionConfigJson)) {
                    Logger2.logWithTagAndDetail("CLSN_CONFIG_H",
                            "updateCollisionConfiguration", "Updating the new configuration received during trip!!!");
                    //Set collision Configuration as current
                    final Gson gson = new Gson();
                    // Only Gson is used here, with no key-by-key check, because the string was
                    // built by Gson from an object that had already passed
                    // parseCollisionConfiguration.
                    DrivingSettings newDrivingSettings = gson.fromJson(strNewCollisionConfigJson, DrivingSettings.class);
                    // The cache and the current stored string change only if the engine mode is
                    // not 1 at this moment; in mode 1 this call rewrites the pending entry, which
                    // the line below then clears. The clear also runs when the apply call fails,
                    // because it catches its own exceptions.
                    applyCollisionConfiguration(context, newDrivingSettings);
                    // Clear the pending configuration now that it has been applied
                    DataStore.setLatestCollisionConfiguration(context, "");
                }
            } catch (Exception e) {
                // If Gson throws, the clearing step is skipped, so the pending string stays stored
                // and is read again on the next call.
                Logger2.logEntry(true, "CLSN_CONFIG_H", "updateCollisionConfiguration", "Exception : " + e.getMessage());
            }
        } else {
            Logger2.logEntry(true, "CLSN_CONFIG_H",
                    "updateCollisionConfiguration", "Context null");
        }
    }
}
