package com.selrator.coreEngine.InternalConfiguration;

import org.json.JSONObject;

import com.selrator.coreEngine.http.Logger2;

/**
 * Holds a job name with its current and previous version, as used in the jobConfigs list.
 */
public class JobConfig {

    // Name of the job, e.g. "TripReport"
    private String job;
    // Current version of the job, e.g. "V1"
    private String currentVersion;
    // Previous Version of the job
    private String previousVersion;

    public JobConfig(){}

    /**
     * parameterised constructor for initialising the variables
     * @param job job to be configured.
     * @param currentVersion version for the corresponding job.
     * @param previousVersion old version.
     */
    public JobConfig(String job, String currentVersion, String previousVersion) {
        this.job            = job;
        this.currentVersion = currentVersion;
        this.previousVersion = previousVersion;
    }

    /**
     * Sets the job for which the version has to be changed.
     * @param job name of the job
     */
    public void setJob(String job){
        this.job = job;
    }

    /**
     * Gets the Job, version and previous version of the feature and sets it.
     * @param jobJSON JSON object describing the job.
     */
    public void fromJson(JSONObject jobJSON){
        // A missing key stops at that point. Earlier fields are set, later ones keep their prior
        // values, and the exception is only logged.
        try {
            setJob(jobJSON.getString("job"));
            setCurrentVersion(jobJSON.getString("currentVersion"));
            setPreviousVersion(jobJSON.getString("previousVersion"));
        } catch(Exception getVersionException) {
            Logger2.logEntry(true, "ContentValues", "transformFromJsonArray",
                    "Exception:" + getVersionException.getLocalizedMessage());
        }
    }

    /**
     * set the current version for the corresponding job.
     * @param currentVersion current version of the job
     */
    public void setCurrentVersion(String currentVersion){
        this.currentVersion = currentVersion;
    }

    /**
     * set the previous version for the corresponding job. This is old version.
     * @param previousVersion old version
     */
    public void setPreviousVersion(String previousVersion){
       this.previousVersion = previousVersion;
    }

    @Override
    public String toString() {
        return "JobConfiguration{Job = "+job+",CurrentVersion = "+currentVersion+",PreviousVersion = "+previousVersion+"}";
    }
}
