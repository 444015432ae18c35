/*
 * Shared settings: the alarm picture folder name, thumbnail width and height, handler message
 * codes and the label shown for an unnamed node.
 */
package com.pritevio;

/**
 * @describe 配置文件
 */
public class Constants {
	public static final String ALMPICPATH = "alarm";
	
	public static final int THUMBNAIL_WIDTH = 80;
	public static final int THUMBNAIL_HEIGHT = 80;
	
	public static final int CLEAR_IMG_OK = 0;
	
	public static final int GET_NODE_NAME_OK = 0;
	public static final int GET_NODE_NAME_FAIL = 1;
	
	public static final String NODE_NAME_UNKNOWN = "未知节点";
}
