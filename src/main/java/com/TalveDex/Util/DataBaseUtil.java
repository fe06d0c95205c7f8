/*
 * Reads and writes the event-count table through one static database handle. createSQLitDatabase
 * must run after DBHelper.createDBHelper and before any query, because every query takes its
 * handle from getSQLitDatabase. Every operation locks on the DB_LOCK string. This makes the lookup
 * and the following insert or update inside updateEventToDB one step with respect to other
 * callers.
 */
package com.TalveDex.Util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.TalveDex.Entity.EventType;

import java.util.ArrayList;
import java.util.List;

public class DataBaseUtil {

	private static SQLiteDatabase db;
	public static DBHelper dbHelper;
	public static final String DB_LOCK = "db_lock"; 

	public static void createSQLitDatabase(){
		if(db == null)
		{
			dbHelper = DBHelper.getDBHelper();
			// getReadableDatabase normally returns a writable database, which the insert, update
			// and delete methods below need.
			db = dbHelper.getReadableDatabase();
		}
	}
	
    public static SQLiteDatabase getSQLitDatabase(){
    	return db;
    }
	
	//新增一条纪录
	//参数:事件ID,事件数量
	public static void insertEventWithID(String eventID,int eventAmount){
		
		// Java monitors are reentrant, so updateEventToDB can call this method while it already
		// holds the lock.
		synchronized (DB_LOCK) {

		    SQLiteDatabase db = DataBaseUtil.getSQLitDatabase(); 
		    String sql = "INSERT INTO tb_eventType(et_id,et_amount) values (?,?)";
		    Object[] bindArgs = {eventID,eventAmount};
		    db.execSQL(sql,bindArgs);
		}		
	} 
	
	//更新一条纪录
	//参数:事件ID
	public static void updateEventToDB(String event){
		
		synchronized (DB_LOCK) {

			// A missing row reads as 0, so a new ID is inserted with count 1. Any other stored
			// value is incremented by one: for example, 3 becomes 4 and -2 becomes -1.
			if(selectEventByID(event) == 0){
				insertEventWithID(event,1);				
			}else{
			    SQLiteDatabase db = DataBaseUtil.getSQLitDatabase();  
			    String sql = "UPDATE tb_eventType SET et_amount = et_amount+1 WHERE et_id = ? ";  
			    Object[] bindArgs = {event};  
			    db.execSQL(sql,bindArgs);
			}
		}
	}	
	
	//查找并返回某个事件的数量
	//参数:事件ID
	public static int selectEventByID(String eventID){	
		synchronized (DB_LOCK) {
		 int amount = 0;
		    SQLiteDatabase db = DataBaseUtil.getSQLitDatabase();  
		    String sql = "SELECT et_amount FROM tb_eventType WHERE et_id = ? ";  
		    String[] bindArgs = {eventID};  
		    Cursor cursor = db.rawQuery(sql, bindArgs);
		    // et_id is the primary key, so at most one row matches. With no match the loop never
		    // runs and 0 is returned.
		    while(cursor.moveToNext()){
		    	amount = cursor.getInt(0);
		    	
		    }
		    cursor.close();
		    return amount;
		}	    
	}
	
	//删除某个事件
	//参数:事件ID
	public static void deleteEventByID(String eventID){
	    synchronized (DB_LOCK) {
			SQLiteDatabase db = DataBaseUtil.getSQLitDatabase();  
			String sql = "DELETE From tb_eventType WHERE et_id = ? ";  
			Object[] bindArgs = {eventID};  
			db.execSQL(sql,bindArgs);

		}
	}
	
	//返回事件的条数
	public static int selectEventAmount(){
		
	    synchronized (DB_LOCK) {

		    SQLiteDatabase db = DataBaseUtil.getSQLitDatabase();  
		    // This counts rows, not the sum of amounts. COUNT always yields exactly one result
		    // row.
		    String sql = "SELECT COUNT(et_id) FROM tb_eventType";    
		    int count = 0;
		    Cursor cursor = db.rawQuery(sql, null);    
		    while(cursor.moveToNext()){     
		        count = cursor.getInt(0);   
		    }    
		    cursor.close();
		    return count;
		}    
	}
	
	//返回所有的输出结果
	public static List<EventType> selectAllRecord()
	{
	    synchronized (DB_LOCK) {
		    List<EventType> all = new ArrayList<EventType>();
		    SQLiteDatabase db = DataBaseUtil.getSQLitDatabase();
		    String sql = "SELECT * FROM tb_eventType";
		    Cursor cursor = db.rawQuery(sql, null);
		    while(cursor.moveToNext()){
		    	// Columns are read by position: 0 is et_id and 1 is et_amount, in the order the
		    	// table was created.
		    	String ID = cursor.getString(0);
		    	int amount = cursor.getInt(1);
		    	EventType eventType = new EventType(ID, amount);
		    	all.add(eventType);
		    }    
		    cursor.close();
		    return all;
		}    	
	}
	
	//释放数据库引用
	public static void removeSQLitDatabase(){
		// Setting the handle to null lets createSQLitDatabase open a fresh one on its next call.
		if(db != null){
			db.close();
			db = null;
		}
		
	}

}
