/*
 * Holds a device's station and access-point Wi-Fi settings as plain fields.
 */
package com.pritevio;

public class wifiSte {
	boolean wifi_Active;
	String wifi_SSID_STA;
	String wifi_Password_STA;
	String wifi_EncryptType;
	boolean wifi_IsAPMode;
	String wifi_SSID_AP;
	String wifi_Password_AP;
}
