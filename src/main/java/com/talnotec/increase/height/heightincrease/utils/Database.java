/*
 * Wraps a SQLite file that ships as an app asset and is shared through a static singleton.
 * Construction copies the asset into the app's databases folder when the file is missing, or when
 * the stored "db_version" preference differs from dbVersion, replacing the old file. It then opens
 * the file writable through a SQLiteOpenHelper whose onCreate and onUpgrade do nothing, so the
 * schema comes only from the asset. The read methods map rows of user_status, reminder and workout
 * into model objects, and the write methods insert, update or delete rows. close clears the
 * singleton, so the next newInstance rebuilds it and repeats the copy check.
 */
package com.talnotec.increase.height.heightincrease.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.talnotec.increase.height.heightincrease.model.ReminderItem;
import com.talnotec.increase.height.heightincrease.model.UserObject;
import com.talnotec.increase.height.heightincrease.model.Workout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("SameParameterValue")
public class Database {

    @SuppressLint("StaticFieldLeak")
    private static Database mainDb = null;

    /**
     * Compared with the stored "db_version" preference. Raising it replaces the on-device file
     * with the asset copy, which drops stored user, reminder and workout rows.
     */
    private int dbVersion = 20;


    private String dbName, pkgName, folderPath, filePath;
    private SQLiteDatabase mDatabase;
    private Context mContext;
    private SQLiteOpenHelper mOpenHelper;


    MyDB myDB;
    /**
     * Order matters: the asset must be in place before the helper opens the file, or the helper
     * would create an empty database with no tables.
     */
    private Database(Context c, String databaseName) {
        mContext = c;
        dbName = databaseName;
        pkgName = mContext.getPackageName();
        // SQLiteOpenHelper opens getDatabasePath(dbName), so the asset is copied there.
        folderPath = mContext.getDatabasePath(dbName).getParent();
        filePath = folderPath + "/" + dbName;

        CopyDbFromAsset(mContext, dbName);

        mOpenHelper = new SQLiteOpenHelper(mContext, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {

            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


            }
        };

        myDB = new MyDB(c);
        open();
    }

    /**
     * The first caller's context and name fix the instance; later calls with another name still
     * get that same instance until close.
     */
    public static Database newInstance(Context context, String databaseName) {
        if (mainDb == null) {
            mainDb = new Database(context, databaseName);
        }

        return mainDb;
    }

    /**
     * Trace on first install: no file, so it copies and stores 20. On a later launch with a stored
     * 19, it deletes the file, finds it missing, copies again and stores 20.
     */
    private void CopyDbFromAsset(Context context, String databaseName) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (CheckDB(databaseName)
                && preferences.getInt("db_version", 1) != dbVersion) {
            File file = new File(filePath);
            // If the delete fails, the file still exists, so the method returns below without
            // updating the preference, and the next construction tries again.
            if (!file.delete()) {
                Toast.makeText(context, "Can't delete", Toast.LENGTH_SHORT).show();
            }
        }
        if (CheckDB(databaseName)) {
            return;
        }

        CopyDatabaseFromAsset();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("db_version", dbVersion);
        editor.apply();

    }

    private void open() {
        mDatabase = mOpenHelper.getWritableDatabase();
    }

    /**
     * Setting mainDb to null is what lets newInstance build a fresh instance afterwards.
     */
    public void close() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
        mOpenHelper.close();
        mainDb = null;
    }

    private void CopyDatabaseFromAsset() {
        try {
            InputStream assetsDB = mContext.getAssets().open(dbName);
            File folder = new File(folderPath);
            String outFileName = filePath;
            if (!folder.exists()) {
                folder.mkdir();
            }

            OutputStream myOutput = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read reports end of stream.
            while ((length = assetsDB.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            assetsDB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean CheckDB(String dbName) {
        File databasefile = mContext.getDatabasePath(dbName);
        return databasefile.exists();
    }


    public List<UserObject> getAllUserData() {
        List<UserObject> list = new ArrayList<>();
        try {
            Cursor c = mDatabase.rawQuery("select * from user_status", null);

            if (c.moveToFirst()) {
                do {
                    UserObject item = new UserObject();
                    // Each row becomes one UserObject; if an exception occurs, the rows read so
                    // far are returned.
                    item.date = c.getInt(c.getColumnIndex("date"));
                    item.weight = c.getFloat(c.getColumnIndex("weight"));
                    item.height = c.getFloat(c.getColumnIndex("height"));
                    list.add(item);

                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
    /**
     * Returns every reminder, active or not; callers such as BootService filter on active.
     * setAlarm parses time as "HH:mm".
     */
    public List<ReminderItem> getReminder() {
        List<ReminderItem> list = new ArrayList<>();
        try {
            Cursor c = mDatabase.rawQuery("select * from reminder ", null);

            if (c.moveToFirst()) {
                do {
                    ReminderItem item = new ReminderItem();
                    item.id = c.getInt(c.getColumnIndex("id"));
                    item.time = c.getString(c.getColumnIndex("time"));
                    item.repeat = c.getInt(c.getColumnIndex("repeat"));
                    item.active = c.getInt(c.getColumnIndex("active"));

                    list.add(item);
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Maps each workout row's calories, duration, info and date into a Workout, returning an empty
     * list when the table has no rows.
     */
    public List<Workout> getWorkoutHistory() {
        List<Workout> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = mDatabase.rawQuery("select * from workout", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c.moveToFirst()) {
            do {
                Workout item = new Workout();
                item.calories = c.getInt(c.getColumnIndex("calories"));
                item.duration = c.getInt(c.getColumnIndex("duration"));
                item.info = c.getString(c.getColumnIndex("info"));
                item.date=c.getString(c.getColumnIndex("date"));

                list.add(item);
            } while (c.moveToNext());

            c.close();
            return list;
        }

        c.close();
        return list;
    }

    public void addUserData(UserObject userObject) {
        try {
            // Deleting the row with the same date first keeps one row per date. Example: saving
            // date 20 twice leaves only the second weight and height.
            mDatabase.delete("user_status", "date =" + userObject.date, null);
            ContentValues values = new ContentValues();
            values.put("date", userObject.date);
            values.put("weight", userObject.weight);
            values.put("height", userObject.height);

            mDatabase.insert("user_status", null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void deleteUserData() {
        mDatabase.execSQL("DELETE FROM user_status");
    }



    public void deleteAllWorkoutHistory() {
        mDatabase.execSQL("DELETE FROM workout");
    }

    public void addWorkoutHistory(Workout workoutItem) {
        ContentValues values = new ContentValues();
        values.put("info", workoutItem.info);
        values.put("calories", workoutItem.calories);
        values.put("duration", workoutItem.duration);
        values.put("date", workoutItem.date);

        mDatabase.insert("workout", null, values);
    }

    public void deleteReminder(int id) {
        mDatabase.delete("reminder","id = "+id,null);
    }

    /**
     * id is not supplied, so the database assigns it. The returned value is the new row id, or -1
     * when the insert fails.
     */
    public int insertReminder(ReminderItem item) {
        ContentValues values = new ContentValues();
        values.put("time", item.time);
        values.put("active", item.active);
        values.put("repeat", item.repeat);
        return (int) mDatabase.insert("reminder",null, values);
    }

    public void updateReminder(ReminderItem item) {
        ContentValues values = new ContentValues();
        values.put("time", item.time);
        values.put("active", item.active);
        values.put("repeat", item.repeat);

        mDatabase.update("reminder",values,"id = "+item.id,null);
    }

    /**
     * ReminderService passes 0 here to switch off a one-time reminder after it fires.
     */
    public void updateActiveReminder(int id,int active) {
        ContentValues values = new ContentValues();
        values.put("active", active);

        mDatabase.update("reminder",values,"id = "+id,null);
    }
}
