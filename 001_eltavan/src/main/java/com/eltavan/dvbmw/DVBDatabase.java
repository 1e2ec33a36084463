/*
 * Opens a SQLite database through Android's SQLiteOpenHelper and passes the writable handle to a
 * native library, which returns its own handle. The first constructor always does the native init.
 * The second does it only when isdefault is non-zero, and it also passes the file path. onCreate
 * and onUpgrade are empty, so the Java side creates and migrates no schema. sync() is static and
 * needs no instance.
 */
package com.eltavan.dvbmw;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DVBDatabase extends SQLiteOpenHelper 
{
	
	/**
	 * Value returned by the native init call; stays 0 when the second constructor skips native
	 * init.
	 */
	private int native_handle;
	/**
	 * Set to 1 only by the second constructor with a non-zero isdefault; nothing here reads it.
	 */
	private int mdefault;
	
	static
	{
        System.loadLibrary("jnidvbdatabase");
    }
	
	private native int native_db_init(SQLiteDatabase db);
	
    private native int native_db_init2(SQLiteDatabase db, String dbpath);
    private native int native_db_exit2();
    
    private static native void native_db_sync();
	
	public static final String TAG = "DVBDatabase";
	/* database version */
	public static final int DVB_DB_VERSION = 2;
	
	/**
	 * Only logs a warning on corruption; no recovery or file handling is done here.
	 */
	public static final DatabaseErrorHandler mErrorHandler =  new DatabaseErrorHandler (){
		 
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
                Log.w(TAG, "database fatal error happen ,DatabaseErrorHandler:onCorruption call");
        }
	};
	
    public DVBDatabase(Context context, String db_name) 
	{
        super(context, db_name, null, DVB_DB_VERSION, mErrorHandler);
		
        Log.d(TAG,"DVBDatabase1: dbName = " + db_name);
		mdefault = 0;
		
        // getWritableDatabase opens or creates the file inside the constructor, so an open failure
        // throws out of new.
        native_handle = native_db_init(getWritableDatabase());
	}
	
	public DVBDatabase(Context context, String db_name, int isdefault)
	{
        super(context, db_name, null, DVB_DB_VERSION, mErrorHandler);
		Log.d(TAG,"new DVBDatabase2 [" + db_name + "] isdefault [" + isdefault + "]");
		
		String db_path = null;
		// SQLiteOpenHelper treats a null name as an in-memory database, which has no file path, so
		// null is passed on as the path.
		if(db_name == null)
			db_path = null;
		else {
				db_path = new String(getWritableDatabase().getPath());
				Log.d(TAG,"DVBDatabase: db_path = " + db_path);
			}
		
		native_handle = 0;
		mdefault = 0;
		if(isdefault != 0)
		{
			mdefault = 1;
			native_handle = native_db_init2(getWritableDatabase(), db_path);
		}
	}
    
    public void onCreate(SQLiteDatabase db) 
	{
    }
    
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
    }
	
	public static void sync()
	{
		native_db_sync();
	}
}
