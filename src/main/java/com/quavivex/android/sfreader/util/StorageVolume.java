/*
 * Wraps any object and reads its path, description and its removable and emulated flags by calling
 * its public no-argument methods of those names through reflection, so the wrapped class never has
 * to be known at compile time. Each getter turns a failure into a default of an empty string or
 * false. Failures include a missing method, a null wrapped object, an invocation error or a wrong
 * return type.
 */
package com.quavivex.android.sfreader.util;

import java.lang.reflect.Method;

/**
 * StorageVolume
 */
public class StorageVolume 
{
	/**
	 * StorageVolume
	 */
	Object mStorageVolume;

	public StorageVolume(Object StorageVolume)
	{
		mStorageVolume = StorageVolume;
	}

	/**
	 * getPath
	 * @return path
	 */
	public String getPath()
	{
		String path="";
		try
		{
			Class<?> clazz = mStorageVolume.getClass();
			Method m=clazz.getMethod("getPath");
			// A null returned by the wrapped method passes through as null, not as an empty
			// string.
			path = (String)m.invoke(mStorageVolume);
		}catch(Exception e)
		{
			return "";
		}
		return path;
	}

	/**
	 * getDescription
	 * @return description
	 */
	public String getDescription()
	{
		String description = "";
		try
		{
			Class<?> clazz = mStorageVolume.getClass();
			Method m=clazz.getMethod("getDescription");
			description = (String)m.invoke(mStorageVolume);
		}
		catch(Exception e)
		{
			return "";
		}
		return description;
	}

	/**
	 * isRemovable
	 * @return removable
	 */
	public boolean isRemovable()
	{
		boolean removable = false;
		try
		{
			Class<?> clazz = mStorageVolume.getClass();
			Method m=clazz.getMethod("isRemovable");
			removable = (Boolean)m.invoke(mStorageVolume);
		}
		catch(Exception e)
		{
			return false;
		}
		return removable;
	}

	/**
	 * isEmulated
	 * @return Emulated
	 */
	public boolean isEmulated()
	{
		boolean Emulated = false;
		try
		{
			Class<?> clazz = mStorageVolume.getClass();
			Method m=clazz.getMethod("isEmulated");
			Emulated = (Boolean)m.invoke(mStorageVolume);
		}
		catch(Exception e)
		{
			return false;
		}
		return Emulated;
	}

}
