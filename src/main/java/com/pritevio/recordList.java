/*
 * Plain holder for one recording row: path, formatted size, opened flag and resolution.
 */
package com.pritevio;

public class  recordList
{
	String name;
	String size;
	boolean checked = false;
	int cnxWid,cnxHei;
}
