/*
 * Keeps a SQLite table of locally cached music, one row per ListInfo including its file suffix.
 * When the database is first created, onCreate builds the table and seeds it with the rows
 * initData builds by scanning the subfolders of Pub.APPROOTFILEVIDEO. Because onCreate runs only
 * for a new database file, folders added to disk afterwards are not picked up by this scan. Later
 * rows come through addContact, which skips any VideoId that getVideoId already counts.
 * deleteContact removes by music name, getContacts searches the name for a substring and
 * getAllContacts returns every row in id order.
 */
package com.mileno.chr_app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 音频文件表
 * 此表为本地音乐缓存表（数据库表），与已下载缓存音乐相对应
 * 创建时从本地视频目录导入已有的音乐
 */
public class MyMusicDownDB extends SQLiteOpenHelper{
  
    // Columns names 
	private final String VideoId = "VideoId"; //视频id
    private final String VideoClass = "VideoClass"; //视频分类信息
    private final String VideoUrl="VideoUrl";
    private final String VideoFrom="VideoFrom";   //视频来源
    /**
     * Holds the file-type ending: derived from the folder name for seeded rows, copied from
     * ListInfo for rows added later.
     */
    private final String VideoSuffixes="VideoSuffixes";
    private final String Music = "Music"; //音乐名字
    private final String ImageUrl="ImageUrl"; //图片地址
    
    
    // Table Names 
    private final String TableName = "MyMusicDown";
    
    public MyMusicDownDB(Context context) 
    {
		
		super(context, "MyMusicDownDB", null, 1);
		
	}
    /**
     * Builds one row per subfolder of the video root that has at least one entry and whose name
     * contains neither "info" nor "dat"; empty subfolders are deleted instead of recorded. Seeded
     * rows set only Music, VideoSuffixes and VideoFrom, so their VideoId column stays null. If the
     * root folder does not exist the list is empty.
     */
    private List<ContentValues> initData()
    {
    	List<ContentValues> musicList=new ArrayList<ContentValues>();
		File rootFile=new File(Pub.APPROOTFILEVIDEO);
		if(rootFile.exists())
		{
			File files[]=rootFile.listFiles();
			for(int i=0;i<files.length;i++)
			{
				if(files[i].isDirectory())
				{
					File tempFiles[]=files[i].listFiles();
					if(tempFiles.length>0)
					{
						ContentValues values=new ContentValues();
						String tempName=files[i].getName();
						// The test is a substring match anywhere in the name, so a folder called
						// "update" is skipped too because it contains "dat".
						if(tempName.indexOf("info")==-1&&tempName.indexOf("dat")==-1)
						{
							String suffixes;
							// Takes the last three characters of the folder name as the suffix,
							// for example "song.mp4" gives "mp4". A shorter name is taken whole.
							suffixes=tempName.substring(Math.max(tempName.length()-3, 0), tempName.length());
							
							values.put(Music,tempName);
							values.put(VideoSuffixes, suffixes);
							values.put(VideoFrom, "china");
							musicList.add(values);
						}
					}
					else
					{
						// File.delete removes a folder only when it is empty, which the length
						// check above has just confirmed.
						files[i].delete();
					}
				}
			}
			return musicList;
		}
		return musicList;
		
    }
 
 
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // The id column is assigned by SQLite on insert and orders the rows; no column is declared
        // UNIQUE.
        String Create_Table = "CREATE TABLE IF NOT EXISTS "+TableName+"("+ "id INTEGER PRIMARY KEY,"+ VideoId + " TEXT,"+ Music + " TEXT,"+ VideoClass +" TEXT,"
        +ImageUrl+" TEXT,"+VideoSuffixes+" TEXT,"+VideoFrom+" TEXT,"+VideoUrl+" TEXT)"; 
        db.execSQL(Create_Table);
        List<ContentValues> initDataList;
        initDataList=initData();
        for(int i=0;i<initDataList.size();i++)
        {
        	// The seed rows go in through the db handed to onCreate, so they are written as part
        	// of creating the database.
        	db.insert(TableName, null, initDataList.get(i));
        }
        
        
    }
 
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        
 
 
    }
 
    public void addContact(ListInfo info)
    {
    	String id=info.getVideoId();
    	// The check compares VideoId only, so rows seeded from folders, which have no VideoId, are
    	// never counted as matches.
    	if(getVideoId(id)==0)
    	{
    		SQLiteDatabase db = this.getWritableDatabase(); 
    		ContentValues values = new ContentValues(); 
    		values.put(VideoId, info.getVideoId());
    		values.put(Music, info.getVideoName());
    		values.put(VideoUrl, info.getVideoUrl());
    		values.put(ImageUrl, info.getVideoThrmUrl());
    		values.put(VideoClass,info.getVideoClass());
    		values.put(VideoFrom,info.getVideoFrom());
    		values.put(VideoSuffixes, info.getVideoSuffixes());
    		db.insert(TableName, null, values); 
    		db.close(); 
    	}
    }
    
    // Deleting single contact 
    public void deleteContact(ListInfo info) 
    { 
        SQLiteDatabase db = this.getWritableDatabase(); 
        // Matching is by Music name, so every row with that name is removed, whether seeded or
        // added.
        db.delete(TableName, Music+" = ?",  new String[] { info.getVideoName() }); 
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
                Info.setVideoName(cursor.getString(cursor.getColumnIndex(Music)));
                Info.setVideoThrmUrl(cursor.getString(cursor.getColumnIndex(ImageUrl)));
                Info.setVideoId(cursor.getString(cursor.getColumnIndex(VideoId)));
                Info.setVideoUrl(cursor.getString(cursor.getColumnIndex(VideoUrl)));
                Info.setVideoClass(cursor.getString(cursor.getColumnIndex(VideoClass)));
                Info.setVideoFrom(cursor.getString(cursor.getColumnIndex(VideoFrom)));
                Info.setVideoSuffixes(cursor.getString(cursor.getColumnIndex(VideoSuffixes)));
                
                // Adding contact to list 
                contactList.add(Info); 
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
       String countQuery = "SELECT  * FROM " + TableName; 
       SQLiteDatabase db = this.getReadableDatabase(); 
       Cursor cursor = db.rawQuery(countQuery, null); 
       int cursorCount = cursor.getCount(); 
       cursor.close(); 
         
         // return count 
        return cursorCount; 
    }
    
    public List<ListInfo> getContacts(String selectStr)
    {
    	List<ListInfo> contactList = new ArrayList<ListInfo>(); 
        String selectQuery = "SELECT  * FROM " + TableName+" where "+Music+" like ? order by id asc";
        SQLiteDatabase db = this.getWritableDatabase(); 
        
        // The search text is wrapped in % on both sides and bound as an argument, so "abc" matches
        // a name like "xabcy"; a % or _ inside selectStr still acts as a wildcard, and a null
        // selectStr becomes the literal text "null".
        Cursor cursor = db.rawQuery(selectQuery, new String[] { "%"+selectStr+"%" });
         
        // looping through all rows and adding to list 
        if (cursor.moveToFirst())
        { 
            do 
            { 
                ListInfo Info = new ListInfo();
                
                Info.setVideoName(cursor.getString(cursor.getColumnIndex(Music)));
                Info.setVideoThrmUrl(cursor.getString(cursor.getColumnIndex(ImageUrl)));
                Info.setVideoId(cursor.getString(cursor.getColumnIndex(VideoId)));
                Info.setVideoUrl(cursor.getString(cursor.getColumnIndex(VideoUrl)));
                Info.setVideoClass(cursor.getString(cursor.getColumnIndex(VideoClass)));
                Info.setVideoFrom(cursor.getString(cursor.getColumnIndex(VideoFrom)));
                Info.setVideoSuffixes(cursor.getString(cursor.getColumnIndex(VideoSuffixes)));
                
                // Adding contact to list 
                contactList.add(Info); 
            } 
            while (cursor.moveToNext());
        } 
        cursor.close();
        db.close();
        
     // return contact list 
        return contactList; 
    }
    
    public int getVideoId(String id) 
    { 
       SQLiteDatabase db = this.getReadableDatabase(); 
       // Returns how many rows have this VideoId; addContact treats 0 as absent.
       String countQuery = "SELECT "+VideoId+" FROM " + TableName+" Where "+VideoId+"=?"; 
       Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(id) }); 
       int cursorCount = cursor.getCount(); 
       cursor.close();
       db.close();
       // return count 
       return cursorCount; 
    } 
 
    
    
}
