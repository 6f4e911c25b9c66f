/*
 * Reads a GBK-encoded text file into one string and parses it in the constructor into a total
 * count, kept in allVideoNum, and number-to-url entries put into a map the caller supplies.
 * getString joins the file's lines with no separator, so a count or pair may be split across
 * lines. isInt is a separate static check of whether a string parses as an int.
 */
package com.mileno.chr_app.pub;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class ParseInfoTools {
	
	public static final String START="!-!";
	public static final String END="#-#";
	private int allVideoNum;	
	/**
	 * The file holds a count, then url!-!number#-# pairs. For example "3#-#a!-!1#-#b!-!2#-#" sets
	 * allVideoNum to 3 and fills the map with {1:"a", 2:"b"}. A repeated number overwrites the
	 * earlier url. A missing, unreadable or empty file adds nothing.
	 */
	public ParseInfoTools(String path,Map<Integer,String> map)
	{
		String temp;
		int startIndex, endIndex;
		String videoNum;
		String url;
		temp=getString(path);
		if(temp==null)return;
		/*
		 * 先取出总共有多少个视频档次，在字符串中表现形式为 “视频档次#-#”
		 */
		videoNum=temp.substring(0, temp.indexOf(END));
		allVideoNum=Integer.parseInt(videoNum);
		
		// Cuts off the count and its END marker, leaving only the url!-!number#-# pairs.
		temp=temp.substring(temp.indexOf(END)+END.length(), temp.length());
		
		/*
		 * 剩余部分形如 "网址!-!序号#-#网址!-!序号#-#"
		 * 开头到"!-!"为该项的网址，"!-!"到"#-#"之间为视频档次，将视频档次和网址对应存入map
		 */
		while(true)
		{
			startIndex=temp.indexOf(START);
			endIndex=temp.indexOf(END);
			
			url=temp.substring(0, startIndex);
			videoNum=temp.substring(startIndex+START.length(), endIndex);
			map.put(Integer.parseInt(videoNum), url);
			// Stops when the END marker just found closes the string: for "b!-!2#-#" endIndex is 5
			// and 5+3 equals the length 8, so nothing is left to parse.
			if(temp.length()>endIndex+END.length())
			{
				temp=temp.substring(endIndex+END.length(), temp.length());
			}
			else
			{
				break;
			}
			
		}
	}

    private String getString(String path)
	{
		FileInputStream fis=null;
		String temp=null;
		Log.d("zpf", "path:"+path);
		try {
			fis=new FileInputStream(path);
			InputStreamReader streamReader=new InputStreamReader(fis, "GBK");
			BufferedReader  bufferedReader=new BufferedReader(streamReader);
			while(bufferedReader.ready())
			{
				if(temp==null)temp="";
				// readLine drops the line break, so "3#-#" on one line and "a!-!1#-#" on the next
				// become "3#-#a!-!1#-#".
				temp+=bufferedReader.readLine();
			}
			
			return temp;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		finally
		{
			if(fis!=null)
			{
				try {
					fis.close();
				} catch (IOException e) {
					
				}
			}
			
		}
		return temp;
	}
	
	/**
	 * parseInt accepts an optional sign, so "-5" gives true, while "5.0", "" and null give false.
	 */
	public static boolean isInt(String str) {  
		boolean flag=false;
	    try {  
	    	Integer.parseInt(str);  
	    	flag=true;
	    } catch (Exception e) {  
	    	flag=false;
	    }
	    
	    return flag;
	} 
}
