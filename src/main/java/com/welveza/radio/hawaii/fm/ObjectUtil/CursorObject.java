/*
 * Pairs a Cursor with a SQLiteDatabase so both travel as one value. The setters return this for
 * chaining, and neither field is checked or closed here.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class CursorObject {

    private Cursor cursor;
    private SQLiteDatabase database;


    public final CursorObject setCursor(Cursor c){
        this.cursor = c;
        return this;
    }

    public final CursorObject setDatabase(SQLiteDatabase  d){
        this.database = d;
        return this;
    }

    public final Cursor getCursor(){
        return this.cursor;
    }

    public final SQLiteDatabase getDatabase(){
        return this.database;
    }
}
