/*
 * Rounds numbers half-up to a given count of decimal places by converting each input to BigDecimal
 * and back.
 */
package com.rscja.utility;

import java.math.BigDecimal;

public class DecimalRounder {
	
	public static double roundDouble(int decimalPlaces, double number) {
	    // The double constructor keeps the exact binary value, so 1.005, stored just below it,
	    // rounds to 1.0 at two places.
	    BigDecimal bd = new BigDecimal(number);
	    bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
	    return bd.doubleValue();
	}

	public static double roundInt(int decimalPlaces, int number) {
	    BigDecimal bd = new BigDecimal(number);
	    bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
	    return bd.doubleValue();
	}

	public static double roundLong(int decimalPlaces, long number) {
	    BigDecimal bd = new BigDecimal(number);
	    bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
	    return bd.doubleValue();
	}
	
	public static double roundString(int decimalPlaces, String strNumber) {
	    // Decimal text is exact, so "1.005" gives 1.01; malformed text throws
	    // NumberFormatException.
	    BigDecimal bd = new BigDecimal(strNumber);
	    bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
	    return bd.doubleValue();
	}
	
	public static float roundFloat(int decimalPlaces, float floatNumber) {
	    BigDecimal bd = new BigDecimal(floatNumber);
	    bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
	    return bd.floatValue();
	}
}
