package com.zebra.rfid.api3;

import java.util.TreeMap;

/**
 * Enumerated inventory session flag states (A, B or toggle between them). A single state inventories only tags in that state.
 */
public class INVENTORY_STATE
{
	public static final INVENTORY_STATE INVENTORY_STATE_A = new INVENTORY_STATE("INVENTORY_STATE_A", 0);
	public static final INVENTORY_STATE INVENTORY_STATE_B = new INVENTORY_STATE("INVENTORY_STATE_B", 1);
	public static final INVENTORY_STATE INVENTORY_STATE_AB_FLIP = new INVENTORY_STATE("INVENTORY_STATE_AB_FLIP", 2);

	public final int ordinal;
	private final String name;
	/**
	 * The map is initialized before the static block below fills it. Moving that block above this
	 * line would make put run on null.
	 */
	private static TreeMap valuesByOrdinal = new TreeMap();

	static
	{
		valuesByOrdinal.put(new Integer(INVENTORY_STATE_A.ordinal),INVENTORY_STATE_A);
		valuesByOrdinal.put(new Integer(INVENTORY_STATE_B.ordinal),INVENTORY_STATE_B);
		valuesByOrdinal.put(new Integer(INVENTORY_STATE_AB_FLIP.ordinal),INVENTORY_STATE_AB_FLIP);
	}

	private INVENTORY_STATE(String name ,int ordinal)
	{
		this.name = name;
		this.ordinal = ordinal;
	}

	
	/**
	 * Returns null for any value other than 0, 1 or 2, for example 3.
	 */
	public static INVENTORY_STATE GetInventoryState(int value)
	{
		return (INVENTORY_STATE) valuesByOrdinal.get(new Integer(value));
	}

	/**
	 * <p>
	 * Comparing a INVENTORY_STATE enumeration with an integer.
	 * If the integer matches this INVENTORY_STATE's value then return true, false otherwise.
	 * </p>
	 ***/
	public boolean equals(int val)
	{
		// Overload taking an int. It does not override Object.equals(Object), so that still
		// compares identity.
		return (val == this.ordinal) ? true : false;
	}

	
	public int getValue()
	{
		return ordinal;
	}

	
	@Override
	public String toString()
	{
		return name;
	}
}
