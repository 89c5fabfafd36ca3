/*
 * Holds the tunable collision-detection values declared by DefaultCollisionConfig: thresholds,
 * weights, means, GPS and MEMS window limits, and integer flags. Each value has a setter here and
 * an overriding getter, so a loader can fill values in one at a time and base-class code reads
 * them through the same getters. Most getters return the inherited field directly, while a few
 * return the superclass getter's result instead. Three methods check for a driving-engine context
 * and, when one exists, compute their answer from it; with no context they defer to the
 * superclass. No setter validates, clamps or converts its argument.
 */
package com.selrator.coreEngine.InternalConfiguration;

import com.selrator.collision2.DefaultCollisionConfig;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

/**
 * Declares no fields of its own. Every assignment below writes a field inherited from
 * DefaultCollisionConfig, so a setter changes the same state that base-class code works with.
 * Overriding the getters means any caller holding this object as a DefaultCollisionConfig gets
 * these answers through dynamic dispatch.
 */
public class DrivingSettings extends DefaultCollisionConfig {

    /**
     * The theta settings (theta0, theta0To20, theta20To40, theta40To60 and theta60To86) are stored
     * and read back independently. Nothing here checks that they are ordered or within any range,
     * so whatever the loader passes reaches the detection code unchanged.
     */
    public void setTheta20To40(float theta20To40) {
        this.theta20To40 = theta20To40;
    }

    @Override
    public boolean getIfAccelMax() {
        // The flag is kept as an int, and only the exact value 1 maps to true. A stored 0, 2 or -1
        // all read as false, so enabling it through setIfAccelMax takes exactly 1.
        return ifAccelMax == 1;
    }

    @Override
    public float getPRollerCoaster() {
        return pRollerCoaster;
    }

    public void setTheta40To60(float theta40To60) {
        this.theta40To60 = theta40To60;
    }

    @Override
    public float getPSki() {
        return pSki;
    }

    public void setTheta60To86(float theta60To86) {
        this.theta60To86 = theta60To86;
    }

    @Override
    public float getLTotThreshold() {
        return lTotThreshold;
    }

    /**
     * The L3 mean setters write the inherited fields directly. The matching getters further down
     * return the superclass getter's result rather than reading the field themselves, so what
     * comes back is whatever DefaultCollisionConfig's getter produces.
     */
    public void setL3Mean0To20(float l3Mean0To20) {
        this.l3Mean0To20 = l3Mean0To20;
    }

    public void setL3Mean20To40(float l3Mean20To40) {
        this.l3Mean20To40 = l3Mean20To40;
    }

    @Override
    public boolean getIfNewL3() {
        // This uses the same int-to-boolean rule as getIfAccelMax. For example, setIfNewL3(1)
        // makes this return true, while setIfNewL3(2) makes it return false.
        return ifNewL3 == 1;
    }

    @Override
    public float getL1l2Thres() {
        return l1l2Thres;
    }

    public void setL3Mean40To60(float l3Mean40To60) {
        this.l3Mean40To60 = l3Mean40To60;
    }

    @Override
    public float getPNewL3Thres() {
        return pNewL3Thres;
    }

    public void setL3Mean60To86(float l3Mean60To86) {
        this.l3Mean60To86 = l3Mean60To86;
    }

    @Override
    public float getPNewL3Fail() {
        return pNewL3Fail;
    }

    /**
     * The GPS anomaly settings (alpha, ratio, count and p) are independent values. The count is an
     * int and the others are floats, and none are checked against each other.
     */
    public void setAlphaAnomalyGps(float alphaAnomalyGps) {
        this.alphaAnomalyGps = alphaAnomalyGps;
    }

    @Override
    public float getTheta0() {
        return theta0;
    }

    public void setAnomalyRatioGps(float anomalyRatioGps) {
        this.anomalyRatioGps = anomalyRatioGps;
    }

    @Override
    public float getTheta0To20() {
        return theta0To20;
    }

    public void setPGpsAnomaly(float value) {
        pGpsAnomaly = value;
    }

    @Override
    public float getTheta20To40() {
        return theta20To40;
    }

    /**
     * The beta0 to beta5 values are floats. They are separate from beta0Old and beta1Old, which
     * are stored as doubles by their own setters further down.
     */
    public void setBeta0(float beta0) {
        this.beta0 = beta0;
    }

    @Override
    public float getTheta40To60() {
        return theta40To60;
    }

    public void setBeta1(float beta1) {
        this.beta1 = beta1;
    }

    @Override
    public float getTheta60To86() {
        return theta60To86;
    }

    public void setBeta2(float beta2) {
        this.beta2 = beta2;
    }

    /**
     * This defers to DefaultCollisionConfig instead of returning the field, so any logic in the
     * base getter applies here too. The other three L3 mean getters follow the same pattern.
     */
    @Override
    public float getL3Mean0To20() {
        return super.getL3Mean0To20();
    }

    public void setBeta3(float beta3) {
        this.beta3 = beta3;
    }

    @Override
    public float getL3Mean20To40() {
        return super.getL3Mean20To40();
    }

    public void setBeta4(float value) {
        this.beta4 = value;
    }

    @Override
    public float getL3Mean40To60() {
        return super.getL3Mean40To60();
    }

    public void setBeta5(float value) {
        this.beta5 = value;
    }

    @Override
    public float getL3Mean60To86() {
        return super.getL3Mean60To86();
    }

    /**
     * The five l1mu values are set and read one by one. Nothing ties them together, so changing
     * one never affects the others.
     */
    public void setL1mu1(float value) {
        this.l1mu1 = value;
    }

    @Override
    public float getAlphaAnomalyGps() {
        return alphaAnomalyGps;
    }

    public void setL1mu2(float value) {
        this.l1mu2 = value;
    }

    @Override
    public float getAnomalyRatioGps() {
        return anomalyRatioGps;
    }

    public void setL1mu3(float value) {
        this.l1mu3 = value;
    }

    @Override
    public int getAnomalyCountGps() {
        return anomalyCountGps;
    }

    public void setL1mu4(float value) {
        this.l1mu4 = value;
    }

    @Override
    public float getPGpsAnomaly() {
        return pGpsAnomaly;
    }

    public void setL1mu5(float value) {
        this.l1mu5 = value;
    }

    public void setPNewL1Fail(float pNewL1Fail) {
        this.pNewL1Fail = pNewL1Fail;
    }

    @Override
    public float getBeta0() {
        return beta0;
    }

    public void setL1Thres(float l1Thres) {
        this.l1Thres = l1Thres;
    }

    @Override
    public float getBeta1() {
        return beta1;
    }

    public void setL1ThresNew(float l1ThresNew) {
        this.l1ThresNew = l1ThresNew;
    }

    @Override
    public float getBeta2() {
        return beta2;
    }

    /**
     * The collision suppression time and speed are plain floats that are read back unchanged by
     * their getters. This class does no unit conversion on them.
     */
    public void setCollSuppressionTime(float value) {
        this.collSuppressionTime = value;
    }

    @Override
    public float getBeta3() {
        return beta3;
    }

    public void setCollSuppressionSpeed(float value) {
        this.collSuppressionSpeed = value;
    }

    /**
     * Unlike most settings, the MEMS window duration is a double, and getMemsWindowDuration
     * returns it at full double precision.
     */
    public void setMemsWindowDuration(double value) {
        this.memsWindowDuration = value;
    }

    public void setDelayBeforeMemsEvent(float value) {
        this.delayBeforeMemsEvent = value;
    }

    /**
     * The value is stored as given, including zero or a negative number. Any minimum-count rule is
     * left to the code that reads it.
     */
    public void setMinPointsInMemsWindow(int value) {
        this.minPointsInMemsWindow = value;
    }

    // Legacy mode is used when data exchange is enabled, or web services together with collision HF upload
    @Override
    public boolean isLegacyMode() {
        // The context is checked first because the configuration lookup needs it. Without a
        // context the method still returns the base-class answer, so it can be called before the
        // engine has a context.
        if(DEMDrivingEngineManager.getContext() != null) {
            InternalConfigData config = InternalConfigManager.getInternalConfiguration(DEMDrivingEngineManager.getContext());
            // The result is dataExchange OR (webServices AND hfUpload). For example, data exchange
            // off, web services on and HF upload off gives false || (true && false) = false.
            // Turning HF upload on makes it true. Data exchange on gives true whatever the other
            // two flags are.
            return config.isEnableDataExchange() ||
                    (config.getEnableWebServices() && config.isEnableCollisionHFUpload());
        } else {
            // This is reached only when the engine has no context. The legacy decision is then
            // entirely the superclass's.
            return super.isLegacyMode();
        }
    }

    @Override
    public float getEnsembleTheta8() {
        return ensembleTheta8;
    }

    /**
     * The GPS speed-length ratios, GPS lengths, speed count and haversine speed difference are
     * stored independently. The lengths and the count are ints, while the ratios and the
     * difference are floats.
     */
    public void setGpsSpeedLengthRatio1(float value) {
        this.gpsSpeedLengthRatio1 = value;
    }

    @Override
    public float getEnsembleTheta9() {
        return ensembleTheta9;
    }

    public void setGpsSpeedLengthRatio2(float value) {
        gpsSpeedLengthRatio2 = value;
    }

    @Override
    public float getEnsembleTheta10() {
        return ensembleTheta10;
    }

    /**
     * The two GMM scores are separate floats, each returned unchanged by its getter.
     */
    public void setGmmScore1(float value) {
        this.gmmScore1 = value;
    }

    @Override
    public float getEnsembleMean1() {
        return ensembleMean1;
    }

    public void setGmmScore2(float value) {
        this.gmmScore2 = value;
    }

    @Override
    public float getEnsembleMean2() {
        return ensembleMean2;
    }

    public void setAltChange(float value) {
        this.altChange = value;
    }

    @Override
    public float getEnsembleMean3() {
        return ensembleMean3;
    }

    /**
     * The ski trip distances are set the same way, but they are read back differently.
     * getSkiTripDist1 returns its field, while getSkiTripDist2 returns the superclass getter's
     * result.
     */
    public void setSkiTripDist1(float value) {
        this.skiTripDist1 = value;
    }

    @Override
    public float getEnsembleMean4() {
        return ensembleMean4;
    }

    public void setSkiTripDist2(float value) {
        this.skiTripDist2 = value;
    }

    @Override
    public float getEnsembleMean5() {
        return ensembleMean5;
    }

    public void setMaxAlt(float value) {
        this.maxAlt = value;
    }

    @Override
    public float getEnsembleMean6() {
        return ensembleMean6;
    }

    public void setMaxAltChange(float value) {
        this.maxAltChange = value;
    }

    @Override
    public float getEnsembleMean7() {
        return ensembleMean7;
    }

    public void setSkiL2Thres(float value) {
        this.skiL2Thres = value;
    }

    @Override
    public float getEnsembleMean8() {
        return ensembleMean8;
    }

    public void setSkiEnergy1(float value) {
        this.skiEnergy1 = value;
    }

    @Override
    public float getEnsembleMean9() {
        return ensembleMean9;
    }

    public void setSkiEnergy2(float value) {
        this.skiEnergy2 = value;
    }

    @Override
    public float getEnsembleMean10() {
        return ensembleMean10;
    }

    /**
     * This is an int counter value, so fractional settings cannot be expressed. A setter argument
     * is stored as the exact int passed.
     */
    @Override
    public int getGpsSpeed25Cnt() {
        return gpsSpeed25Cnt;
    }

    @Override
    public int getGpsLength1() {
        return gpsLength1;
    }

    @Override
    public int getGpsLength2() {
        return gpsLength2;
    }

    @Override
    public int getGpsLength3() {
        return gpsLength3;
    }

    @Override
    public float getGpsHaversineSpeedDiff() {
        return gpsHaversineSpeedDiff;
    }

    @Override
    public float getGpsSpeedLengthRatio1() {
        return gpsSpeedLengthRatio1;
    }

    @Override
    public float getGpsSpeedLengthRatio2() {
        return gpsSpeedLengthRatio2;
    }

    @Override
    public float getGmmScore1() {
        return gmmScore1;
    }

    @Override
    public float getGmmScore2() {
        return gmmScore2;
    }

    @Override
    public float getAltChange() {
        return altChange;
    }

    @Override
    public float getSkiTripDist1() {
        return skiTripDist1;
    }

    @Override
    public float getSkiTripDist2() {
        // Unlike getSkiTripDist1, this returns the superclass getter's value rather than the field
        // written by setSkiTripDist2.
        return super.getSkiTripDist2();
    }

    @Override
    public float getBeta4() {
        return beta4;
    }

    /**
     * The collision suppression p-value and the ensemble threshold, cutoff and fail values are
     * independent floats. Nothing here checks their relative order.
     */
    public void setPCollSuppression(float value) {
        this.pCollSuppression = value;
    }

    @Override
    public float getBeta5() {
        return beta5;
    }

    public void setPEnsembleThreshold(float value) {
        this.pEnsembleThreshold = value;
    }

    @Override
    public float getL1mu1() {
        return l1mu1;
    }

    public void setEnsembleCutOff(float value) {
        this.ensembleCutOff = value;
    }

    @Override
    public float getL1mu2() {
        return l1mu2;
    }

    public void setPEnsembleFail(float value) {
        this.pEnsembleFail = value;
    }

    @Override
    public float getL1mu3() {
        return l1mu3;
    }

    /**
     * There are eleven ensemble theta values (0 to 10) and ten ensemble means (1 to 10). Each is
     * stored by its own setter and returned unchanged by its own getter.
     */
    public void setEnsembleTheta0(float value) {
        this.ensembleTheta0 = value;
    }

    @Override
    public float getL1mu4() {
        return l1mu4;
    }

    public void setEnsembleTheta1(float value) {
        this.ensembleTheta1 = value;
    }

    @Override
    public float getL1mu5() {
        return l1mu5;
    }

    public void setEnsembleTheta2(float value) {
        this.ensembleTheta2 = value;
    }

    @Override
    public float getPNewL1Fail() {
        return pNewL1Fail;
    }

    public void setEnsembleTheta3(float value) {
        this.ensembleTheta3 = value;
    }

    @Override
    public float getL1Thres() {
        return l1Thres;
    }

    public void setEnsembleTheta4(float value) {
        this.ensembleTheta4 = value;
    }

    @Override
    public float getL1ThresNew() {
        return l1ThresNew;
    }

    public void setEnsembleTheta5(float value) {
        this.ensembleTheta5 = value;
    }

    @Override
    public int getRcWindows() {
        // This returns the superclass getter's result rather than the field that setRcWindows
        // assigns.
        return super.getRcWindows();
    }

    public void setEnsembleTheta6(float value) {
        this.ensembleTheta6 = value;
    }

    @Override
    public float getCollSuppressionTime() {
        return collSuppressionTime;
    }

    public void setEnsembleTheta7(float value) {
        this.ensembleTheta7 = value;
    }

    @Override
    public float getCollSuppressionSpeed() {
        return collSuppressionSpeed;
    }

    public void setEnsembleTheta8(float value) {
        this.ensembleTheta8 = value;
    }

    @Override
    public float getPCollSuppression() {
        return pCollSuppression;
    }

    public void setEnsembleTheta9(float value) {
        this.ensembleTheta9 = value;
    }

    public void setEnsembleTheta10(float value) {
        this.ensembleTheta10 = value;
    }

    @Override
    public float getPEnsembleThreshold() {
        return pEnsembleThreshold;
    }

    public void setEnsembleMean1(float value) {
        this.ensembleMean1 = value;
    }

    @Override
    public float getEnsembleCutOff() {
        return ensembleCutOff;
    }

    public void setEnsembleMean2(float value) {
        this.ensembleMean2 = value;
    }

    @Override
    public float getPEnsembleFail() {
        return pEnsembleFail;
    }

    public void setEnsembleMean3(float value) {
        this.ensembleMean3 = value;
    }

    @Override
    public float getEnsembleTheta0() {
        return ensembleTheta0;
    }

    public void setEnsembleMean4(float value) {
        this.ensembleMean4 = value;
    }

    @Override
    public float getEnsembleTheta1() {
        return ensembleTheta1;
    }

    public void setEnsembleMean5(float value) {
        this.ensembleMean5 = value;
    }

    @Override
    public float getEnsembleTheta2() {
        return ensembleTheta2;
    }

    public void setEnsembleMean6(float value) {
        this.ensembleMean6 = value;
    }

    @Override
    public float getEnsembleTheta3() {
        return ensembleTheta3;
    }

    public void setEnsembleMean7(float value) {
        this.ensembleMean7 = value;
    }

    @Override
    public float getEnsembleTheta4() {
        return ensembleTheta4;
    }

    public void setEnsembleMean8(float value) {
        this.ensembleMean8 = value;
    }

    @Override
    public float getEnsembleTheta5() {
        return ensembleTheta5;
    }

    public void setEnsembleMean9(float value) {
        this.ensembleMean9 = value;
    }

    @Override
    public float getEnsembleTheta6() {
        return ensembleTheta6;
    }

    public void setEnsembleMean10(float value) {
        this.ensembleMean10 = value;
    }

    @Override
    public float getEnsembleTheta7() {
        return ensembleTheta7;
    }

    public void setGpsHaversineSpeedDiff(float value) {
        this.gpsHaversineSpeedDiff = value;
    }

    @Override
    public String getTimeZoneName() {
        // When a context exists, the zone name comes from DataStore's stored time-zone preference
        // for that context. Otherwise the base-class default is used.
        if(DEMDrivingEngineManager.getContext() != null) {
            return DataStore.getPrefTimeZone(DEMDrivingEngineManager.getContext());
        } else {
            return super.getTimeZoneName();
        }
    }

    /**
     * This is a double, unlike beta0 to beta5, and getBeta0Old returns it as a double.
     */
    public void setBeta0Old(double value) {
       this.beta0Old = value;
    }

    public void setDelayAfterMemsEvent(float value) {
        this.delayAfterMemsEvent = value;
    }

    /**
     * Any int is accepted, but only 1 turns the feature on as seen through getIfAccelMax. Every
     * other value is treated as off.
     */
    public void setIfAccelMax(int value) {
        this.ifAccelMax = value;
    }

    @Override
    public float getMaxAlt() {
        return maxAlt;
    }

    @Override
    public float getMaxAltChange() {
        return maxAltChange;
    }

    @Override
    public float getSkiL2Thres() {
        return skiL2Thres;
    }

    @Override
    public float getSkiEnergy1() {
        return skiEnergy1;
    }

    @Override
    public float getSkiEnergy2() {
        return skiEnergy2;
    }

    @Override
    public float getDelayBeforeMemsEvent() {
        return delayBeforeMemsEvent;
    }

    /**
     * This is a double like beta0Old, and it is stored without conversion.
     */
    public void setBeta1Old(double value) {
        beta1Old = value;
    }

    public void setMinSpeedStartMemsEvent(float value) {
        this.minSpeedStartMemsEvent = value;
    }

    /**
     * Only 1 makes getIfNewL3 return true. Other values, including 2, count as off.
     */
    public void setIfNewL3(int value) {
        ifNewL3 = value;
    }

    @Override
    public float getDelayAfterMemsEvent() {
        return delayAfterMemsEvent;
    }

    /**
     * d1 is stored as a double and returned by getD1 without change.
     */
    public void setD1(double value) {
        this.d1 = value;
    }

    /**
     * Together with minSpeedStartMemsEvent, this bounds the speed for starting a MEMS event.
     * Nothing here checks that the minimum stays below the maximum.
     */
    public void setMaxSpeedStartMemsEvent(float maxSpeedStartMemsEvent) {
        this.maxSpeedStartMemsEvent = maxSpeedStartMemsEvent;
    }

    public void setAnomalyCountGps(int anomalyCountGps) {
        this.anomalyCountGps = anomalyCountGps;
    }

    @Override
    public float getMinSpeedStartMemsEvent() {
        return minSpeedStartMemsEvent;
    }

    /**
     * The value is stored as given. This class does not enforce any range, such as 0 to 100 or 0
     * to 1.
     */
    public void setPercentageOfPointsAboveThreshold(float percentageOfPointsAboveThreshold) {
        this.percentageOfPointsAboveThreshold = percentageOfPointsAboveThreshold;
    }

    /**
     * This stores the flag as an int, the same way as ifAccelMax and ifNewL3. Callers should use 1
     * for on, to match how those two flags are read.
     */
    public void setIfNewL1(int ifNewL1) {
        this.ifNewL1 = ifNewL1;
    }

    @Override
    public float getMaxSpeedStartMemsEvent() {
        return maxSpeedStartMemsEvent;
    }

    public void setAccelerationMagnitudeThreshold(float accelerationMagnitudeThreshold) {
        this.accelerationMagnitudeThreshold = accelerationMagnitudeThreshold;
    }

    /**
     * This writes the inherited field directly, while getRcWindows reads through the superclass
     * getter.
     */
    public void setRcWindows(int rcWindows) {
        this.rcWindows = rcWindows;
    }

    @Override
    public double getMemsWindowDuration() {
        return memsWindowDuration;
    }

    public void setL2NoGps(float l2NoGps) {
        this.l2NoGps = l2NoGps;
    }

    /**
     * The ensemble and GPS GMM switches are kept as ints exactly as passed. This class applies no
     * boolean mapping to them.
     */
    public void setIfEnsemble(int ifEnsemble) {
        this.ifEnsemble = ifEnsemble;
    }

    @Override
    public int getMinPointsInMemsWindow() {
        return minPointsInMemsWindow;
    }

    /**
     * The four values pBothLow, pBothInt, pBothHigh and pNeither are set independently. Nothing
     * here checks that they sum to any total.
     */
    public void setPBothLow(float pBothLow) {
        this.pBothLow = pBothLow;
    }

    public void setGpsSpeed25Cnt(int gpsSpeed25Cnt) {
        this.gpsSpeed25Cnt = gpsSpeed25Cnt;
    }

    @Override
    public float getPercentageOfPointsAboveThreshold() {
        return percentageOfPointsAboveThreshold;
    }

    public void setPBothInt(float pBothInt) {
        this.pBothInt = pBothInt;
    }

    public void setGpsLength1(int gpsLength1) {
        this.gpsLength1 = gpsLength1;
    }

    @Override
    public float getAccelerationMagnitudeThreshold() {
        return accelerationMagnitudeThreshold;
    }

    public void setPBothHigh(float pBothHigh) {
        this.pBothHigh = pBothHigh;
    }

    public void setGpsLength2(int gpsLength2) {
        this.gpsLength2 = gpsLength2;
    }

    @Override
    public double getBeta0Old() {
        return beta0Old;
    }

    public void setPNeither(float pNeither) {
        this.pNeither = pNeither;
    }

    public void setGpsLength3(int gpsLength3) {
        this.gpsLength3 = gpsLength3;
    }

    @Override
    public double getBeta1Old() {
        return beta1Old;
    }

    /**
     * The gamma values (gamma0, gammaV, gammaA and gammaP) are plain floats, each read back
     * unchanged by its getter.
     */
    public void setGamma0(float gamma0) {
        this.gamma0 = gamma0;
    }

    public void setIfGpsGmm(int ifGpsGmm) {
        this.ifGpsGmm = ifGpsGmm;
    }

    @Override
    public float getL2NoGps() {
        return l2NoGps;
    }

    public void setGammaV(float gammaV) {
        this.gammaV = gammaV;
    }

    @Override
    public double getD1() {
        return d1;
    }

    public void setGammaA(float gammaA) {
        this.gammaA = gammaA;
    }

    @Override
    public float getPBothLow() {
        return pBothLow;
    }

    public void setGammaP(float gammaP) {
        this.gammaP = gammaP;
    }

    @Override
    public float getPBothInt() {
        return pBothInt;
    }

    /**
     * The acceleration anomaly settings (limit, p-value and alpha) are stored independently, with
     * no range checks.
     */
    public void setLimitAnomaly(float limitAnomaly) {
        this.limitAnomaly = limitAnomaly;
    }

    @Override
    public float getPBothHigh() {
        return pBothHigh;
    }

    public void setPAccelAnomaly(float pAccelAnomaly) {
        this.pAccelAnomaly = pAccelAnomaly;
    }

    @Override
    public float getPNeither() {
        return pNeither;
    }

    public void setAlphaAnomaly(float alphaAnomaly) {
        this.alphaAnomaly = alphaAnomaly;
    }

    @Override
    public float getGamma0() {
        return gamma0;
    }

    /**
     * The parameter name is unusual, but the value lands in pRollerCoaster, which
     * getPRollerCoaster returns.
     */
    public void setPRollerCoaster(float m_pRollerCoaster) {
        this.pRollerCoaster = m_pRollerCoaster;
    }

    @Override
    public float getGammaV() {
        return gammaV;
    }

    public void setPSki(float m_pSki) {
        this.pSki = m_pSki;
    }

    @Override
    public float getGammaA() {
        return gammaA;
    }

    /**
     * The unusual parameter name does not matter. The value is assigned to lTotThreshold, which
     * getLTotThreshold returns.
     */
    public void setLTotThreshold(float m_mLTotThreshold) {
        this.lTotThreshold = m_mLTotThreshold;
    }

    @Override
    public float getGammaP() {
        return gammaP;
    }

    public void setL1l2Thres(float m_l1l2Thres) {
        this.l1l2Thres = m_l1l2Thres;
    }

    @Override
    public float getLimitAnomaly() {
        return limitAnomaly;
    }

    /**
     * The new-L3 threshold and fail values are read back through getPNewL3Thres and getPNewL3Fail.
     * Whether they are used may depend on the ifNewL3 flag, which getIfNewL3 reports as true only
     * for 1.
     */
    public void setPNewL3Thres(float m_pNewL3Thres) {
        this.pNewL3Thres = m_pNewL3Thres;
    }

    @Override
    public float getAlphaAnomaly() {
        return alphaAnomaly;
    }

    public void setPNewL3Fail(float m_pNewL3Fail) {
        this.pNewL3Fail = m_pNewL3Fail;
    }

    @Override
    public float getPAccelAnomaly() {
        return pAccelAnomaly;
    }

    public void setTheta0(float m_theta0) {
        this.theta0 = m_theta0;
    }

    @Override
    public String getCountry() {
        // When a context exists, this returns DataStore's device locale string for that context.
        // Otherwise it falls back to the base-class country.
        if(DEMDrivingEngineManager.getContext() != null) {
            return DataStore.getDeviceLocale(DEMDrivingEngineManager.getContext());
        } else {
            return super.getCountry();
        }
    }

    /**
     * Like the other theta setters, this stores its argument with no check against the
     * neighbouring theta ranges.
     */
    public void setTheta0To20(float m_theta0To20) {
        this.theta0To20 = m_theta0To20;
    }
}
