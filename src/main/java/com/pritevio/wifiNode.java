/*
 * Holds one scanned network's name, type, encoding, signal and authentication strings.
 */
package com.pritevio;

public class wifiNode {
	wifiNode(){
		wifiName="";
		type="";
		encode="";
		signal="";
	}
	String wifiName;
	String type;
	String encode;
	String signal;	
	String auth;
}
