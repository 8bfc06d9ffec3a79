/*
 * Holds a restaurant's opening status and a weekly schedule: an open time and a close time for
 * each day from Sunday to Saturday. All fifteen values are text, so the caller must parse the
 * times before comparing them.
 */
package com.welleno.foodshahi.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The time_schedule_info object of ResDetailsData. openingStatus is "open" when open (compared
 * case-insensitively).
 */
public class TimeScheduleInfo {

    /**
     * The status is text read from opening_status; it is separate from the day times below, and
     * nothing here derives one from the other.
     */
    @SerializedName("opening_status")
    @Expose
    private String openingStatus;
    /**
     * Each day has a pair of times; a missing key leaves that time null, so a day with no schedule
     * shows as two nulls.
     */
    @SerializedName("sun_open_time")
    @Expose
    private String sunOpenTime;
    @SerializedName("sun_close_time")
    @Expose
    private String sunCloseTime;
    @SerializedName("mon_open_time")
    @Expose
    private String monOpenTime;
    @SerializedName("mon_close_time")
    @Expose
    private String monCloseTime;
    /**
     * Tuesday's keys are spelled tues_open_time and tues_close_time, with four letters where the
     * other days use three, so the names must match the reply exactly.
     */
    @SerializedName("tues_open_time")
    @Expose
    private String tuesOpenTime;
    @SerializedName("tues_close_time")
    @Expose
    private String tuesCloseTime;
    @SerializedName("wed_open_time")
    @Expose
    private String wedOpenTime;
    @SerializedName("wed_close_time")
    @Expose
    private String wedCloseTime;
    @SerializedName("thu_open_time")
    @Expose
    private String thuOpenTime;
    @SerializedName("thu_close_time")
    @Expose
    private String thuCloseTime;
    @SerializedName("fri_open_time")
    @Expose
    private String friOpenTime;
    @SerializedName("fri_close_time")
    @Expose
    private String friCloseTime;
    @SerializedName("sat_open_time")
    @Expose
    private String satOpenTime;
    @SerializedName("sat_close_time")
    @Expose
    private String satCloseTime;

    /**
     * The getters return the stored strings unchanged, and none picks the current day, so the
     * caller maps a weekday to the matching pair.
     */
    public String getOpeningStatus() {
        return openingStatus;
    }

    public String getSunOpenTime() {
        return sunOpenTime;
    }

    public String getSunCloseTime() {
        return sunCloseTime;
    }

    public String getMonOpenTime() {
        return monOpenTime;
    }

    public String getMonCloseTime() {
        return monCloseTime;
    }

    public String getTuesOpenTime() {
        return tuesOpenTime;
    }

    public String getTuesCloseTime() {
        return tuesCloseTime;
    }

    public String getWedOpenTime() {
        return wedOpenTime;
    }

    public String getWedCloseTime() {
        return wedCloseTime;
    }

    public String getThuOpenTime() {
        return thuOpenTime;
    }

    public String getThuCloseTime() {
        return thuCloseTime;
    }

    public String getFriOpenTime() {
        return friOpenTime;
    }

    public String getFriCloseTime() {
        return friCloseTime;
    }

    public String getSatOpenTime() {
        return satOpenTime;
    }

    public String getSatCloseTime() {
        return satCloseTime;
    }
}
