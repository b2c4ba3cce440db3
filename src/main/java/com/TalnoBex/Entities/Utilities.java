package com.TalnoBex.Entities;

import android.content.Context;
import android.util.Patterns;
import android.util.TypedValue;

import java.util.UUID;

public class Utilities 
{
	public static int dipToPixels(Context context, int dip)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * A new id for each game; it never holds a comma, as it is the last field of the saved
	 * settings.
	 */
	public static String getGameId()
	{
		return UUID.randomUUID().toString();
	}
	
	/**
	 * True only for a non-empty run of digits, so an amount can be parsed.
	 */
	public static boolean isNumeric(String text)
	{
		return text.matches("[0-9]+");
	}
	
	/**
	 * True when the text is a web address.
	 */
	public static boolean isURL(String text)
	{
		return Patterns.WEB_URL.matcher(text).matches();
	}
}
