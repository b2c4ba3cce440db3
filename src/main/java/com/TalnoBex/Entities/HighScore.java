package com.TalnoBex.Entities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ten local high scores, best first, kept in SharedPreferences; an empty slot reads as no
 * name and 0.
 */
public class HighScore 
{
	private static final int SLOTS = 10;
	private SharedPreferences preferences;
	
	public HighScore(Context context)
	{
		this.preferences = context.getSharedPreferences("HighScore", 0);
	}
	
	public String getName(int slot)
	{
		return this.preferences.getString("name" + slot, "");
	}
	
	public long getScore(int slot)
	{
		return this.preferences.getLong("score" + slot, 0);
	}
	
	/**
	 * True when the score would enter the table: a slot is still empty or the score beats the
	 * tenth.
	 */
	public boolean inHighscore(long score)
	{
		return place(score) < SLOTS;
	}
	
	/**
	 * Inserts the score in order; the ones below move down a slot and the eleventh is dropped.
	 */
	public void addScore(String name, long score, int days)
	{
		int place = place(score);
		if (place >= SLOTS) return;
		SharedPreferences.Editor editor = this.preferences.edit();
		for (int x = SLOTS - 1; x > place; x--) {
			if (this.preferences.contains("name" + (x - 1))) {
				editor.putString("name" + x, getName(x - 1));
				editor.putLong("score" + x, getScore(x - 1));
				editor.putInt("days" + x, this.preferences.getInt("days" + (x - 1), 0));
			}
		}
		editor.putString("name" + place, name);
		editor.putLong("score" + place, score);
		editor.putInt("days" + place, days);
		editor.commit();
	}
	
	public void clearPreferences()
	{
		this.preferences.edit().clear().commit();
	}
	
	/**
	 * Slot that the score would take: the first empty one or the first with a lower score.
	 */
	private int place(long score)
	{
		int x = 0;
		while (x < SLOTS && this.preferences.contains("name" + x) && getScore(x) >= score) x++;
		return x;
	}
}
