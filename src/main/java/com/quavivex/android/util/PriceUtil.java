/*
 * Turns prices held as whole hundredths into decimal strings. The String and StringBuilder
 * overloads parse the text and hand it to the int version, the BigDecimal overload divides
 * directly, and two helpers trim trailing zeros and test for a zero price.
 */
package com.quavivex.android.util;

import java.math.BigDecimal;

public final class PriceUtil 
{
	public static String formatPrice(StringBuilder price)
	{
		return formatPrice(price.toString());
	}
	
	public static String formatPrice(String price)
	{
		try {
			// Any parse failure, such as null or "12.5", returns the input unchanged.
			int iPrice = Integer.valueOf(price);
			return formatPrice(iPrice);
		} catch (Exception e) {
			return price;
		}
	}
	
	public static String formatPrice(BigDecimal price)
	{
		return price.divide(new BigDecimal(100)).toString();
	}
	
	/**
	 * 去掉小数部分末尾多余的 0 和小数点
	 */
	public static String formatReadPoint(String priceStr){
		if(priceStr.indexOf(".")>0){
		    // Because the pattern is anchored, every trailing zero is removed. For example,
		    // "12.500" becomes "12.5", and "12.00" becomes "12." and then "12".
		    priceStr = priceStr.replaceAll("0+?$", "");
		    priceStr = priceStr.replaceAll("[.]$", "");
		}
		return priceStr;
	}
	
	
	public static boolean isFree(String price)
	{
		if("0".equals(price))
			return true;
		else
			return false;
	}
	
	public static String formatPrice(int price)
	{
		// For example, 1205 splits into 12 and 5 and yields "12.05", while 50 yields "0.50".
		int yuanPrice = price / 100;
		int fenPrice = price % 100;
		
		StringBuilder sb = new StringBuilder();
		if(yuanPrice > 0)
		{
			sb.append(yuanPrice);
		}
		else
		{
			sb.append("0");
		}
		
		if(fenPrice > 0)
		{
			sb.append(".");
			if(fenPrice < 10)
			{
				sb.append("0");
			}
			sb.append(fenPrice);
		}
		else
		{
			sb.append(".00");
		}
		
		return sb.toString();
	}
}
