/*
 * Keeps app-wide values in static fields and groups fixed strings and enums into nested holder
 * classes. The outer class's instance getters and setters read and write the same static fields,
 * so a change made through INSTANCE or through any other Constant object is seen by every caller.
 * The public fields can also be written directly. Each nested holder except AdIds exposes a static
 * INSTANCE whose getters return static strings, flags or numbers; AdIds offers a static method
 * instead. The enums TYPE, DATA_TYPE and DB give fixed choices, and DATA_TYPE is the type of
 * HomeObject's data_type field.
 */
package com.welveza.radio.hawaii.fm.ConstantUtil;

import com.welveza.radio.hawaii.fm.ObjectUtil.GlobalObject;

public final class Constant {

    /**
     * Shared handle for the instance accessors; since they only touch static fields, any other
     * instance would behave the same.
     */
    public static final Constant INSTANCE = new Constant();

    /**
     * Defaults to 0, while globalObject, currentUrl and currentTitle stay null until their setters
     * run, so readers must allow for null before the first set.
     */
    public static int position = 0;
    public static GlobalObject globalObject = null;
    public static String currentUrl = null;
    public static String currentTitle = null;
    /**
     * Written through setSearchQuery; this class gives it no getter, so it is read as the public
     * field.
     */
    public static String searchQuery = null;


    public final int getPosition() {
        return position;
    }

    public final GlobalObject getGlobalObject() {
        return globalObject;
    }

    public final String getCurrentUrl() {
        return currentUrl;
    }

    public final String getCurrentTitle() {
        return currentTitle;
    }



    /**
     * Takes any int with no range check; a negative or stale value is stored as given.
     */
    public final void setPosition(int p) {
        position = p;
    }

    /**
     * Stores the reference, not a copy, so later changes to that GlobalObject's list show through
     * getGlobalObject.
     */
    public final void setGlobalObject(GlobalObject g) {
      globalObject = g;
    }

    public final void setCurrentUrl(String u) {
        currentUrl = u;
    }

    public final void setCurrentTitle(String t) {
        currentTitle = t;
    }

    public final void setSearchQuery(String t) {
        searchQuery = t;
    }


    /**
     * Key strings for Intent extras; the fields are not final, so a reassignment changes the key
     * for every later put and get.
     */
    public static final class IntentExtras {

        public static final IntentExtras INSTANCE = new IntentExtras();

        public static String requestObjectKey = "REQUEST_OBJECT";
        public static String categoryKey = "CATEGORY";
        public static String categoryIdKey = "CATEGORY_ID";
        public static String artistIdKey = "ARTIST_ID";
        public static String artistNameKey = "ARTIST_NAME";

        public final String getRequestObjectKey() {
            return requestObjectKey;
        }

        public final String getCategoryKey() {
            return categoryKey;
        }

        public final String getCategoryIdKey() {
            return categoryIdKey;
        }


        public final String getArtistIdKey() {
            return artistIdKey;
        }

        public final String getArtistNameKey() {
            return artistNameKey;
        }
    }


    /**
     * Ad settings held in mutable statics: showInterstitial, showNativeAd and showBanner start
     * true, adFrequency starts at 3 and adLimit at 6; adLimit and showBanner have no getter here.
     */
    public static final class AdConfig {


        public static final AdConfig INSTANCE = new AdConfig();

        public static String admobTestDeviceId = "ADMOB_TEST_DEVICE_ID";
        public static boolean showInterstitial = true;
        public static boolean showNativeAd = true;
        public static int adFrequency = 3;
        public static int adLimit = 6;
        public static boolean showBanner = true;

        /**
         * No initializer, so getAdId returns null until setAdId runs.
         */
        public static String adId;

        public final String getAdId() {
            return adId;
        }

        public final String getAdmobTestDeviceId() {
            return admobTestDeviceId;
        }

        public final boolean isShowInterstitial() {
            return showInterstitial;
        }

        public final boolean isShowNativeAd() {
            return showNativeAd;
        }

        public final int getAdFrequency() {
            return adFrequency;
        }


        public final void setAdId(String id) {
            adId = id;
        }
    }


    /**
     * Key strings for stored preferences; each key is a distinct string, so two values never share
     * a key unless a field is reassigned.
     */
    public static final class PreferenceKeys {

        public static final PreferenceKeys INSTANCE = new PreferenceKeys();

        public static String firstLaunchKey = "FIRST_LAUNCH";

        public static String tagsKey = "TAGS";
        public static String nextUrlKey = "NEXT_URL";
        public static String positionKey = "POSITION";

        public static String loginKey = "LOGIN";
        public static String userIdKey = "USER_ID";
        public static String userEmailKey = "USER_EMAIL";
        public static String userPasswordKey = "USER_PASSWORD";
        public static String userFirstNameKey = "USER_FIRST_NAME";
        public static String userLastNameKey = "USER_LAST_NAME";
        public static String userPictureKey = "USER_PICTURE";
        public static String userRememberKey = "USER_REMEMBER";


        public final String getLoginKey() {
            return loginKey;
        }

        public final String getUserIdKey() {
            return userIdKey;
        }

        public final String getUserEmailKey() {
            return userEmailKey;
        }

        public final String getUserPasswordKey() {
            return userPasswordKey;
        }

        public final String getUserFirstNameKey() {
            return userFirstNameKey;
        }

        public final String getUserLastNameKey() {
            return userLastNameKey;
        }

        public final String getUserPictureKey() {
            return userPictureKey;
        }

        public final String getUserRememberKey() {
            return userRememberKey;
        }


        public final String getFirstLaunchKey() {
            return firstLaunchKey;
        }

        public final String getTagsKey() {
            return tagsKey;
        }

        public final String getPositionKey() {
            return positionKey;
        }

        public final String getNextUrlKey() {
            return nextUrlKey;
        }

    }


    /**
     * Holds name strings; only databaseLabel is final, and the rest can be reassigned at run time.
     */
    public static final class DbSchema {
        public static final DbSchema INSTANCE = new DbSchema();

        public static final String databaseLabel = "Database";
        public static String favouritesLabel = "Favourites";

        /**
         * idColumn and historyIdColumn both hold "id", so either getter yields the same name.
         */
        public static String idColumn = "id";
        public static String titleColumn = "title";
        public static String artistNameColumn = "artist_name";
        public static String coverUrlColumn = "cover_url";
        public static String streamUrlColumn = "stream_url";
        public static String webUrlColumn = "web_url";
        public static String fbUrlColumn = "fb_url";
        public static String twitterUrlColumn = "twitter_url";


        /**
         * Second group, named History, with its own id, tags and url names.
         */
        public static String historyLabel = "History";
        public static String historyIdColumn = "id";
        public static String tagsColumn = "tags";
        public static String urlColumn = "url";

        public final String getIdColumn() {
            return idColumn;
        }

        public final String getHistoryLabel() {
            return historyLabel;
        }

        public final String getHistoryIdColumn() {
            return historyIdColumn;
        }


        public final String getTagsColumn() {
            return tagsColumn;
        }

        public final String getUrlColumn() {
            return urlColumn;
        }

        public final String getArtistNameColumn() {
            return artistNameColumn;
        }

        public final String getStreamUrlColumn() {
            return streamUrlColumn;
        }

        public final String getFbUrlColumn() {
            return fbUrlColumn;
        }

        public final String getFavouritesLabel() {
            return favouritesLabel;
        }

        public final String getTitleColumn() { return titleColumn; }

        public final String getWebUrlColumn() {
            return webUrlColumn;
        }

        public final String getCoverUrlColumn() {
            return coverUrlColumn;
        }

        public final String getTwitterUrlColumn() {
            return twitterUrlColumn;
        }

    }


    /**
     * Unlike the other holders it has no INSTANCE; deviceId is static and reads AdConfig's field
     * on each call, so it follows any reassignment.
     */
    public static final class AdIds {

        /**
         * The test device id that AdConfig holds.
         */
        public static String deviceId() {
            return AdConfig.admobTestDeviceId;
        }
    }


    public static final class ErrorStrings {

        public static final ErrorStrings INSTANCE = new ErrorStrings();

        /**
         * Declared final, unlike most strings here, so it is a compile-time constant and cannot be
         * changed.
         */
        public static final String connectionError = "Connection Error";


        public final String getConnectionError() { return connectionError; }


    }


    /**
     * Ordinal values follow declaration order, so reordering the constants changes what ordinal()
     * returns.
     */
    public enum TYPE {
        WALLPAPER,
        HISTORY
    }


    /**
     * Tags HomeObject entries as ARTIST or COMMON through HomeObject.setData_type.
     */
    public enum DATA_TYPE {
        ARTIST,
        COMMON
    }

    public enum DB {
        RETRIEVE,
        INSERT,
        DELETE,
        UPDATE,
        SPECIFIC_TAGS,
        SPECIFIC_TYPE,
        DELETE_FAVOURITES
    }


}
