package com.pritevio;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 * This class contains any collections of static functions to operate strings 
 */
public class StrOps 
{
	//split a string and then trim each parts
	public static String[] splitAndTrim(String origin, String regex)
	{
		// regex is a regular expression, so "." or "|" must be escaped.
		String[] result = origin.split(regex);
		
		for(int i=0; i<result.length; ++i)
		{
			result[i] = result[i].trim();
		}
		
		return result;
	}
	
	public static String getTimeFromFileName(String fileName)
	{
		String result;
		if(null == fileName)
			result = "Null File Name";
		else
		{
			// Text between the first "+" and the last ".": "0000001A+0815123456.jpg" gives
			// "0815123456". If no valid range exists, "No Time Info" is returned.
			int begin = fileName.indexOf("+") + 1;
			int end = fileName.lastIndexOf(".");
			
			result = "No Time Info";
			try
			{
				result = fileName.substring(begin, end);		
			}
			catch(IndexOutOfBoundsException e)
			{
				//Do nothing
			}
		}
		
		return result;
	}
	
	// Form-encodes a user-typed value for a cfg.cgi query; UTF-8 is always supported.
	public static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			return value;
		}
	}
}
