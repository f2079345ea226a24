/*
 * Gson fills the private fields from the success flag and the result array by reflection, leaving
 * result null when that key is absent. ListGenersMusic treats a null result as nothing to show. It
 * uses each song's station_id and callsign to open the station.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The directory's answer to a song search: the songs found and the stations playing them.
 */
public final class TopSongsResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("result")
    private List<ResultBean> result;

    public final boolean isSuccess() {
        return success;
    }

    public final List<ResultBean> getResult() {
        return result;
    }

    /**
     * Static, so Gson can build it without an enclosing instance.
     */
    public static final class ResultBean {
        @SerializedName("callsign")
        private String callsign;
        @SerializedName("station_id")
        private String stationId;
        @SerializedName("songtitle")
        private String songtitle;
        @SerializedName("songartist")
        private String songartist;

        public final String getCallsign() {
            return callsign;
        }

        public final String getStationId() {
            return stationId;
        }

        public final String getSongtitle() {
            return songtitle;
        }

        public final String getSongartist() {
            return songartist;
        }
    }
}
