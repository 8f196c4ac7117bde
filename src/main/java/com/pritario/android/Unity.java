/*
 * Static helpers: parse 'key;value;...' text into a Bundle and read Unix time in whole seconds.
 */
package com.pritario.android;

import android.os.Bundle;

public class Unity {

	public static final boolean DEBUG = false;
	
	public static void Log(String message)
	{
	}
	
	public static Bundle ParseToBundle(String data)
	{
		Bundle result = new Bundle();
		if(data != "")
		{
			// "key;value;key;value..." pairs
			String[] pairs = data.split(";");
			// An unpaired last element is dropped: 'a;1;b' gives 3 parts, count 1, so only a=1 is
			// stored.
			int count = pairs.length / 2;
			for(int i = 0; i < count; i++)
			{
				result.putString(pairs[i*2], pairs[i*2 + 1]);
			}
			return result;
		}
		else
			return result;
	}
	
	public static long GetUnixTime()
	{
		return System.currentTimeMillis() / 1000;
	}
}
