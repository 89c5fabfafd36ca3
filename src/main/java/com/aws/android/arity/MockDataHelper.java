/*
 * Produces a fixed sample driving score as JSON: five fields get set values, and Gson writes the
 * other numeric fields as zero.
 */
package com.aws.android.arity;

import com.google.gson.Gson;

public class MockDataHelper {

    public static String buildMockDrivingScoreJson() {
        Gson gson = new Gson();
        DrivingScore drivingScore = new DrivingScore();
        drivingScore.score = 80;
        drivingScore.brakingScore = 20;
        drivingScore.distractedDrivingScore = 10;
        drivingScore.speedingScore = 45;
        drivingScore.tripCount = 10;
        return gson.toJson(drivingScore);
    }

}
