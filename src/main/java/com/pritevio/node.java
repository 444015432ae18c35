/*
 * Holds one device's connection settings and flags; the constructor sets every Boolean false and
 * gives uidpsd a default, so none start null.
 */
package com.pritevio;

public class node {
		public String ip;
		public String dataport;
		public String httpport;	
		public String usr = "admin";
		public String pwd="admin";
		public String uid = "";
		public String uidpsd = "";
		public String name;
		public String sn;
		Boolean byhand;
		Boolean vibrate;
		Boolean capture;
		Boolean sound;
		Boolean red;
		public node() {
			uidpsd = "123456";
			byhand = false;
			vibrate = false;
			capture = false;
			sound = false;
			red = false;
		}
	}
