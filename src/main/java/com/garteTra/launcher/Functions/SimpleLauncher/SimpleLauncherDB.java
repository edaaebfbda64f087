/*
 * Singleton wrapper around a private SQLite database holding one table of simple-launcher items.
 * Init must run before any other call, because it opens the database and creates the table. Items
 * can be inserted one by one or as a transactional batch, deleted by id, or listed with queryAll.
 * The public column-name constants are also used by SimpleLauncherBase3D to read query results.
 */
package com.garteTra.launcher.Functions.SimpleLauncher;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.SimpleLauncherItemInfo;

import java.util.ArrayList;

public class SimpleLauncherDB {
	
	private SQLiteDatabase m_Database = null;
	
	private static final String DATABASE_NAME = "launcher.db";
	private static final String DATABASE_TAB_NAME = "SimpleLauncher";
	
	public final static String DATABASE_TAB_KEY_ID = "id";
	public final static String DATABASE_TAB_KEY_TYPE = "type";
	public final static String DATABASE_TAB_KEY_TITLE = "title";
	public final static String DATABASE_TAB_KEY_INTENT = "intent";
	public final static String DATABASE_TAB_KEY_SCREEN = "screen";
	public final static String DATABASE_TAB_KEY_BG_IMAGE_NAME = "bg_image_name"; 
	public final static String DATABASE_TAB_KEY_ICON_IMAGE_NAME = "icon_image_name"; 
	public final static String DATABASE_TAB_KEY_CELL_X = "cellX";
	public final static String DATABASE_TAB_KEY_CELL_Y = "cellY";
	public final static String DATABASE_TAB_KEY_SPAN_X = "spanX";
	public final static String DATABASE_TAB_KEY_SPAN_Y = "spanY";

	private Context mContext;
	
	private static SimpleLauncherDB db;

	/**
	 * Creates the instance lazily. The new object has no database until Init is called on it.
	 */
	public static SimpleLauncherDB getInstance(){
		if (db == null){
			synchronized(SimpleLauncherDB.class){
				if (db == null){
					db = new SimpleLauncherDB();
				}
				
			}
		}
		return db;
	}
	
	/**
	 * Taken by delItem around its delete. No other method here takes it.
	 */
	public static Object db_lock = new Object();
	
	/**
	 * The context must be set before the database opens, and the table can only be created once
	 * the database is open.
	 */
	public void Init(Context context){
		mContext = context;
		CreateDataBase();
		CreateTable();
	}	
	
	private void CreateDataBase(){
		try{
			// When opening fails, the stack trace is printed and m_Database stays null.
			m_Database = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		}catch (SQLException e){
			e.printStackTrace();
		}
	}
	
	private void CreateTable(){
		// IF NOT EXISTS makes repeated Init calls harmless. An INTEGER PRIMARY KEY id lets SQLite
		// assign ids to inserts that leave it out.
		String sql = "create table IF NOT EXISTS " + DATABASE_TAB_NAME + " ( ";
		sql += DATABASE_TAB_KEY_ID + " INTEGER PRIMARY KEY,";		
		sql += DATABASE_TAB_KEY_TYPE + " INTEGER,"; 
		sql += DATABASE_TAB_KEY_TITLE + " TEXT,"; 
		sql += DATABASE_TAB_KEY_SCREEN + " INTEGER,";
		sql += DATABASE_TAB_KEY_BG_IMAGE_NAME + " TEXT,";
		sql += DATABASE_TAB_KEY_ICON_IMAGE_NAME + " TEXT,";
		sql += DATABASE_TAB_KEY_CELL_X + " INTEGER,";
		sql += DATABASE_TAB_KEY_CELL_Y + " INTEGER,";
		sql += DATABASE_TAB_KEY_SPAN_X + " INTEGER,";
		sql += DATABASE_TAB_KEY_SPAN_Y + " INTEGER,";	
		sql += DATABASE_TAB_KEY_INTENT + " TEXT,"; 
		// The generic int, text, long and icon columns are created but never read or written by
		// this class.
		sql += "int1 INTEGER,"; sql += "int2 INTEGER,"; sql += "int3 INTEGER,"; sql += "int4 INTEGER,"; sql += "int5 INTEGER,";	        
        sql += "text1 TEXT,"; sql += "text2 TEXT,"; sql += "text3 TEXT,"; sql += "text4 TEXT,"; sql += "text5 TEXT,";
        sql += "long1 long,"; sql += "long2 long,"; sql += "long3 long,"; sql += "long4 long,"; sql += "long5 long,";
        sql += "icon1 BLOB,"; sql += "icon2 BLOB,"; sql += "icon3 BLOB,"; sql += "icon4 BLOB,"; sql += "icon5 BLOB";		
		sql += " );";
		
		try{
			m_Database.execSQL(sql);
		}catch (SQLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns every row with no ORDER BY, and the caller must close the cursor.
	 */
	public Cursor queryAll(){
		String sql = "select * from " + DATABASE_TAB_NAME + ";";
		Cursor result = null;
		
		result = m_Database.rawQuery(sql, null);
		
		return result;
	}
	
	/**
	 * title must be non-null, since toString on null throws and only SQLException is caught. A
	 * null intent is stored as a null URI.
	 */
	public boolean addItem(SimpleLauncherItemInfo info) {
		ContentValues values = new ContentValues();

		SimpleLauncherItemInfo shortcutInfo = info;
		Intent intent = shortcutInfo.intent;
		 
		values.put(SimpleLauncherDB.DATABASE_TAB_KEY_TYPE, shortcutInfo.itemType);;
		values.put(SimpleLauncherDB.DATABASE_TAB_KEY_TITLE, shortcutInfo.title.toString());
		String uri = intent != null ? intent.toUri(0) : null;
		values.put(SimpleLauncherDB.DATABASE_TAB_KEY_INTENT, uri);
		
		values.put(SimpleLauncherDB.DATABASE_TAB_KEY_SCREEN, shortcutInfo.screen);
		values.put(SimpleLauncherDB.DATABASE_TAB_KEY_CELL_X, shortcutInfo.cellX);
		values.put(SimpleLauncherDB.DATABASE_TAB_KEY_CELL_Y, shortcutInfo.cellY);
		values.put(SimpleLauncherDB.DATABASE_TAB_KEY_SPAN_X, shortcutInfo.spanX);
		values.put(SimpleLauncherDB.DATABASE_TAB_KEY_SPAN_Y, shortcutInfo.spanY);
		
		values.put(SimpleLauncherDB.DATABASE_TAB_KEY_BG_IMAGE_NAME, shortcutInfo.bgImageName);
		values.put(SimpleLauncherDB.DATABASE_TAB_KEY_ICON_IMAGE_NAME, shortcutInfo.iconImageName);
		
		long id = -1;
			try{
				id = m_Database.insertOrThrow(SimpleLauncherDB.DATABASE_TAB_NAME, null, values);
				
				//set id
				shortcutInfo.id = id;
				return true;
				
			}catch (SQLException e){
				e.printStackTrace();
				return false;
			}
	}
	
	public void delItem(ItemInfo info){
		// The id is the primary key, so the delete removes at most one row.
		String id = "" + info.id;
		
		synchronized(db_lock){
			m_Database.delete(SimpleLauncherDB.DATABASE_TAB_NAME, "id=" + id, null);
		}
	}

	public int BatchItemsInsert(ArrayList<SimpleLauncherItemInfo> ItemInfoList){
		
		boolean failed = false;		
		// If the second of three items fails, the method returns -1 and endTransaction runs
		// without setTransactionSuccessful. All three inserts are then rolled back, although the
		// first item keeps the id addItem gave it. An empty list commits nothing and returns 0.
		m_Database.beginTransaction();
		try{
			for	(SimpleLauncherItemInfo itemInfo : ItemInfoList){
				failed = addItem(itemInfo) == false;
				if (failed){
					return -1;	
				}
			}
			m_Database.setTransactionSuccessful();
		}finally{
			m_Database.endTransaction();
		}
		
		return ItemInfoList.size();
	}
	
	public void RemoveTable(){
		String sql = "DROP TABLE IF EXISTS " + DATABASE_TAB_NAME;
		
		try{
			// Returns quietly when Init never ran or the database failed to open. Once the table
			// is dropped, queryAll fails until Init recreates it.
			if (m_Database == null){
				return;
			}
			
			m_Database.execSQL(sql);
		}catch (SQLException e){
			e.printStackTrace();				
		}
	}
	
}
