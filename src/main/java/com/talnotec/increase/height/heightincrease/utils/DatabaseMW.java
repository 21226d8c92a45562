/*
 * Keeps one shared connection to an SQLite database that ships as an app asset. On first
 * construction, the asset is copied into the app's database directory, unless a file by that name
 * is already there. A SQLiteOpenHelper then opens the file for writing, and adds the
 * nutrition_history table when the copied file reports version 21. newInstance hands out the
 * single instance, and close() releases it so the next newInstance builds a new one. The workout
 * methods read and write the my_workout table, where user-made workouts carry type 3. The
 * nutrition methods keep one row per day number, and addNutritionHistory replaces any row for the
 * same day.
 */
package com.talnotec.increase.height.heightincrease.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talnotec.increase.height.heightincrease.model.CategoryObject;
import com.talnotec.increase.height.heightincrease.model.NutritionHistoryObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DatabaseMW {


    /**
     * Writable handle set by open() in the constructor; every query and write in this class goes
     * through it.
     */
    private SQLiteDatabase mDatabase;
    private SQLiteOpenHelper mOpenHelper;
    /**
     * The one instance newInstance returns; close() clears it.
     */
    private static DatabaseMW mainDb = null;
    private Context mContext;
    private String pkgName;
    private String folderPath, filePath;
    /**
     * Static, so it holds the name passed to the most recent constructor.
     */
    private static String dbName;
    private int dbVersion;
    MyDB myDB;


    private DatabaseMW(Context context, String database) {
        mContext = context;
      dbName =database;
        pkgName = mContext.getPackageName();
        // SQLiteOpenHelper opens getDatabasePath(dbName), so the asset is copied there.
        folderPath = mContext.getDatabasePath(dbName).getParent();
        filePath = folderPath + "/" + dbName;

        // Change the database version when you create new database
        dbVersion = 22;
        // Must run before the helper opens the file. If the file were missing when
        // getWritableDatabase runs, the helper would create an empty database there, and on later
        // runs the existence check would skip the copy.
        copyDatabaseFromAsset();

        // The helper compares dbVersion with the version stored in the file. A file at version 0
        // goes to onCreate, which adds nothing, and a lower nonzero version goes to onUpgrade;
        // afterwards the file is stamped with the new version.
        mOpenHelper = new SQLiteOpenHelper(mContext, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {

            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // A file at version 21 gains the nutrition_history table here, and case 21 falls
                // through to the log in case 22 before the break. Any other older version only
                // logs; addNutritionHistory also creates the table itself before its first write.
                switch (oldVersion) {
                    case 21:


                        String sql = "CREATE TABLE IF NOT EXISTS nutrition_history (id INTEGER PRIMARY KEY AUTOINCREMENT, date INTERGER NOT NULL,"
                                + "nutrition_plan TEXT,"
                                + "status INTEGER"
                                + ")";
                        db.execSQL(sql);
                        Log.d("HEHE", "21 to 22");


                    case 22:


                        Log.d("HEHE", "22 to 23");

                        break;
                    default:
                        Log.d("HEHE", "unknown oldVersion");
                }
            }
        };
        myDB = new MyDB(mContext);

        open();
    }

    /**
     * The first call's context and database name are kept; later arguments are ignored until
     * close() clears mainDb.
     */
    public static DatabaseMW newInstance(Context context, String database) {
        if (mainDb == null) {
            mainDb = new DatabaseMW(context,database);
        }

        return mainDb;
    }

    /**
     * Performs the same check as CheckDB, but with a context the caller passes in.
     */
    private boolean doesDatabaseExist(Context context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    private void open() {
        mDatabase = mOpenHelper.getWritableDatabase();
    }

    /**
     * Closes both the handle and the helper, then clears mainDb so the next newInstance builds a
     * fresh instance. Any caller still holding this one then has a closed mDatabase.
     */
    public void close() {
        if (mDatabase != null) {
            if (mDatabase.isOpen()) {
                mDatabase.close();
            }
        }

        mOpenHelper.close();
        mainDb = null;
    }

    /**
     * Skips the copy when a file already exists at the database path, so data written on earlier
     * runs is never overwritten by the asset. Any failure, such as no asset by that name, is
     * printed and ignored, and the helper later opens or creates the file anyway.
     */
    private void copyDatabaseFromAsset() {

        if (CheckDB(dbName)) {
            return;
        }

        try {
            // Open your local database as the input stream
            InputStream myInput = mContext.getAssets().open(dbName);

            File folder = new File(folderPath);
            if (!folder.exists()) {
                // mkdir makes only the final folder, which is enough here because its parent is
                // the app's own data directory.
                folder.mkdir();
            }

            // Open the empty database as the output stream
            FileOutputStream myOutput = new FileOutputStream(filePath);

            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // Copies in chunks of up to 1024 bytes until read reports the end of the stream with
            // -1.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean CheckDB(String dbname) {
        File dbfile = mContext.getDatabasePath(dbname);
        return dbfile.exists();
    }


    /**
     * Returns only rows with type 3. Level and lock are set to 0 rather than read from the row.
     * With no matching rows, or when the query fails, the list is empty.
     */
    public List<CategoryObject> getMyWorkoutList() {
        List<CategoryObject> categoryObjectList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery("select * from my_workout where type = 3", null);
        } catch (Exception e) {
            e.printStackTrace();
            return categoryObjectList;
        }
        if (cursor.moveToFirst()) {
            do {
                CategoryObject categoryObject = new CategoryObject();
                categoryObject.name = (cursor.getString(cursor.getColumnIndex("name")));
                categoryObject.time = (cursor.getString(cursor.getColumnIndex("time")));
                categoryObject.plan = (cursor.getString(cursor.getColumnIndex("plan")));
                categoryObject.id = (cursor.getInt(cursor.getColumnIndex("id")));
                categoryObject.total = (cursor.getInt(cursor.getColumnIndex("total")));
                categoryObject.image = (cursor.getString(cursor.getColumnIndex("image")));
                categoryObject.type = 3;
                categoryObject.level = 0;
                categoryObject.lock = 0;
                categoryObjectList.add(categoryObject);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
        }
        return categoryObjectList;
    }

    /**
     * Looks up a workout by id. With no match or an error, the result is a new CategoryObject
     * whose fields this method left unset, never null, so callers cannot spot a miss by a null
     * check.
     */
    public CategoryObject getMyWorkoutObject(int id) {
        CategoryObject categoryObject = new CategoryObject();
        try {
            Cursor cursor = mDatabase.rawQuery("select * from my_workout where id =" + id, null);
            if (cursor.moveToFirst()) {
                categoryObject.name = (cursor.getString(cursor.getColumnIndex("name")));
                categoryObject.time = (cursor.getString(cursor.getColumnIndex("time")));
                categoryObject.plan = (cursor.getString(cursor.getColumnIndex("plan")));
                categoryObject.id = (cursor.getInt(cursor.getColumnIndex("id")));
                categoryObject.total = (cursor.getInt(cursor.getColumnIndex("total")));
                categoryObject.image = (cursor.getString(cursor.getColumnIndex("image")));
                categoryObject.type = 3;
                categoryObject.level = 0;
                categoryObject.lock = 0;


            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryObject;
    }

    /**
     * Returns the plan column of the row with this id. It returns an empty string when no row
     * matches or the query fails, and null when that column holds SQL NULL.
     */
    public String getMyWorkoutPlan(int id) {
        String mPlan = "";
        try {
            Cursor cursor = mDatabase.rawQuery("select * from my_workout where id =" + id, null);
            if (cursor.moveToFirst()) {

                mPlan = (cursor.getString(cursor.getColumnIndex("plan")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPlan;
    }


    /**
     * Writes only time and plan; name, image, total, type and level stay as stored. An id with no
     * matching row changes nothing and reports nothing.
     */
    public void updateMyWorkout(CategoryObject workout) {
        ContentValues cv = new ContentValues();
        cv.put("time", workout.time);
        cv.put("plan", workout.plan);

        mDatabase.update("my_workout", cv, "id = " + workout.id, null);
    }


    /**
     * Always stores type 3 and level 0, so the row appears in getMyWorkoutList; lock is not
     * written. The new row id comes back as an int, or -1 when SQLiteDatabase.insert fails.
     */
    public int insertMyWorkout(CategoryObject workout) {
        ContentValues cv = new ContentValues();
        cv.put("time", workout.time);
        cv.put("name", workout.name);
        cv.put("plan", workout.plan);
        cv.put("total", workout.total);
        cv.put("image", workout.image);
        cv.put("type", 3);
        cv.put("level", 0);
        return (int) mDatabase.insert("my_workout", null, cv);
    }

    /**
     * Only the id of the given object is used to pick the row.
     */
    public void deleteMyWorkout(CategoryObject workout) {
        mDatabase.delete("my_workout", "id = " + workout.id, null);
    }

    //Nutrition


    /**
     * The stored days, newest first. Today (days since the epoch) leads the list even before it is
     * stored, so it can be planned.
     */
    public List<NutritionHistoryObject> getListNutritionHistory(){
        List<NutritionHistoryObject> objectList = new ArrayList<>();
        try {
            Cursor cursor = mDatabase.rawQuery("select * from nutrition_history order by date desc", null);
            while (cursor.moveToNext()) {
                NutritionHistoryObject object = new NutritionHistoryObject();
                object.id = cursor.getInt(cursor.getColumnIndex("id"));
                object.date = cursor.getInt(cursor.getColumnIndex("date"));
                object.plan = cursor.getString(cursor.getColumnIndex("nutrition_plan"));
                object.status = cursor.getInt(cursor.getColumnIndex("status"));
                objectList.add(object);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts days since the epoch in UTC, because toDays works on raw epoch milliseconds:
        // 1,700,000,000,000 ms gives 19675. Stored dates must use the same count for the
        // comparison below to match.
        int today = (int) TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTimeInMillis());
        // Rows come sorted by date descending, so index 0 is the newest stored day. If that day is
        // not today, an unsaved entry for today is put in front, and it reaches the table only
        // through addNutritionHistory.
        if (objectList.isEmpty() || objectList.get(0).date != today) {
            objectList.add(0, new NutritionHistoryObject(today));
        }
        return objectList;
    }

    /**
     * Replaces the row for object.date in three steps: create the table if it is absent, delete
     * any rows with that date, then insert one new row. Returns the new row id, or -1 when the
     * insert or any earlier step fails.
     */
    public int addNutritionHistory(NutritionHistoryObject object) {
        long id = -1;
        try {
            String sql = "CREATE TABLE IF NOT EXISTS nutrition_history (id INTEGER PRIMARY KEY AUTOINCREMENT, date INTERGER NOT NULL,"
                    + "nutrition_plan TEXT,"
                    + "status INTEGER"
                    + ")";
            mDatabase.execSQL(sql);
            mDatabase.delete("nutrition_history", "date =" + object.date, null);


            ContentValues contentValues = new ContentValues();

            contentValues.put("date", object.date);
            contentValues.put("nutrition_plan", object.plan);
            contentValues.put("status", object.status);
            id = mDatabase.insert("nutrition_history", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) id;

    }

    /**
     * Sets status on every row with this date. If no such row exists nothing is inserted, so the
     * day must first be saved with addNutritionHistory.
     */
    public void updateNutritionStatus(int date, int status) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("status", status);

            mDatabase.update("nutrition_history", cv, "date = " + date, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
