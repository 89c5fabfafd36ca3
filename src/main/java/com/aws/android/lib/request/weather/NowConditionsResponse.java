/*
 * Gson model for the now-conditions reply. Single-letter JSON keys map to an envelope (id, code,
 * error) and a nested `Result` holding station name, temperatures, description, icon code and
 * local time.
 */
package com.aws.android.lib.request.weather;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class NowConditionsResponse {

  @Nullable
  @SerializedName("i")
  public String responseId;

  /**
   * A primitive, so a missing "c" key leaves 0 rather than null.
   */
  @Nullable
  @SerializedName("c")
  public int code;

  @Nullable
  @SerializedName("e")
  public String error;

  @Nullable
  @SerializedName("r")
  public Result result;

  /**
   * Gson builds `Result` through its implicit no-argument constructor, so field initialisers run.
   */
  public static class Result {
    @SerializedName("sn")
    public String stationName;

    /**
     * High and low stay NaN when their keys are missing, while temperature and feels-like would
     * read 0.
     */
    @SerializedName("ht")
    public double highTemperature = Double.NaN;

    @SerializedName("lt")
    public double lowTemperature = Double.NaN;

    @SerializedName("d")
    public String description;

    @SerializedName("t")
    public double temperature;

    @SerializedName("ic")
    public int iconCode;

    @SerializedName("flt")
    public double feelsLikeTemperature;

    @SerializedName("cdtl")
    public String dateTimeLocal;
  }
}
