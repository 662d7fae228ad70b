/*
 * Helpers for reading a stream into a string, splitting a key=value response into a JSON object,
 * and showing a one-button alert.
 */
package com.peldatro.pay;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class Util {

	
	public static String readStream(InputStream is) {  
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
  
        StringBuilder sb = new StringBuilder();  
        String line = null;  
        try {  
            // Line breaks are dropped, since readLine strips them and nothing is appended between
            // lines; on an IOException the text read so far is returned.
            while ((line = reader.readLine()) != null) {  
                sb.append(line);  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                is.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
  
        return sb.toString();  
    } 

	public static JSONObject parseParams(String response, String params) {
    	JSONObject obj = new JSONObject();
    	try {
    		// params is a regular expression for String.split; each piece's key is the text before
    		// its first '=' and the value is the rest, so "a=1&b=x=y" with "&" gives a:1 and
    		// b:x=y; a piece with no '=' throws, keeping only the entries already added.
    		String[] args = response.split(params);
    		for(int i=0; i<args.length; ++i){
    			String[] temp = args[i].split("=");
        		obj.put(temp[0], args[i].substring(temp[0].length()+1));
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return obj;
    }
    
    public static void showAlertDialog(Activity activity, String title, String message, int icon)	{
    	AlertDialog.Builder ab = new AlertDialog.Builder(activity);
    	ab.setIcon(icon);
    	ab.setTitle(title);
    	ab.setMessage(message);
    	ab.setPositiveButton("确定", null);
    	ab.show();
    }
	
}
