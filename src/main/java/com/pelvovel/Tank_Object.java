/*
 * Mutable holder for a name, an ID, a level and four integer values, whose getters and setters
 * store whatever they are given without checks.
 */
package com.pelvovel;

import java.util.ArrayList;

public class Tank_Object {
	String name;
	int ID = 0;
	int LV = 0;
	int p_xl;
	int p_zy;
	int jingyan;
	int jinbi;
	/**
	 * This starts as an empty list rather than null and has no accessor, while seletbt starts at
	 * 1.
	 */
	ArrayList<cklist> mcklist = new ArrayList<cklist>();
	
	int seletbt =1;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getLV() {
		return LV;
	}

	public void setLV(int lV) {
		LV = lV;
	}

	public int getP_xl() {
		return p_xl;
	}

	public void setP_xl(int p_xl) {
		this.p_xl = p_xl;
	}

	public int getP_zy() {
		return p_zy;
	}

	public void setP_zy(int p_zy) {
		this.p_zy = p_zy;
	}

	public int getJingyan() {
		return jingyan;
	}

	public void setJingyan(int jingyan) {
		this.jingyan = jingyan;
	}

	public int getJinbi() {
		return jinbi;
	}

	public void setJinbi(int jinbi) {
		this.jinbi = jinbi;
	}

	
}
