/*
 * Supplies CollisionConfig with default values held in public mutable fields. Each getter reads
 * its field at call time, so a field assigned after construction changes what later calls return.
 * Most getters hand the field back unchanged. Five boolean getters compare an int flag with 1, and
 * isLegacyMode returns a constant. The two string getters are computed from the locale field
 * rather than stored, and toString writes the numeric fields out on one line.
 */
package com.selrator.collision2;

import com.selrator.collision.common.DefaultLocale;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Nothing here validates a value: negative, zero, NaN or out-of-order settings are stored and
 * returned exactly as assigned.
 */
public class DefaultCollisionConfig implements CollisionConfig {

    /**
     * Starts as DefaultLocale.locale. It must stay non-null: getCountry dereferences it directly, and
     * getTimeZoneName passes it on to TimeZone.
     */
    public Locale locale = DefaultLocale.locale;

    /**
     * Float fields take float literals, so each default is the nearest float to the written
     * decimal; 4.5f and 5f are exact, while 1.7f is stored as about 1.70000005, though toString
     * still prints it as 1.7.
     */
    public float delayBeforeMemsEvent = 4.5f;
    public float delayAfterMemsEvent = 5f;
    public float minSpeedStartMemsEvent = 25f;
    /**
     * The defaults are 25 and 120, but nothing in this class keeps the minimum below the maximum
     * when either field is reassigned.
     */
    public float maxSpeedStartMemsEvent = 120f;

    /**
     * This is a double literal, so 0.2 is held at double precision, unlike the double fields below
     * that are filled from float literals.
     */
    public double memsWindowDuration = 0.2;
    public int minPointsInMemsWindow = 4;
    /**
     * The default is written as 50, not 0.5, and the getter returns it unscaled.
     */
    public float percentageOfPointsAboveThreshold = 50f;
    public float accelerationMagnitudeThreshold = 1.7f;

    /**
     * This double is set from a float literal, so it stores the widened float: -4.84f becomes
     * -4.840000152587891. The value 2.364f on the next line likewise keeps its float rounding, and
     * both getBeta0Old/getBeta1Old and toString show these widened values.
     */
    public double beta0Old = -4.84f;
    public double beta1Old = 2.364f;
    public float gamma0 = -0.965f;
    public float gammaV = -0.115f;
    public float gammaA = -0.995f;
    public float gammaP = 0.5f;
    public float l2NoGps = 0.5f;
    /**
     * This is also a double filled from a float literal; 50f widens exactly, so the stored value
     * is exactly 50.0.
     */
    public double d1 = 50f;
    /**
     * The three defaults rise from 0.05 through 0.2 to 0.95, but each is an independent field, and
     * reassigning one adjusts none of the others.
     */
    public float pBothLow = 0.05f;
    public float pBothInt = 0.2f;
    public float pBothHigh = 0.95f;
    public float pNeither = 0.5f;
    public float limitAnomaly = 2f;
    public float alphaAnomaly = 0.0091f;
    public float pAccelAnomaly = 0.35f;
    /**
     * Int flags like this one read as true through their boolean getter only when exactly 1; 0, 2
     * or -1 all read as false, while toString prints the raw int.
     */
    public int ifAccelMax = 1;
    public float pRollerCoaster = 0.5f;
    public float pSki = 0.5f;
    public float lTotThreshold = 1f;

    /**
     * This flag backs getIfNewL3 and starts at 1, so that getter starts true; the threshold and
     * fail values after it can be read whatever the flag holds.
     */
    public int ifNewL3 = 1;
    public float l1l2Thres = 0.79f;
    public float pNewL3Thres = 0.4f;
    public float pNewL3Fail = 0.4f;
    /**
     * theta0 and the four banded theta fields pair by name with the l3Mean fields below, but they
     * are plain values with no getter arithmetic, and nothing checks the band names against each
     * other.
     */
    public float theta0 = -0.142f;
    public float theta0To20 = -0.016f;
    public float theta20To40 = -0.0096f;
    public float theta40To60 = -0.00534f;
    public float theta60To86 = -0.0073f;
    public float l3Mean0To20 = 19.59f;
    public float l3Mean20To40 = 10.607f;
    public float l3Mean40To60 = 6.77f;
    public float l3Mean60To86 = 9.54f;

    /**
     * These mix types: anomalyCountGps is an int, so its getter returns a whole count, while the
     * other three are floats.
     */
    public float alphaAnomalyGps = 0.05f;
    public float anomalyRatioGps = 4f;
    public int anomalyCountGps = 1;
    public float pGpsAnomaly = 0.45f;

    /**
     * This flag starts at 1, so getIfNewL1 starts true; both l1Thres and l1ThresNew are kept and
     * returned regardless of it.
     */
    public int ifNewL1 = 1;
    public float pNewL1Fail = 0.3f;
    public float l1Thres = 0.75f;
    public float l1ThresNew = 0.357f;
    public float beta0 = -0.106f;
    public float beta1 = 0.0072f;
    public float beta2 = -0.0811f;
    public float beta3 = 0.0208f;
    public float beta4 = 0.0272f;
    public float beta5 = 0.1535f;
    public float l1mu1 = 4.126f;
    public float l1mu2 = 1.546f;
    public float l1mu3 = 4.263f;
    public float l1mu4 = 34.876f;
    public float l1mu5 = 5.798f;

    /**
     * rcWindows is an int and returns as a whole count; the three collSuppression values after it
     * are floats returned unchanged.
     */
    public int rcWindows = 10;
    public float collSuppressionTime = 4f;
    public float collSuppressionSpeed = 35f;
    public float pCollSuppression = 0.25f;

    /**
     * This flag backs getIfEnsemble. There are eleven ensembleTheta fields (0 to 10) but only ten
     * ensembleMean fields (1 to 10), each with its own getter, so ensembleTheta0 has no mean of
     * the same index.
     */
    public int ifEnsemble = 1;
    public float pEnsembleThreshold = 0.75f;
    public float ensembleCutOff = 0.2f;
    public float pEnsembleFail = 0.55f;
    public float ensembleTheta0 = -0.915f;
    public float ensembleTheta1 = -0.0535f;
    public float ensembleTheta2 = 0.0074f;
    public float ensembleTheta3 = 0.0593f;
    public float ensembleTheta4 = 0.194f;
    public float ensembleTheta5 = 0.046f;
    public float ensembleTheta6 = -0.00044f;
    public float ensembleTheta7 = -0.0297f;
    public float ensembleTheta8 = -0.00701f;
    public float ensembleTheta9 = 0.00224f;
    public float ensembleTheta10 = -0.0289f;
    public float ensembleMean1 = 4.08f;
    public float ensembleMean2 = 1.718f;
    public float ensembleMean3 = 4.41f;
    public float ensembleMean4 = 6.125f;
    public float ensembleMean5 = 38.72f;
    public float ensembleMean6 = -10.89f;
    public float ensembleMean7 = 11.49f;
    public float ensembleMean8 = 6.25f;
    public float ensembleMean9 = 5.43f;
    public float ensembleMean10 = 6.49f;
    /**
     * These count and length defaults are ints, so their getters return whole numbers. gpsLength1
     * to gpsLength3 start at 30, 25 and 10, but nothing here keeps them in that order.
     */
    public int gpsSpeed25Cnt = 10;
    public int gpsLength1 = 30;
    public int gpsLength2 = 25;
    public int gpsLength3 = 10;
    public float gpsHaversineSpeedDiff = 20f;
    public float gpsSpeedLengthRatio1 = 0.5f;
    public float gpsSpeedLengthRatio2 = 0.3f;
    /**
     * This flag backs getIfGpsGmm and starts at 1, so that getter starts true; both gmmScore
     * defaults below are negative.
     */
    public int ifGpsGmm = 1;
    public float gmmScore1 = -80f;
    public float gmmScore2 = -44f;
    /**
     * Written without the f suffix, an int literal such as -25, 879, 108, 413 or 4579 widens to
     * float exactly, whereas 4415.667f is rounded to the nearest float.
     */
    public float altChange = -25;
    public float skiTripDist1 = 4415.667f;
    public float skiTripDist2 = 879;
    public float maxAlt = 108;
    public float maxAltChange = -20;
    public float skiL2Thres = 0.5f;
    public float skiEnergy1 = 413;
    public float skiEnergy2 = 4579;

    @Override
    public boolean getIfAccelMax() {
        // Compares with 1 instead of testing for non-zero, so only the value 1 turns this on;
        // getIfNewL3, getIfNewL1, getIfGpsGmm and getIfEnsemble follow the same rule.
        return ifAccelMax == 1;
    }

    @Override
    public float getPRollerCoaster() {
        return pRollerCoaster;
    }

    @Override
    public float getPSki() {
        return pSki;
    }

    public float getLTotThreshold() {
        return lTotThreshold;
    }

    @Override
    public boolean getIfNewL3() {
        return ifNewL3 == 1;
    }

    @Override
    public float getL1l2Thres() {
        return l1l2Thres;
    }

    @Override
    public float getPNewL3Thres() {
        return pNewL3Thres;
    }

    @Override
    public float getPNewL3Fail() {
        return pNewL3Fail;
    }

    @Override
    public float getTheta0() {
        return theta0;
    }

    @Override
    public float getTheta0To20() {
        return theta0To20;
    }

    @Override
    public float getTheta20To40() {
        return theta20To40;
    }

    @Override
    public float getTheta40To60() {
        return theta40To60;
    }

    @Override
    public float getTheta60To86() {
        return theta60To86;
    }

    @Override
    public float getL3Mean0To20() {
        return l3Mean0To20;
    }

    @Override
    public float getL3Mean20To40() {
        return l3Mean20To40;
    }

    @Override
    public float getL3Mean40To60() {
        return l3Mean40To60;
    }

    @Override
    public float getL3Mean60To86() {
        return l3Mean60To86;
    }

    @Override
    public float getAlphaAnomalyGps() {
        return alphaAnomalyGps;
    }

    @Override
    public float getAnomalyRatioGps() {
        return anomalyRatioGps;
    }

    @Override
    public int getAnomalyCountGps() {
        return anomalyCountGps;
    }

    @Override
    public float getPGpsAnomaly() {
        return pGpsAnomaly;
    }

    @Override
    public boolean getIfNewL1() {
        return ifNewL1 == 1;
    }

    @Override
    public float getBeta0() {
        return beta0;
    }

    @Override
    public float getBeta1() {
        return beta1;
    }

    @Override
    public float getBeta2() {
        return beta2;
    }

    @Override
    public float getBeta3() {
        return beta3;
    }

    @Override
    public boolean isLegacyMode() {
        // No field backs this, so assigning fields cannot change the answer; only a subclass that
        // overrides the method can return true.
        return false;
    }

    @Override
    public float getEnsembleTheta8() {
        return ensembleTheta8;
    }

    @Override
    public float getEnsembleTheta9() {
        return ensembleTheta9;
    }

    @Override
    public float getEnsembleTheta10() {
        return ensembleTheta10;
    }

    @Override
    public float getEnsembleMean1() {
        return ensembleMean1;
    }

    @Override
    public float getEnsembleMean2() {
        return ensembleMean2;
    }

    @Override
    public float getEnsembleMean3() {
        return ensembleMean3;
    }

    @Override
    public float getEnsembleMean4() {
        return ensembleMean4;
    }

    @Override
    public float getEnsembleMean5() {
        return ensembleMean5;
    }

    @Override
    public float getEnsembleMean6() {
        return ensembleMean6;
    }

    @Override
    public float getEnsembleMean7() {
        return ensembleMean7;
    }

    @Override
    public float getEnsembleMean8() {
        return ensembleMean8;
    }

    @Override
    public float getEnsembleMean9() {
        return ensembleMean9;
    }

    @Override
    public float getEnsembleMean10() {
        return ensembleMean10;
    }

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
    public boolean getIfGpsGmm() {
        // Like the other flag getters, this returns false for any stored value other than 1.
        return ifGpsGmm == 1;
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
        return skiTripDist2;
    }

    @Override
    public float getBeta4() {
        return beta4;
    }

    @Override
    public float getBeta5() {
        return beta5;
    }

    @Override
    public float getL1mu1() {
        return l1mu1;
    }

    @Override
    public float getL1mu2() {
        return l1mu2;
    }

    @Override
    public float getL1mu3() {
        return l1mu3;
    }

    @Override
    public float getL1mu4() {
        return l1mu4;
    }

    @Override
    public float getL1mu5() {
        return l1mu5;
    }

    @Override
    public float getPNewL1Fail() {
        return pNewL1Fail;
    }

    @Override
    public float getL1Thres() {
        return l1Thres;
    }

    @Override
    public float getL1ThresNew() {
        return l1ThresNew;
    }

    @Override
    public int getRcWindows() {
        return rcWindows;
    }

    @Override
    public float getCollSuppressionTime() {
        return collSuppressionTime;
    }

    @Override
    public float getCollSuppressionSpeed() {
        return collSuppressionSpeed;
    }

    @Override
    public float getPCollSuppression() {
        return pCollSuppression;
    }

    @Override
    public boolean getIfEnsemble() {
        return ifEnsemble == 1;
    }

    @Override
    public float getPEnsembleThreshold() {
        return pEnsembleThreshold;
    }

    @Override
    public float getEnsembleCutOff() {
        return ensembleCutOff;
    }

    @Override
    public float getPEnsembleFail() {
        return pEnsembleFail;
    }

    @Override
    public float getEnsembleTheta0() {
        return ensembleTheta0;
    }

    @Override
    public float getEnsembleTheta1() {
        return ensembleTheta1;
    }

    @Override
    public float getEnsembleTheta2() {
        return ensembleTheta2;
    }

    @Override
    public float getEnsembleTheta3() {
        return ensembleTheta3;
    }

    @Override
    public float getEnsembleTheta4() {
        return ensembleTheta4;
    }

    @Override
    public float getEnsembleTheta5() {
        return ensembleTheta5;
    }

    @Override
    public float getEnsembleTheta6() {
        return ensembleTheta6;
    }

    @Override
    public float getEnsembleTheta7() {
        return ensembleTheta7;
    }

    @Override
    public String getTimeZoneName() {
        // Always names the UTC zone whatever the locale, which picks only the language of the
        // name. getDisplayName(Locale) gives the long standard-time form, for example "Coordinated
        // Universal Time" for an English locale, so the result is localized display text rather
        // than a zone ID.
        return TimeZone.getTimeZone("UTC").getDisplayName(locale);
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

    @Override
    public float getDelayAfterMemsEvent() {
        return delayAfterMemsEvent;
    }

    @Override
    public float getMinSpeedStartMemsEvent() {
        return minSpeedStartMemsEvent;
    }

    @Override
    public float getMaxSpeedStartMemsEvent() {
        return maxSpeedStartMemsEvent;
    }

    @Override
    public double getMemsWindowDuration() {
        // Returns the double unchanged; it is not narrowed to float, even though most neighbouring
        // getters return float.
        return memsWindowDuration;
    }

    @Override
    public int getMinPointsInMemsWindow() {
        return minPointsInMemsWindow;
    }

    @Override
    public float getPercentageOfPointsAboveThreshold() {
        return percentageOfPointsAboveThreshold;
    }

    @Override
    public float getAccelerationMagnitudeThreshold() {
        return accelerationMagnitudeThreshold;
    }

    @Override
    public double getBeta0Old() {
        return beta0Old;
    }

    @Override
    public double getBeta1Old() {
        return beta1Old;
    }

    @Override
    public float getL2NoGps() {
        return l2NoGps;
    }

    @Override
    public double getD1() {
        // Returns exactly 50.0 by default, because 50f widens to double without rounding.
        return d1;
    }

    @Override
    public float getPBothLow() {
        return pBothLow;
    }

    @Override
    public float getPBothInt() {
        return pBothInt;
    }

    @Override
    public float getPBothHigh() {
        return pBothHigh;
    }

    @Override
    public float getPNeither() {
        return pNeither;
    }

    @Override
    public float getGamma0() {
        return gamma0;
    }

    @Override
    public float getGammaV() {
        return gammaV;
    }

    @Override
    public float getGammaA() {
        return gammaA;
    }

    @Override
    public float getGammaP() {
        return gammaP;
    }

    @Override
    public float getLimitAnomaly() {
        return limitAnomaly;
    }

    @Override
    public float getAlphaAnomaly() {
        return alphaAnomaly;
    }

    @Override
    public float getPAccelAnomaly() {
        return pAccelAnomaly;
    }

    @Override
    public String toString() {
        // Writes every field except locale and prints flags as their raw ints, not the booleans
        // the getters return. The output ends with a newline after the closing brace, and a newly
        // added field appears here only if it is appended by hand.
        return "DefaultCollisionConfiguration{" +
                "delayBeforeMemsEvent=" + delayBeforeMemsEvent +
                ", delayAfterMemsEvent=" + delayAfterMemsEvent +
                ", minSpeedStartMemsEvent=" + minSpeedStartMemsEvent +
                ", maxSpeedStartMemsEvent=" + maxSpeedStartMemsEvent +
                ", memsWindowDuration=" + memsWindowDuration +
                ", minPointsInMemsWindow=" + minPointsInMemsWindow +
                ", percentageOfPointsAboveThreshold=" + percentageOfPointsAboveThreshold +
                ", accelerationMagnitudeThreshold=" + accelerationMagnitudeThreshold +
                ", beta0Old=" + beta0Old +
                ", beta1Old=" + beta1Old +
                ", gamma0=" + gamma0 +
                ", gammaV=" + gammaV +
                ", gammaA=" + gammaA +
                ", gammaP=" + gammaP +
                ", l2NoGps=" + l2NoGps +
                ", d1=" + d1 +
                ", pBothLow=" + pBothLow +
                ", pBothInt=" + pBothInt +
                ", pBothHigh=" + pBothHigh +
                ", pNeither=" + pNeither +
                ", limitAnomaly=" + limitAnomaly +
                ", alphaAnomaly=" + alphaAnomaly +
                ", pAccelAnomaly=" + pAccelAnomaly +
                ", ifAccelMax=" + ifAccelMax +
                ", pRollerCoaster=" + pRollerCoaster +
                ", pSki=" + pSki +
                ", lTotThreshold=" + lTotThreshold +
                ", ifNewL3=" + ifNewL3 +
                ", l1l2Thres=" + l1l2Thres +
                ", pNewL3Thres=" + pNewL3Thres +
                ", pNewL3Fail=" + pNewL3Fail +
                ", theta0=" + theta0 +
                ", theta0To20=" + theta0To20 +
                ", theta20To40=" + theta20To40 +
                ", theta40To60=" + theta40To60 +
                ", theta60To86=" + theta60To86 +
                ", l3Mean0To20=" + l3Mean0To20 +
                ", l3Mean20To40=" + l3Mean20To40 +
                ", l3Mean40To60=" + l3Mean40To60 +
                ", l3Mean60To86=" + l3Mean60To86 +
                ", alphaAnomalyGps=" + alphaAnomalyGps +
                ", anomalyRatioGps=" + anomalyRatioGps +
                ", anomalyCountGps=" + anomalyCountGps +
                ", pGpsAnomaly=" + pGpsAnomaly +
                ", ifNewL1=" + ifNewL1 +
                ", pNewL1Fail=" + pNewL1Fail +
                ", l1Thres=" + l1Thres +
                ", l1ThresNew=" + l1ThresNew +
                ", beta0=" + beta0 +
                ", beta1=" + beta1 +
                ", beta2=" + beta2 +
                ", beta3 =" + beta3 +
                ", beta4=" + beta4 +
                ", beta5=" + beta5 +
                ", l1mu1=" + l1mu1 +
                ", l1mu2=" + l1mu2 +
                ", l1mu3=" + l1mu3 +
                ", l1mu4=" + l1mu4 +
                ", l1mu5=" + l1mu5 +
                ", rcWindows=" + rcWindows +
                ", collSuppressionTime=" + collSuppressionTime +
                ", collSuppressionSpeed=" + collSuppressionSpeed +
                ", pCollSuppression=" + pCollSuppression +
                ", ifEnsemble=" + ifEnsemble +
                ", pEnsembleThreshold=" + pEnsembleThreshold +
                ", ensembleCutOff=" + ensembleCutOff +
                ", pEnsembleFail=" + pEnsembleFail +
                ", ensembleTheta0=" + ensembleTheta0 +
                ", ensembleTheta1=" + ensembleTheta1 +
                ", ensembleTheta2=" + ensembleTheta2 +
                ", ensembleTheta3=" + ensembleTheta3 +
                ", ensembleTheta4=" + ensembleTheta4 +
                ", ensembleTheta5=" + ensembleTheta5 +
                ", ensembleTheta6=" + ensembleTheta6 +
                ", ensembleTheta7=" + ensembleTheta7 +
                ", ensembleTheta8=" + ensembleTheta8 +
                ", ensembleTheta9=" + ensembleTheta9 +
                ", ensembleTheta10=" + ensembleTheta10 +
                ", ensembleMean1=" + ensembleMean1 +
                ", ensembleMean2=" + ensembleMean2 +
                ", ensembleMean3=" + ensembleMean3 +
                ", ensembleMean4=" + ensembleMean4 +
                ", ensembleMean5=" + ensembleMean5 +
                ", ensembleMean6=" + ensembleMean6 +
                ", ensembleMean7=" + ensembleMean7 +
                ", ensembleMean8=" + ensembleMean8 +
                ", ensembleMean9=" + ensembleMean9 +
                ", ensembleMean10=" + ensembleMean10 +
                ", gpsSpeed25Cnt=" + gpsSpeed25Cnt +
                ", gpsLength1=" + gpsLength1 +
                ", gpsLength2=" + gpsLength2 +
                ", gpsLength3=" + gpsLength3 +
                ", gpsHaversineSpeedDiff=" + gpsHaversineSpeedDiff +
                ", gpsSpeedLengthRatio1=" + gpsSpeedLengthRatio1 +
                ", gpsSpeedLengthRatio2=" + gpsSpeedLengthRatio2 +
                ", ifGpsGmm=" + ifGpsGmm +
                ", gmmScore1=" + gmmScore1 +
                ", gmmScore2=" + gmmScore2 +
                ", altChange=" + altChange +
                ", skiTripDist1=" + skiTripDist1 +
                ", skiTripDist2=" + skiTripDist2 +
                ", maxAlt=" + maxAlt +
                ", maxAltChange=" + maxAltChange +
                ", skiL2Thres=" + skiL2Thres +
                ", skiEnergy1=" + skiEnergy1 +
                ", skiEnergy2=" + skiEnergy2 +
                '}' + "\n";
    }

    @Override
    public String getCountry() {
        // Locale.getCountry returns an upper-case two-letter or three-digit region code, or an
        // empty string when the locale has no region, so a language-only locale yields an empty
        // result rather than null.
        return locale.getCountry();
    }
}
