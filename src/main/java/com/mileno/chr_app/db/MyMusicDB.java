/*
 * Keeps saved music entries in the MyMusic table of a version-1 SQLite database, one row per
 * ListInfo with its id, name, image url, source, url and class. addContact first asks getVideoId
 * how many rows already carry the same VideoId and inserts only when that count is 0, since the
 * schema itself does not declare VideoId unique. deleteContact removes by VideoId and
 * getAllContacts rebuilds ListInfo objects in id order. Each method gets its own database handle
 * from the helper.
 */
package com.mileno.chr_app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mileno.chr_app.pub.ListInfo;

import java.util.ArrayList;
import java.util.List;

public class MyMusicDB extends SQLiteOpenHelper{
  
    // Columns names 
    private static final String VideoId = "VideoId"; 
    private static final String Music = "Music"; 
    private static final String ImageUrl="ImageUrl";
    private static final String VideoFrom="VideoFrom";
    private static final String VideoUrl="VideoUrl";
    private static final String Classfiy="Classfiy";
    
    // Table Names 
    private static final String TableName = "MyMusic";
 
 
    public MyMusicDB(Context context) 
    {
        
        // The database name and version 1 are passed to the helper; raising the version here would
        // call onUpgrade, which changes nothing in the table.
        super(context, "MyMusicDB", null, 1);
    }
 
 
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        
        
        // The id column is an INTEGER PRIMARY KEY, so SQLite assigns it on insert and it grows
        // with each new row; getAllContacts sorts on it to return entries in the order they were
        // added.
        String Create_Table = "CREATE TABLE IF NOT EXISTS "+TableName+"("+ "id INTEGER PRIMARY KEY,"+ VideoId + " TEXT,"+ Music + " TEXT,"+ImageUrl+" TEXT,"+VideoFrom+" TEXT,"+VideoUrl+" TEXT,"+Classfiy+" TEXT)"; 
        db.execSQL(Create_Table);
        
    }
 
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        
 
 
    }
 
    public void addContact(ListInfo info)
    {
        String id=info.getVideoId();
        // getVideoId returns a row count, not an id: adding the same ListInfo twice sees 0 and
        // then 1, so only one row is written.
        if(getVideoId(id)==0)
        {
            SQLiteDatabase db = this.getWritableDatabase(); 
             
            ContentValues values = new ContentValues(); 
            values.put(ImageUrl, info.getVideoThrmUrl());
            values.put(Music, info.getVideoName());
            values.put(VideoFrom, info.getVideoFrom());
            values.put(VideoId, info.getVideoId());
            values.put(VideoUrl,info.getVideoUrl());
            values.put(Classfiy,info.getVideoClass());
                         
            db.insert(TableName, null, values); 
            db.close(); 
        }
    }
    
    // Deleting single contact 
    public void deleteContact(ListInfo info) 
    { 
        SQLiteDatabase db = this.getWritableDatabase(); 
        // Every row whose VideoId equals the given one is removed; a VideoId with no row deletes
        // nothing.
        db.delete(TableName, "VideoId = ?",  new String[] { info.getVideoId() }); 
        db.close(); 
    } 
    
    // Getting All Contacts 
    public List<ListInfo> getAllContacts() 
    { 
        List<ListInfo> contactList = new ArrayList<ListInfo>(); 
         
        // Select All Query 
        String selectQuery = "SELECT  * FROM " + TableName+" order by id asc"; 
         
        SQLiteDatabase db = this.getWritableDatabase(); 
        Cursor cursor = db.rawQuery(selectQuery, null);
         
        // looping through all rows and adding to list 
        if (cursor.moveToFirst())
        { 
            do 
            { 
                ListInfo Info = new ListInfo();
                // Columns are looked up by name, so the order of columns in the CREATE statement
                // does not matter here.
                Info.setVideoFrom(cursor.getString(cursor.getColumnIndex(VideoFrom)));
                Info.setVideoId(cursor.getString(cursor.getColumnIndex(VideoId)));
                Info.setVideoName(cursor.getString(cursor.getColumnIndex(Music)));
                Info.setVideoThrmUrl(cursor.getString(cursor.getColumnIndex(ImageUrl)));
                Info.setVideoUrl(cursor.getString(cursor.getColumnIndex(VideoUrl)));
                Info.setVideoClass(cursor.getString(cursor.getColumnIndex(Classfiy)));
                
                // Adding contact to list 
                contactList.add(Info); 
                Log.d("zpf", "list add");
            } 
            while (cursor.moveToNext());
        } 
        cursor.close();
        db.close();
        
     // return contact list 
        return contactList; 
    }
    
    // Getting contacts Count 
    public int getContactsCount()
    { 
       // The count is taken by selecting all rows and reading the cursor's size.
       String countQuery = "SELECT  * FROM " + TableName; 
       SQLiteDatabase db = this.getReadableDatabase(); 
       Cursor cursor = db.rawQuery(countQuery, null); 
       int cursorCount = cursor.getCount(); 
       cursor.close(); 
         
       // return count 
       return cursorCount; 
    }
    
    public int getVideoId(String id) 
    { 
       SQLiteDatabase db = this.getReadableDatabase(); 
       // The id is bound as a query argument rather than joined into the SQL text.
       String countQuery = "SELECT "+VideoId+" FROM " + TableName+" Where "+VideoId+"=?"; 
       Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(id) }); 
       int cursorCount = cursor.getCount(); 
       cursor.close(); 
       db.close(); 
       // return count 
       return cursorCount; 
    } 
 
 
}
