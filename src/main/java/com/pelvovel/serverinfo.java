/*
 * Plain holder for a server entry's name, chat id, ip, port and cont.
 */
package com.pelvovel;

public class serverinfo {

	public String servername = "";
	public int chatid = 0;
	public String ip = "";
	public int port = 0;
	public int cont = 0;
}
