/*
 * Declares getters only, with no setters, so code holding this type can read a large set of named
 * settings but cannot change them. Most values are float; a few are double or int, six are boolean
 * switches and two are strings. Each implementation decides where the values come from and whether
 * they can change between calls.
 */
package com.selrator.collision2;

public interface CollisionConfig {
    float getDelayBeforeMemsEvent();

    float getDelayAfterMemsEvent();

    float getMinSpeedStartMemsEvent();

    float getMaxSpeedStartMemsEvent();

    /**
     * This is one of four getters typed double rather than float, along with getBeta0Old,
     * getBeta1Old and getD1, and every implementation must return double for these.
     */
    double getMemsWindowDuration();

    int getMinPointsInMemsWindow();

    float getPercentageOfPointsAboveThreshold();

    float getAccelerationMagnitudeThreshold();

    double getBeta0Old();

    double getBeta1Old();

    float getL2NoGps();

    double getD1();

    float getPBothLow();

    float getPBothInt();

    float getPBothHigh();

    float getPNeither();

    float getGamma0();

    float getGammaV();

    float getGammaA();

    float getGammaP();

    float getLimitAnomaly();

    float getAlphaAnomaly();

    float getPAccelAnomaly();


    /**
     * A boolean switch here fixes only the answer, not how it is stored; DefaultCollisionConfig
     * derives each of its switches from an int field that must equal 1.
     */
    boolean getIfAccelMax();

    float getPRollerCoaster();

    float getPSki();

    boolean getIfNewL3();

    float getL1l2Thres();

    float getPNewL3Thres();

    float getPNewL3Fail();

    float getTheta0();

    float getTheta0To20();

    float getTheta20To40();

    float getTheta40To60();

    float getTheta60To86();

    float getL3Mean0To20();

    float getL3Mean20To40();

    float getL3Mean40To60();

    float getL3Mean60To86();

    float getAlphaAnomalyGps();

    float getAnomalyRatioGps();

    int getAnomalyCountGps();

    float getPGpsAnomaly();

    boolean getIfNewL1();

    float getBeta0();

    float getBeta1();

    float getBeta2();

    float getBeta3();

    boolean isLegacyMode();

    float getEnsembleTheta8();

    float getEnsembleTheta9();

    float getEnsembleTheta10();

    float getEnsembleMean1();

    float getEnsembleMean2();

    float getEnsembleMean3();

    float getEnsembleMean4();

    float getEnsembleMean5();

    float getEnsembleMean6();

    float getEnsembleMean7();

    float getEnsembleMean8();

    float getEnsembleMean9();

    float getEnsembleMean10();

    int getGpsSpeed25Cnt();

    int getGpsLength1();

    int getGpsLength2();

    int getGpsLength3();

    float getGpsHaversineSpeedDiff();

    float getGpsSpeedLengthRatio1();

    float getGpsSpeedLengthRatio2();

    boolean getIfGpsGmm();

    float getGmmScore1();

    float getGmmScore2();

    float getAltChange();

    float getSkiTripDist1();

    float getSkiTripDist2();

    float getBeta4();

    float getBeta5();

    float getL1mu1();

    float getL1mu2();

    float getL1mu3();

    float getL1mu4();

    float getL1mu5();

    float getPNewL1Fail();

    float getL1Thres();

    float getL1ThresNew();

    int getRcWindows();

    float getCollSuppressionTime();

    float getCollSuppressionSpeed();

    float getPCollSuppression();

    boolean getIfEnsemble();

    float getPEnsembleThreshold();

    float getEnsembleCutOff();

    float getPEnsembleFail();

    float getEnsembleTheta0();

    float getEnsembleTheta1();

    float getEnsembleTheta2();

    float getEnsembleTheta3();

    float getEnsembleTheta4();

    float getEnsembleTheta5();

    float getEnsembleTheta6();

    float getEnsembleTheta7();

    /**
     * Returns display text rather than a TimeZone object; the default implementation always names
     * UTC, in the language of its locale.
     */
    String getTimeZoneName();

    float getMaxAlt();

    float getMaxAltChange();

    float getSkiL2Thres();

    float getSkiEnergy1();

    float getSkiEnergy2();

	  /**
	   * The default implementation returns the region part of its locale, with no lookup or
	   * mapping.
	   */
	  String getCountry();
}
