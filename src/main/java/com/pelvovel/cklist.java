/*
 * Behaviour-free record of integer fields plus two strings, all defaulting to zero or empty.
 */
package com.pelvovel;

public class cklist {
	int ckid=0;
	int isopen=0;
	int tkid=0;
	String tkname="";
	int utkhp=0;
	int tkhp=0;
	int tkml=0;
	int tksd=0;
	int tkzj=0;
	int tkss=0;
	int tksy=0;
	int utkzdl1=0;
	int utkzdl2=0;
	int tkzdl=0;
	int utkhc=0;
	int tkhc=0;
	int tkjg=0;
	int tkret=0;
	String info="";
}
