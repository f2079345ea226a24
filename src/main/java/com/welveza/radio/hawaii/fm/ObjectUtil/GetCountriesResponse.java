/*
 * Maps a JSON reply through Gson: a success flag and a list of Result entries, each with a
 * zipcode, a loosely typed city and state, and a list of Station records. Station carries the text
 * fields of one station plus two fields the JSON annotations do not cover, a Bitmap and a play
 * URL, which are set through their setters. All three classes override clone with Object.clone.
 * That copies fields but shares any list, Bitmap or other referenced object with the original, so
 * a clone edited through its list also changes the source.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public final class GetCountriesResponse  implements Cloneable  {

    /**
     * Boxed Boolean, so a reply without a success key leaves it null rather than false. Unboxing
     * it in an if without a null check throws NullPointerException.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;
    /**
     * Stays null when the key is missing, so callers must test for null before iterating.
     */
    @Expose
    @SerializedName("result")
    private List<Result> result = null;


    /**
     * Shallow copy: the copy and the source share one result list, so adding or removing a Result
     * through either is seen by both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns the boxed value as is, null included.
     */
    public final Boolean getSuccess() {
        return success;
    }

    public final void setSuccess(Boolean success) {
        this.success = success;
    }

    public final List<Result> getResult() {
        return result;
    }

    public final void setResult(List<Result> result) {
        this.result = result;
    }


    /**
     * Non-static inner class, so each instance holds a hidden reference to an enclosing
     * GetCountriesResponse, and creating one by hand needs outer.new Result().
     */
    public final class Result implements Cloneable {

        @Expose
        @SerializedName("zipcode")
        private String zipcode;
        /**
         * Typed Object, so Gson fills city and state with whatever JSON arrives: a string stays a
         * String, a number such as 12 becomes the Double 12.0, an object becomes a map, and null
         * stays null.
         */
        @Expose
        @SerializedName("city")
        private Object city;
        @Expose
        @SerializedName("state")
        private Object state;
        /**
         * Null when the key is absent; its elements are the static nested Station type below.
         */
        @Expose
        @SerializedName("stations")
        private List<Station> stations = null;

        /**
         * Copies the zipcode, city and state references and shares the stations list with the
         * original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public final String getZipcode() {
            return zipcode;
        }

        public final void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        public final Object getCity() {
            return city;
        }

        public final void setCity(Object city) {
            this.city = city;
        }

        public final Object getState() {
            return state;
        }

        public final void setState(Object state) {
            this.state = state;
        }

        public final List<Station> getStations() {
            return stations;
        }

        public final void setStations(List<Station> stations) {
            this.stations = stations;
        }

    }

    /**
     * Static nested and Serializable, so it can be created without an outer instance. Its implicit
     * no-arg constructor lets Gson run the field initializers, which keeps playUrl an empty string
     * when the JSON has no such key.
     */
    public static final class Station implements Serializable, Cloneable {

        @Expose
        @SerializedName("station_id")
        private String stationId;
        @Expose
        @SerializedName("slogan")
        private String slogan;
        @Expose
        @SerializedName("callsign")
        private String callsign;
        @Expose
        @SerializedName("dial")
        private String dial;
        @Expose
        @SerializedName("band")
        private String band;
        @Expose
        @SerializedName("ubergenre")
        private String ubergenre;
        @Expose
        @SerializedName("genre")
        private String genre;
        @Expose
        @SerializedName("phone")
        private String phone;
        @Expose
        @SerializedName("address1")
        private String address1;
        @Expose
        @SerializedName("address2")
        private String address2;
        @Expose
        @SerializedName("city")
        private String city;
        @Expose
        @SerializedName("state")
        private String state;
        @Expose
        @SerializedName("zipcode")
        private String zipcode;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("encoding")
        private String encoding;
        @Expose
        @SerializedName("language")
        private String language;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("websiteurl")
        private String websiteurl;
        @Expose
        @SerializedName("country")
        private String country;
        @Expose
        @SerializedName("imageurl")
        private String imageurl;
        @Expose
        @SerializedName("station_image")
        private String stationImage;

        private Bitmap imagen;

        @Expose
        @SerializedName("description")
        private String description;

        /**
         * Starts as an empty string rather than null, so an isEmpty check works before setPlayUrl
         * runs; the same Expose rule as imagen applies.
         */
        private String playUrl = "";

        /**
         * Shallow: the strings are immutable, but imagen points to the same Bitmap in both copies.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public final String getStationId() {
            return stationId;
        }

        public final void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public final String getSlogan() {
            return slogan;
        }

        public final void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        public final String getCallsign() {
            return callsign;
        }

        public final void setCallsign(String callsign) {
            this.callsign = callsign;
        }

        public final String getDial() {
            return dial;
        }

        public final void setDial(String dial) {
            this.dial = dial;
        }

        public final String getBand() {
            return band;
        }

        public final void setBand(String band) {
            this.band = band;
        }

        public final String getUbergenre() {
            return ubergenre;
        }

        public final void setUbergenre(String ubergenre) {
            this.ubergenre = ubergenre;
        }

        public final String getGenre() {
            return genre;
        }

        public final void setGenre(String genre) {
            this.genre = genre;
        }

        public final String getPhone() {
            return phone;
        }

        public final void setPhone(String phone) {
            this.phone = phone;
        }

        public final String getAddress1() {
            return address1;
        }

        public final void setAddress1(String address1) {
            this.address1 = address1;
        }

        public final String getAddress2() {
            return address2;
        }

        public final void setAddress2(String address2) {
            this.address2 = address2;
        }

        public final String getCity() {
            return city;
        }

        public final void setCity(String city) {
            this.city = city;
        }

        public final String getState() {
            return state;
        }

        public final void setState(String state) {
            this.state = state;
        }

        public final String getZipcode() {
            return zipcode;
        }

        public final void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        public final String getStatus() {
            return status;
        }

        public final void setStatus(String status) {
            this.status = status;
        }

        public final String getEncoding() {
            return encoding;
        }

        public final void setEncoding(String encoding) {
            this.encoding = encoding;
        }

        public final String getLanguage() {
            return language;
        }

        public final void setLanguage(String language) {
            this.language = language;
        }

        public final String getEmail() {
            return email;
        }

        public final void setEmail(String email) {
            this.email = email;
        }

        public final String getWebsiteurl() {
            return websiteurl;
        }

        public final void setWebsiteurl(String websiteurl) {
            this.websiteurl = websiteurl;
        }

        public final String getCountry() {
            return country;
        }

        public final void setCountry(String country) {
            this.country = country;
        }

        public final String getImageurl() {
            return imageurl;
        }

        public final void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public final String getStationImage() {
            return stationImage;
        }

        public final void setStationImage(String stationImage) {
            this.stationImage = stationImage;
        }

        public final Bitmap getImagen() {
            return imagen;
        }

        public final void setImagen(Bitmap imagen) {
            this.imagen = imagen;
        }

        public final String getDescription() {
            return description;
        }

        public final void setDescription(String description) {
            this.description = description;
        }

        public final String getPlayUrl() {
            return playUrl;
        }

        public final void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

    }
}
