/*
 * Plain data holder with toolid, toolname, v, toolinfo and num, all empty or zero.
 */
package com.pelvovel;

public class toollist {
	int toolid = 0;
	String toolname = "";
	int v = 0;
	String toolinfo = "";
	int num = 0;
}
