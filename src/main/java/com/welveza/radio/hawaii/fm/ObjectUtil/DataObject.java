/*
 * Holds one stream's text fields and moves them through a Parcel. The private Parcel constructor
 * reads the nine strings in exactly the order writeToParcel writes them, and CREATOR calls that
 * constructor, so the three must change together. Setters return the object so calls chain, as
 * ActivityHelper does when it rebuilds a row.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stream: its station, artist and links. Parcelable so it can travel in Intents and Bundles.
 */
public final class DataObject implements Parcelable {
    private String id;
    private String title;
    private String artistName;
    private String streamName;
    private String streamUrl;
    private String coverUrl;
    private String webUrl;
    private String fbUrl;
    private String twitterUrl;

    public DataObject() {
    }

    /**
     * Reads in writeToParcel's order; swapping two lines would put, say, the title into the artist
     * name without any error.
     */
    private DataObject(Parcel in) {
        id = in.readString();
        title = in.readString();
        artistName = in.readString();
        streamName = in.readString();
        streamUrl = in.readString();
        coverUrl = in.readString();
        webUrl = in.readString();
        fbUrl = in.readString();
        twitterUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the round trip, since readString gives back null for a null written
        // here.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artistName);
        dest.writeString(streamName);
        dest.writeString(streamUrl);
        dest.writeString(coverUrl);
        dest.writeString(webUrl);
        dest.writeString(fbUrl);
        dest.writeString(twitterUrl);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are set.
        return 0;
    }

    /**
     * The Parcelable contract looks up this field by name to rebuild instances, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<DataObject> CREATOR = new Creator<DataObject>() {
        @Override
        public DataObject createFromParcel(Parcel in) {
            return new DataObject(in);
        }

        @Override
        public DataObject[] newArray(int size) {
            return new DataObject[size];
        }
    };

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getArtistName() {
        return artistName;
    }

    /**
     * ActivityHelper fills this from the title column, so for stored rows it equals the title.
     */
    public final String getStreamName() {
        return streamName;
    }

    public final String getStreamUrl() {
        return streamUrl;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final String getWebUrl() {
        return webUrl;
    }

    public final String getFbUrl() {
        return fbUrl;
    }

    public final String getTwitterUrl() {
        return twitterUrl;
    }

    /**
     * Returns this so setters chain. None of them checks its value, so any field may stay null.
     */
    public final DataObject setId(String id) {
        this.id = id;
        return this;
    }

    public final DataObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public final DataObject setArtistName(String artistName) {
        this.artistName = artistName;
        return this;
    }

    public final DataObject setStreamName(String streamName) {
        this.streamName = streamName;
        return this;
    }

    public final DataObject setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
        return this;
    }

    public final DataObject setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public final DataObject setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public final DataObject setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
        return this;
    }

    public final DataObject setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
        return this;
    }
}
