package com.selrator.coreEngine.InternalConfiguration;

import com.selrator.collision2.DefaultCollisionConfig;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

/**
 * Holds the collision tuning values the engine reads through the DefaultCollisionConfig getters.
 * Setters only store the value they are given, with no range checks. A value set here is returned
 * by the matching getter override, so callers see it in place of the base default.
 */
public class DrivingSettings extends DefaultCollisionConfig {

    /**
     * The theta setters cover the angle bands 0, 0-20, 20-40, 40-60 and 60-86, each stored in its
     * own field. They are set one band at a time.
     */
    public void setTheta20To40(float theta20To40) {
        mTheta20To40 = theta20To40;
    }

    @Override
    public boolean getIfAccelMax() {
        // The flag is stored as an int. Only exactly 1 means true, so 0, 2 or -1 all read as
        // false. Keep setIfAccelMax callers writing 1 for on.
        return mIfAccelMax == 1;
    }

    @Override
    public float getPRollerCoaster() {
        return mPRollerCoaster;
    }

    public void setTheta40To60(float theta40To60) {
        mTheta40To60 = theta40To60;
    }

    @Override
    public float getPSki() {
        return mPSki;
    }

    public void setTheta60To86(float theta60To86) {
        mTheta60To86 = theta60To86;
    }

    @Override
    public float getLTotThreshold() {
        return mLTotThreshold;
    }

    /**
     * The L3 mean setters follow the same band split as the theta setters.
     */
    public void setL3Mean0To20(float l3Mean0To20) {
        mL3Mean0To20 = l3Mean0To20;
    }

    public void setL3Mean20To40(float l3Mean20To40) {
        mL3Mean20To40 = l3Mean20To40;
    }

    @Override
    public boolean getIfNewL3() {
        // Same int-flag rule: only 1 enables the new L3 path, and any other stored value reads as
        // false.
        return mIfNewL3 == 1;
    }

    @Override
    public float getL1L2Thres() {
        return mL1L2Thres;
    }

    public void setL3Mean40To60(float l3Mean40To60) {
        mL3Mean40To60 = l3Mean40To60;
    }

    @Override
    public float getPNewL3Thres() {
        return mPNewL3Thres;
    }

    public void setL3Mean60To86(float l3Mean60To86) {
        mL3Mean60To86 = l3Mean60To86;
    }

    @Override
    public float getPNewL3Fail() {
        return mPNewL3Fail;
    }

    public void setAlphaAnomalyGps(float alphaAnomalyGps) {
        mAlphaAnomalyGps = alphaAnomalyGps;
    }

    @Override
    public float getTheta0() {
        return mTheta0;
    }

    public void setAnomalyRatioGps(float anomalyRatioGps) {
        mAnomalyRatioGps = anomalyRatioGps;
    }

    @Override
    public float getTheta0To20() {
        return mTheta0To20;
    }

    /**
     * The parameter name differs from the field name, but this stores the GPS anomaly probability
     * read by getPGpsAnomaly.
     */
    public void setPGpsAnomaly(float value) {
        mPGpsAnomaly = value;
    }

    @Override
    public float getTheta20To40() {
        return mTheta20To40;
    }

    public void setBeta0(float beta0) {
        mbeta0 = beta0;
    }

    @Override
    public float getTheta40To60() {
        return mTheta40To60;
    }

    public void setBeta1(float beta1) {
        mbeta1 = beta1;
    }

    @Override
    public float getTheta60To86() {
        return mTheta60To86;
    }

    public void setBeta2(float beta2) {
        mbeta2 = beta2;
    }

    @Override
    public float getL3Mean0To20() {
        return super.getL3Mean0To20();
    }

    public void setBeta3(float beta3) {
        mbeta3 = beta3;
    }

    @Override
    public float getL3Mean20To40() {
        return super.getL3Mean20To40();
    }

    /**
     * beta4 and beta5 are stored in fields without the m prefix, unlike beta0 to beta3. Their
     * getters read these same fields.
     */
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

    public void setL1mu1(float value) {
        this.l1mu1 = value;
    }

    @Override
    public float getAlphaAnomalyGps() {
        return mAlphaAnomalyGps;
    }

    public void setL1mu2(float value) {
        this.l1mu2 = value;
    }

    @Override
    public float getAnomalyRatioGps() {
        return mAnomalyRatioGps;
    }

    public void setL1mu3(float value) {
        this.l1mu3 = value;
    }

    @Override
    public int getAnomalyCountGps() {
        return mAnomalyCountGps;
    }

    public void setL1mu4(float value) {
        this.l1mu4 = value;
    }

    @Override
    public float getPGpsAnomaly() {
        return mPGpsAnomaly;
    }

    public void setL1mu5(float value) {
        this.l1mu5 = value;
    }

    public void setPNewL1Fail(float pNewL1Fail) {
        mPNewL1Fail = pNewL1Fail;
    }

    @Override
    public float getBeta0() {
        return mbeta0;
    }

    public void setL1Thres(float l1Thres) {
        mL1Thres = l1Thres;
    }

    @Override
    public float getBeta1() {
        return mbeta1;
    }

    public void setL1ThresNew(float l1ThresNew) {
        mL1ThresNew = l1ThresNew;
    }

    @Override
    public float getBeta2() {
        return mbeta2;
    }

    /**
     * This is read back by getCollSuppressionTime. It is stored alongside the suppression speed
     * and probability, each set separately.
     */
    public void setCollSuppressionTime(float value) {
        this.mCollSuppressionTime = value;
    }

    @Override
    public float getBeta3() {
        return mbeta3;
    }

    public void setCollSuppressionSpeed(float value) {
        this.mCollSuppressionSpeed = value;
    }

    /**
     * The window duration is held as a double. getMemsWindowDuration returns the same double.
     */
    public void setMemsWindowDuration(double value) {
        this.mMemsWindowDuration = value;
    }

    /**
     * This pairs with setDelayAfterMemsEvent. Both are stored independently, with no check on
     * their sum or sign.
     */
    public void setDelayBeforeMemsEvent(float value) {
        this.mDelayBeforeMemsEvent = value;
    }

    /**
     * This is an int count of points. No lower bound is enforced here, so 0 or a negative value is
     * stored as given.
     */
    public void setMinPointsInMemsWindow(int value) {
        this.mMinPointsInMemsWindow = value;
    }

    // Legacy mode is used when data exchange is enabled, or web services together with collision HF upload
    @Override
    public boolean isLegacyMode() {
        // Configuration is read from the engine's current context each time this is called, so a
        // config change shows up on the next call. Without a context there is nothing to read, and
        // the base class decides.
        if(DEMDrivingEngineManager.getContext() != null) {
            // This fetches the internal configuration on every call, so the getter should stay out
            // of tight per-sample loops.
            InternalConfigData config = InternalConfigManager.getInternalConfiguration(DEMDrivingEngineManager.getContext());
            // Data exchange alone is enough. Web services count only when collision HF upload is
            // on too, so web services with HF upload off gives false.
            return config.isEnableDataExchange() ||
                    (config.getEnableWebServices() && config.isEnableCollisionHFUpload());
        } else {
            // This fallback keeps the getter usable before a context is attached, for example when
            // the collision config runs without the driving engine manager.
            return super.isLegacyMode();
        }
    }

    @Override
    public float getEnsembleTheta8() {
        return ensembleTheta8;
    }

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

    public void setGmmScore1(float value) {
        this.gmmScore1 = value;
    }

    @Override
    public float getEnsembleTheta11() {
        return ensembleTheta11;
    }

    public void setGmmScore2(float value) {
        this.gmmScore2 = value;
    }

    @Override
    public float getEnsembleTheta12() {
        return ensembleTheta12;
    }

    public void setAltChange(float value) {
        this.altChange = value;
    }

    @Override
    public float getEnsembleTheta13() {
        return ensembleTheta13;
    }

    public void setSkiTripDist1(float value) {
        this.skiTripDist1 = value;
    }

    @Override
    public float getEnsembleTheta14() {
        return ensembleTheta14;
    }

    public void setSkiTripDist2(float value) {
        this.skiTripDist2 = value;
    }

    @Override
    public float getEnsembleTheta15() {
        return ensembleTheta15;
    }

    public void setMaxAlt(float value) {
        this.maxAlt = value;
    }

    @Override
    public float getEnsembleTheta16() {
        return ensembleTheta16;
    }

    public void setMaxAltChange(float value) {
        this.maxAltChange = value;
    }

    @Override
    public float getEnsembleTheta17() {
        return ensembleTheta17;
    }

    public void setSkiL2Thres(float value) {
        this.skiL2Thres = value;
    }

    @Override
    public float getEnsembleTheta18() {
        return ensembleTheta18;
    }

    public void setSkiEnergy1(float value) {
        this.skiEnergy1 = value;
    }

    @Override
    public float getEnsembleTheta19() {
        return ensembleTheta19;
    }

    public void setSkiEnergy2(float value) {
        this.skiEnergy2 = value;
    }

    @Override
    public float getEnsembleTheta20() {
        return ensembleTheta20;
    }

    @Override
    public int getGpsSpeed25Cnt() {
        return mGpsSpeed25Cnt;
    }

    @Override
    public int getGpsLength1() {
        return mGpsLength1;
    }

    @Override
    public int getGpsLength2() {
        return mGpsLength2;
    }

    @Override
    public int getGpsLength3() {
        return mGpsLength3;
    }

    @Override
    public float getGpsLengthRatio() {
        return gpsLengthRatio;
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
        return super.getSkiTripDist2();
    }

    @Override
    public float getBeta4() {
        return beta4;
    }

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
     * Ensemble thetas 0 to 20 each have their own field and getter. Each setter writes only its
     * own index.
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
        return mPNewL1Fail;
    }

    public void setEnsembleTheta3(float value) {
        this.ensembleTheta3 = value;
    }

    @Override
    public float getL1Thres() {
        return mL1Thres;
    }

    public void setEnsembleTheta4(float value) {
        this.ensembleTheta4 = value;
    }

    @Override
    public float getL1ThresNew() {
        return mL1ThresNew;
    }

    public void setEnsembleTheta5(float value) {
        this.ensembleTheta5 = value;
    }

    @Override
    public int getRcWindows() {
        return super.getRcWindows();
    }

    public void setEnsembleTheta6(float value) {
        this.ensembleTheta6 = value;
    }

    @Override
    public float getCollSuppressionTime() {
        return mCollSuppressionTime;
    }

    public void setEnsembleTheta7(float value) {
        this.ensembleTheta7 = value;
    }

    @Override
    public float getCollSuppressionSpeed() {
        return mCollSuppressionSpeed;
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

    public void setEnsembleTheta11(float value) {
        this.ensembleTheta11 = value;
    }

    @Override
    public float getEnsembleCutOff() {
        return ensembleCutOff;
    }

    public void setEnsembleTheta12(float value) {
        this.ensembleTheta12 = value;
    }

    @Override
    public float getPEnsembleFail() {
        return pEnsembleFail;
    }

    public void setEnsembleTheta13(float value) {
        this.ensembleTheta13 = value;
    }

    @Override
    public float getEnsembleTheta0() {
        return ensembleTheta0;
    }

    public void setEnsembleTheta14(float value) {
        this.ensembleTheta14 = value;
    }

    @Override
    public float getEnsembleTheta1() {
        return ensembleTheta1;
    }

    public void setEnsembleTheta15(float value) {
        this.ensembleTheta15 = value;
    }

    @Override
    public float getEnsembleTheta2() {
        return ensembleTheta2;
    }

    public void setEnsembleTheta16(float value) {
        this.ensembleTheta16 = value;
    }

    @Override
    public float getEnsembleTheta3() {
        return ensembleTheta3;
    }

    public void setEnsembleTheta17(float value) {
        this.ensembleTheta17 = value;
    }

    @Override
    public float getEnsembleTheta4() {
        return ensembleTheta4;
    }

    public void setEnsembleTheta18(float value) {
        this.ensembleTheta18 = value;
    }

    @Override
    public float getEnsembleTheta5() {
        return ensembleTheta5;
    }

    public void setEnsembleTheta19(float value) {
        this.ensembleTheta19 = value;
    }

    @Override
    public float getEnsembleTheta6() {
        return ensembleTheta6;
    }

    public void setEnsembleTheta20(float value) {
        this.ensembleTheta20 = value;
    }

    @Override
    public float getEnsembleTheta7() {
        return ensembleTheta7;
    }

    public void setGpsLengthRatio(float value) {
        this.gpsLengthRatio = value;
    }

    @Override
    public String getTimeZoneName() {
        // The stored preference time zone wins whenever a context exists. Otherwise the base
        // default is returned, so the result depends on whether a context is attached at call
        // time.
        if(DEMDrivingEngineManager.getContext() != null) {
            // This returns whatever the stored preference holds, so the caller gets that value as
            // is.
            return DataStore.getPrefTimeZone(DEMDrivingEngineManager.getContext());
        } else {
            return super.getTimeZoneName();
        }
    }

    /**
     * This is kept as a double, unlike most settings here, which are float. getBeta0Old returns it
     * at full double precision.
     */
    public void setBeta0Old(double value) {
       this.mbeta0Old = value;
    }

    public void setDelayAfterMemsEvent(float value) {
        this.mDelayAfterMemsEvent = value;
    }

    /**
     * This takes an int, not a boolean, so the value can come straight from a numeric config
     * source. getIfAccelMax treats only 1 as enabled.
     */
    public void setIfAccelMax(int value) {
        this.mIfAccelMax = value;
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
        return mDelayBeforeMemsEvent;
    }

    /**
     * This is a double like beta0Old, so no float rounding is applied on the way in or out.
     */
    public void setBeta1Old(double value) {
        mbeta1Old = value;
    }

    /**
     * This pairs with setMaxSpeedStartMemsEvent. Nothing here checks that the minimum stays below
     * the maximum.
     */
    public void setMinSpeedStartMemsEvent(float value) {
        this.mMinSpeedStartMemsEvent = value;
    }

    /**
     * Only 1 reads as enabled through getIfNewL3. Other values are stored but act as off.
     */
    public void setIfNewL3(int value) {
        mIfNewL3 = value;
    }

    @Override
    public float getDelayAfterMemsEvent() {
        return mDelayAfterMemsEvent;
    }

    /**
     * This is a double setting. getD1 returns it without narrowing.
     */
    public void setD1(double value) {
        this.md1 = value;
    }

    /**
     * This is the upper bound paired with setMinSpeedStartMemsEvent. The ordering between the two
     * is not enforced here.
     */
    public void setMaxSpeedStartMemsEvent(float mMaxSpeedStartMemsEvent) {
        this.mMaxSpeedStartMemsEvent = mMaxSpeedStartMemsEvent;
    }

    /**
     * This is an int count read back by getAnomalyCountGps. Negative values are not rejected.
     */
    public void setAnomalyCountGps(int anomalyCountGps) {
        mAnomalyCountGps = anomalyCountGps;
    }

    @Override
    public float getMinSpeedStartMemsEvent() {
        return mMinSpeedStartMemsEvent;
    }

    /**
     * This is stored as given, so whether it is a 0..1 fraction or a 0..100 percentage depends on
     * the value the caller supplies.
     */
    public void setPercentageOfPointsAboveThreshold(float mPercentageOfPointsAboveThreshold) {
        this.mPercentageOfPointsAboveThreshold = mPercentageOfPointsAboveThreshold;
    }

    /**
     * This is stored as an int flag, matching the 1-means-on convention the other If flags use in
     * this class.
     */
    public void setIfNewL1(int mIfNewL1) {
        this.mIfNewL1 = mIfNewL1;
    }

    @Override
    public float getMaxSpeedStartMemsEvent() {
        return mMaxSpeedStartMemsEvent;
    }

    public void setAccelerationMagnitudeThreshold(float mAccelerationMagnitudeThreshold) {
        this.mAccelerationMagnitudeThreshold = mAccelerationMagnitudeThreshold;
    }

    public void setRcWindows(int mRcWindows) {
        this.mRcWindows = mRcWindows;
    }

    @Override
    public double getMemsWindowDuration() {
        return mMemsWindowDuration;
    }

    public void setL2NoGps(float l2NoGps) {
        this.ml2NoGps = l2NoGps;
    }

    /**
     * This is an int flag like the other If settings. It is stored without validation.
     */
    public void setIfEnsemble(int ifEnsemble) {
        this.mIfEnsemble = ifEnsemble;
    }

    @Override
    public int getMinPointsInMemsWindow() {
        return mMinPointsInMemsWindow;
    }

    /**
     * The four setters PBothLow, PBothInt, PBothHigh and PNeither each fill one value read back by
     * its matching getter. No sum-to-one rule is enforced.
     */
    public void setPBothLow(float pBothLow) {
        this.mpBothLow = pBothLow;
    }

    public void setGpsSpeed25Cnt(int gpsSpeed25Cnt) {
        this.mGpsSpeed25Cnt = gpsSpeed25Cnt;
    }

    @Override
    public float getPercentageOfPointsAboveThreshold() {
        return mPercentageOfPointsAboveThreshold;
    }

    public void setPBothInt(float pBothInt) {
        this.mpBothInt = pBothInt;
    }

    public void setGpsLength1(int gpsLength1) {
        this.mGpsLength1 = gpsLength1;
    }

    @Override
    public float getAccelerationMagnitudeThreshold() {
        return mAccelerationMagnitudeThreshold;
    }

    public void setPBothHigh(float pBothHigh) {
        this.mpBothHigh = pBothHigh;
    }

    public void setGpsLength2(int gpsLength2) {
        this.mGpsLength2 = gpsLength2;
    }

    @Override
    public double getBeta0Old() {
        return mbeta0Old;
    }

    public void setPNeither(float pNeither) {
        this.mpNeither = pNeither;
    }

    public void setGpsLength3(int gpsLength3) {
        this.mGpsLength3 = gpsLength3;
    }

    @Override
    public double getBeta1Old() {
        return mbeta1Old;
    }

    public void setGamma0(float gamma0) {
        this.mgamma0 = gamma0;
    }

    /**
     * This is an int flag like the other If settings. It is stored without validation.
     */
    public void setIfGpsGmm(int ifGpsGmm) {
        this.mIfGpsGmm = ifGpsGmm;
    }

    @Override
    public float getL2NoGps() {
        return ml2NoGps;
    }

    public void setGammaV(float gammaV) {
        this.mgammaV = gammaV;
    }

    @Override
    public double getD1() {
        return md1;
    }

    /**
     * The parameter shadows the field name, so this. is required. Without it the assignment would
     * only change the parameter.
     */
    public void setGammaA(float mgammaA) {
        this.mgammaA = mgammaA;
    }

    @Override
    public float getPBothLow() {
        return mpBothLow;
    }

    public void setGammaP(float mgammaP) {
        this.mgammaP = mgammaP;
    }

    @Override
    public float getPBothInt() {
        return mpBothInt;
    }

    public void setLimitAnomaly(float limitAnomaly) {
        this.mlimitAnomaly = limitAnomaly;
    }

    @Override
    public float getPBothHigh() {
        return mpBothHigh;
    }

    public void setPAccelAnomaly(float pAccelAnomaly) {
        this.mPAccelAnomaly = pAccelAnomaly;
    }

    @Override
    public float getPNeither() {
        return mpNeither;
    }

    public void setAlphaAnomaly(float alphaAnomaly) {
        this.malphaAnomaly = alphaAnomaly;
    }

    @Override
    public float getGamma0() {
        return mgamma0;
    }

    /**
     * The parameter name is unusual, but the value lands in mPRollerCoaster, which
     * getPRollerCoaster returns.
     */
    public void setPRollerCoaster(float m_pRollerCoaster) {
        this.mPRollerCoaster = m_pRollerCoaster;
    }

    @Override
    public float getGammaV() {
        return mgammaV;
    }

    public void setPSki(float m_pSki) {
        this.mPSki = m_pSki;
    }

    @Override
    public float getGammaA() {
        return mgammaA;
    }

    /**
     * This stores the total L threshold read by getLTotThreshold. No range check is applied.
     */
    public void setLTotThreshold(float m_mLTotThreshold) {
        this.mLTotThreshold = m_mLTotThreshold;
    }

    @Override
    public float getGammaP() {
        return mgammaP;
    }

    public void setL1L2Thres(float m_mL1L2Thres) {
        this.mL1L2Thres = m_mL1L2Thres;
    }

    @Override
    public float getLimitAnomaly() {
        return mlimitAnomaly;
    }

    public void setPNewL3Thres(float m_pNewL3Thres) {
        this.mPNewL3Thres = m_pNewL3Thres;
    }

    @Override
    public float getAlphaAnomaly() {
        return malphaAnomaly;
    }

    public void setPNewL3Fail(float m_pNewL3Fail) {
        this.mPNewL3Fail = m_pNewL3Fail;
    }

    @Override
    public float getPAccelAnomaly() {
        return mPAccelAnomaly;
    }

    public void setTheta0(float m_theta0) {
        this.mTheta0 = m_theta0;
    }

    @Override
    public String getCountry() {
        // The device locale value from the data store is used when a context is attached.
        // Otherwise the base country is returned. The choice is made on every call, not cached.
        if(DEMDrivingEngineManager.getContext() != null) {
            // This returns the data store's locale value unchanged, so callers get it in that
            // store's format.
            return DataStore.getDeviceLocale(DEMDrivingEngineManager.getContext());
        } else {
            return super.getCountry();
        }
    }

    public void setTheta0To20(float m_theta0To20) {
        this.mTheta0To20 = m_theta0To20;
    }
}
