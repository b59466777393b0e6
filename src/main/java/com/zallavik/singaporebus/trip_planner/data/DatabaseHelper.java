/*
 * Stores trip-planner places in one SQLite table. createCustomPlace writes a CustomPlace as a row.
 * query turns rows back into CustomPlace objects by column position, and getAllCustomPlaces and
 * getCustomPlaceById return its results. deleteCustomPlace removes a row by id.
 */
package com.zallavik.singaporebus.trip_planner.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;
import com.zallavik.singaporebus.trip_planner.models.CustomPlace;

import java.util.ArrayList;
import java.util.List;

/** The trip planner's saved places (Home, Work) in one table. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "trip_planner.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "custom_places";
    /**
     * Order matters: query reads the columns by index 0 to 6 in exactly this order.
     */
    private static final String[] COLUMNS = {"id", "place_id", "address", "name", "lat", "lng", "custom_name"};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, place_id TEXT, address TEXT,"
                + " name TEXT, lat REAL, lng REAL, custom_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every saved place is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Returns the new row's id. */
    public long createCustomPlace(CustomPlace place) {
        ContentValues values = new ContentValues();
        values.put("place_id", place.getPlaceId());
        values.put("address", place.getAddress());
        values.put("name", place.getName());
        // The place must carry a LatLng, or this line throws; id is not written, because SQLite
        // assigns it.
        values.put("lat", place.getLatLng().latitude);
        values.put("lng", place.getLatLng().longitude);
        values.put("custom_name", place.getCustomName());
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** All places, oldest first. */
    public List<CustomPlace> getAllCustomPlaces() {
        return query(null, null);
    }

    public CustomPlace getCustomPlaceById(long id) {
        List<CustomPlace> places = query("id = ?", new String[]{String.valueOf(id)});
        // Null when no row has this id.
        return places.isEmpty() ? null : places.get(0);
    }

    public void deleteCustomPlace(long id) {
        // Deleting an unknown id changes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    private List<CustomPlace> query(String selection, String[] selectionArgs) {
        List<CustomPlace> places = new ArrayList<>();
        // A null selection and null arguments mean no WHERE clause, which is how
        // getAllCustomPlaces gets every row.
        Cursor c = getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs, null, null, "id ASC");
        try {
            while (c.moveToNext()) {
                places.add(new CustomPlace(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        new LatLng(c.getDouble(4), c.getDouble(5)), c.getString(6)));
            }
        } finally {
            // Closed in finally, so the cursor is released even if building a CustomPlace throws.
            c.close();
        }
        return places;
    }
}
