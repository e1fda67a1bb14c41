/*
 * Stores download progress per URL in one SQLite table, download_info, whose primary key is the
 * URL. DownloadManager reads a row with findProgressByUrl before it resumes, and writes rows
 * through insertOrReplace after each chunk and on success. InstallApkUtil wipes the table through
 * clearAll. Rows are read via queryMap, which turns the first cursor row into a map keyed by
 * column name with INTEGER columns as Long, which is why findProgressByUrl casts its numeric
 * fields to Long.
 */
package com.beldano.sdk.util.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.beldano.sdk.bean.ProgressBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDbHelper extends SQLiteOpenHelper {
    /**
     * DOWNLOAD_COLUMN lists these columns in the same order. As DownloadManager fills them, size
     * holds the expected total byte count and progress holds the bytes written so far.
     */
    private static final String DOWNLOAD_INFO = "CREATE TABLE download_info(url TEXT PRIMARY KEY NOT NULL,file_name TEXT,path TEXT,finished INTEGER,progress INTEGER,is_running INTEGER,size INTEGER)";
    private static final String[] DOWNLOAD_COLUMN = {"url","file_name","path","finished","progress","is_running","size"};

    public DownloadDbHelper(Context context) {
        // The database file is download.db at schema version 1; raising the version runs
        // onUpgrade, which discards all stored progress.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTable(db);
        createIndex(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops and recreates the table instead of migrating rows, so every saved
        // progress entry is lost.
        if (newVersion>oldVersion) {
            clearAll(db);
        }
    }

    public void clearAll(SQLiteDatabase db) {
        // The drop and the recreate run in one transaction. If any step throws,
        // setTransactionSuccessful is never reached, endTransaction rolls back, and the exception
        // is printed and rethrown to the caller.
        db.beginTransaction();
        try {
            dropAllTable(db);
            createAllTable(db);
            createIndex(db);
            db.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
            throw e;
        }finally {
            db.endTransaction();
        }
    }

    private void createIndex(SQLiteDatabase db) {
        // Dropping download_info also drops this index, so clearAll can create it again without a
        // name clash.
        db.execSQL("CREATE INDEX url ON download_info(url)");
    }

    private void dropAllTable(SQLiteDatabase db) {
        // DROP TABLE without IF EXISTS throws when the table is missing; clearAll then rolls back
        // and rethrows.
        db.execSQL("DROP TABLE download_info");
    }

    private void createAllTable(SQLiteDatabase db) {
        db.execSQL(DOWNLOAD_INFO);
    }


    /**
     * 通过url查询ProgressBean
     */
    public ProgressBean findProgressByUrl(String url) {

        // The url is bound as a ? argument instead of being concatenated into the selection.
        SQLiteDatabase db = getWritableDatabase();
        String selection = "url" + " = ?";
        String[] selectionArgs = { url };
        try {
            Cursor c = db.query("download_info", DOWNLOAD_COLUMN, selection, selectionArgs, null, null, null,
                                null);
            // queryMap returns null when no row matches, so an unknown URL yields null. Any
            // exception from the query or the casts is printed and also yields null.
            Map<String, Object> result = queryMap(c, DOWNLOAD_COLUMN);
            if (result != null) {
                ProgressBean progressBean = new ProgressBean();
                progressBean.setFileName((String) result.get("file_name"));
                progressBean.setPath((String) result.get("path"));
                progressBean.setUrl((String) result.get("url"));
                progressBean.setFinished((Long) result.get("finished"));
                progressBean.setProgress((Long) result.get("progress"));
                progressBean.setRunning((Long) result.get("is_running"));
                progressBean.setSize((Long) result.get("size"));
                return progressBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 不存在则插入，存在则替换
     */
    public void insertOrReplace(ProgressBean progressBean) {
        // TextUtils.isEmpty is true for both null and "", so a bean without a URL is never
        // written.
        if (TextUtils.isEmpty(progressBean.getUrl())) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // INSERT OR REPLACE deletes any existing row with the same url and then inserts a new one,
        // so the row holds exactly these seven values.
        String sql = "INSERT OR REPLACE INTO download_info (url,file_name,path,finished,progress,is_running,size)";
        sql += "VALUES (?,?,?,?,?,?,?)";
        Object[] bindArgs = {progressBean.getUrl(), progressBean.getFileName(), progressBean.getPath(),
                progressBean.getFinished(), progressBean.getProgress(), progressBean.getIsRunning(),
                progressBean.getSize()};
        db.execSQL(sql, bindArgs);
    }

    public void insertOrReplaceNoProgress(ProgressBean progressBean) {
        if (TextUtils.isEmpty(progressBean.getUrl()) ) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Because REPLACE removes the old row first, the omitted progress column becomes NULL
        // instead of keeping its previous value.
        String sql = "INSERT OR REPLACE INTO download_info (url,file_name,path,finished,is_running,size)";
        sql += "VALUES (?,?,?,?,?,?)";
        Object[] bindArgs = {progressBean.getUrl(), progressBean.getFileName(), progressBean.getPath(),
                progressBean.getFinished(), progressBean.getIsRunning(), progressBean.getSize()};
        db.execSQL(sql, bindArgs);
    }

    private List<Map<String, Object>> queryList(Cursor c, String[] columNames) {
        String[] tempColums = c.getColumnNames();
        // A null or empty column list, or one longer than the cursor's own, falls back to every
        // column the cursor returns.
        if (columNames == null || columNames.length == 0 || columNames.length > tempColums.length) {
            columNames = tempColums;
        }

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        while (c.moveToNext()) {
            Map<String, Object> mp = new HashMap<String, Object>();
            for (String colName : columNames) {
                int indexCol = c.getColumnIndex(colName);
                // Each value is stored by its SQLite storage type: NULL as a null entry, INTEGER
                // as Long, FLOAT as Float and TEXT as String. BLOB and unknown types add no key at
                // all.
                switch (c.getType(indexCol)) {
                    case Cursor.FIELD_TYPE_NULL:
                        mp.put(colName, null);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        mp.put(colName, c.getLong(indexCol));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        mp.put(colName, c.getFloat(indexCol));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        mp.put(colName, c.getString(indexCol));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                    default:
                        break;
                }
            }

            list.add(mp);
        }
        // The cursor is closed once all rows are read, so the caller must not use it again.
        c.close();
        return list;
    }

    /**
     * 查询第一条数据
     */
    private Map<String, Object> queryMap(Cursor cursor, String[] columNames) {
        String[] tempColums = cursor.getColumnNames();
        if (columNames == null || columNames.length == 0 || columNames.length > tempColums.length) {
            columNames = tempColums;
        }

        // An empty result closes the cursor and returns null instead of an empty map.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        Map<String, Object> mp = new HashMap<>();
        for (String colName : columNames) {
            int indexCol = cursor.getColumnIndex(colName);
            switch (cursor.getType(indexCol)) {
                case Cursor.FIELD_TYPE_NULL:
                    mp.put(colName, null);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    mp.put(colName, cursor.getLong(indexCol));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    mp.put(colName, cursor.getFloat(indexCol));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    mp.put(colName, cursor.getString(indexCol));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                default:
                    break;
            }
        }
        // Only the first row is read; any further rows are discarded when the cursor closes.
        cursor.close();
        return mp;
    }
}
