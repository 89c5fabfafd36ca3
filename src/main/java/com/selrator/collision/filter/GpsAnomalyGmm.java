package com.selrator.collision.filter;

import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.collision2.CollisionConfig;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;

/**
 * GPS anomaly check by two Gaussian mixtures over the window's speeds (mph): score 1 is the log
 * likelihood under a mixture of driving on, score 2 under a mixture of coming to a stop. The
 * speeds are anomalous for a collision (1) when they fit driving on (score 1 at or above its
 * limit) and do not fit stopping (score 2 at or below its limit).
 */
public class GpsAnomalyGmm {
    /** weight, mean, standard deviation */
    private static final double[][] DRIVING = {{0.5, 25, 12}, {0.5, 50, 12}};
    private static final double[][] STOPPING = {{0.7, 0, 3}, {0.3, 8, 6}};

    private double g1Score;
    private double g2Score;

    public float determineGpsAnomalyGmm(List<GpsReading> window, CollisionConfig config, DiagnosticLogger logger) {
        if (window == null || window.isEmpty()) {
            return 0f;
        }
        g1Score = 0;
        g2Score = 0;
        for (GpsReading point : window) {
            g1Score += logLikelihood(DRIVING, point.getSpeedMph());
            g2Score += logLikelihood(STOPPING, point.getSpeedMph());
        }
        boolean anomaly = g1Score >= config.getGmmScore1() && g2Score <= config.getGmmScore2();
        if (logger != null) {
            logger.log("C_GMM_FLTR", "determineGpsAnomalyGmm", "g1 = " + g1Score + ", g2 = " + g2Score + ", anomaly = " + anomaly);
        }
        return anomaly ? 1f : 0f;
    }

    static double logLikelihood(double[][] mixture, double x) {
        double p = 0;
        for (double[] c : mixture) {
            double z = (x - c[1]) / c[2];
            p += c[0] * Math.exp(-0.5 * z * z) / (c[2] * Math.sqrt(2 * Math.PI));
        }
        return Math.log(Math.max(p, Double.MIN_VALUE));
    }

    public double getG1Score() {
        return g1Score;
    }

    public double getG2Score() {
        return g2Score;
    }
}
