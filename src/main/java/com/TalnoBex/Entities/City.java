/*
 * Holds one city's name and its int-coded settings for control, friend cost and friend or
 * girlfriend permissions as a Serializable record with plain getters and setters. The only derived
 * value is the display name, which gets a "* " prefix while the controlled field equals 1.
 */
package com.TalnoBex.Entities;

import java.io.Serializable;

public class City implements Serializable 
{
	/**
	 * Java serialization checks this on deserialization, so changing it makes previously
	 * serialized City objects fail to load.
	 */
	private static final long serialVersionUID = 2L;

	private String cityName;
	private int canControl;
	private int controlCost;
	private int isControlled;
	private int friendCost;
	private int canMakeFriend;
	private int canMakeGirlfriend;
	
	public City(String cityname, int cancontrol, int controlcost, int iscontrolled, int friendcost, int canmakefriend, int canmakegirlfriend)
	{
		this.cityName = cityname;
		this.canControl = cancontrol;
		this.controlCost = controlcost;
		this.isControlled = iscontrolled;
		this.friendCost = friendcost;
		this.canMakeFriend = canmakefriend;
		this.canMakeGirlfriend = canmakegirlfriend;
	}	
	
	/**
	 * Only an isControlled value of exactly 1 adds the marker: "Rome" with 1 returns "* Rome",
	 * while 0, 2 or -1 return "Rome". The stored name is never changed, so repeated calls never
	 * stack prefixes.
	 */
	public String getCityName()
	{
		if(this.isControlled != 1)
			return this.cityName;
		else
			return "* " + this.cityName;
	}
	
	public int getCanControl()
	{
		return this.canControl;
	}
	
	public int getControlCost()
	{
		return this.controlCost;
	}
	
	/**
	 * Reads isControlled; the getter's spelling differs from the field and its setter.
	 */
	public int getIsControled()
	{
		return this.isControlled;
	}
	
	public int getFriendCost()
	{
		return this.friendCost;
	}
	
	public int getCanMakeFriend()
	{
		return this.canMakeFriend;
	}
	
	public int getCanMakeGirlfriend()
	{
		return this.canMakeGirlfriend;
	}
	
	public void setCityName(String cityname)
	{
		this.cityName = cityname;
	}
	
	public void setCanControl(int cancontrol)
	{
		this.canControl = cancontrol;
	}
	
	public void setControlCost(int controlcost)
	{
		this.controlCost = controlcost;
	}
	
	public void setIsControlled(int iscontrolled)
	{
		this.isControlled = iscontrolled;
	}
	
	public void setFriendCost(int friendcost)
	{
		this.friendCost = friendcost;
	}
	
	public void setCanMakeFriend(int canmakfriend)
	{
		this.canMakeFriend = canmakfriend;
	}	
	
	public void setCanMakeGirlfriend(int canmakegirlfriend)
	{
		this.canMakeGirlfriend = canmakegirlfriend;
	}	
}
