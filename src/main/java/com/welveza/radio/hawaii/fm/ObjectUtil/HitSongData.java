/*
 * Maps a Gson reply holding a success flag and a list of ResultBean entries. Each entry has a
 * band, station id, genre, artist, seconds remaining, callsign, title and songstamp, plus an
 * imgUrl that the JSON annotations do not name.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class HitSongData {

    /**
     * Primitive boolean, so a missing success key reads as false, unlike GetCountriesResponse,
     * whose Boolean stays null.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("result")
    private List<ResultBean> result;

    public final boolean isSuccess() {
        return this.success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Reads and writes the same field as isSuccess and setSuccess; both pairs stay in step because
     * there is one backing field.
     */
    public final boolean getSuccess$app_release() {
        return this.success;
    }

    public final void setSuccess$app_release(boolean success) {
        this.success = success;
    }

    /**
     * Explicit no-arg constructor, which Gson uses so the object is built normally before fields
     * are filled.
     */
    public HitSongData() {
    }

    public final List<ResultBean> getResult() {
        return this.result;
    }

    public final void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Second accessor pair over the same result field; a list set through either pair is returned
     * by both.
     */
    public final List<ResultBean> getResult$app_release() {
        return this.result;
    }

    public final void setResult$app_release(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Static nested, so Gson can create it without an enclosing HitSongData.
     */
    public static final class ResultBean {

        @SerializedName("band")
        private String band;
        @SerializedName("station_id")
        private String stationId;
        @SerializedName("genre")
        private String genre;
        @SerializedName("artist")
        private String artist;
        /**
         * An int, so a missing or null seconds_remaining value leaves 0.
         */
        @SerializedName("seconds_remaining")
        private int secondsRemaining;
        @SerializedName("callsign")
        private String callsign;
        @SerializedName("title")
        private String title;
        @SerializedName("songstamp")
        private String songstamp;

        private String imgUrl;

        public final String getBand() {
            return this.band;
        }

        public final void setBand(String band) {
            this.band = band;
        }

        public final String getStationId() {
            return this.stationId;
        }

        public final void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public final String getGenre() {
            return this.genre;
        }

        public final void setGenre(String genre) {
            this.genre = genre;
        }

        public final String getArtist() {
            return this.artist;
        }

        public final void setArtist(String artist) {
            this.artist = artist;
        }

        public final int getSecondsRemaining() {
            return this.secondsRemaining;
        }

        public final void setSecondsRemaining(int secondsRemaining) {
            this.secondsRemaining = secondsRemaining;
        }

        public final String getCallsign() {
            return this.callsign;
        }

        public final void setCallsign(String callsign) {
            this.callsign = callsign;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final String getSongstamp() {
            return this.songstamp;
        }

        public final void setSongstamp(String songstamp) {
            this.songstamp = songstamp;
        }

        public final String getImgUrl() {
            return this.imgUrl;
        }

        public final void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
