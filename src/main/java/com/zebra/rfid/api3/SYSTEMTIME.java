/*
 * Plain public holder of eight short calendar fields with no behaviour.
 */
package com.zebra.rfid.api3;

/**
 * A point in time split into its calendar fields.
 */
public class SYSTEMTIME {
    public short Year;
    public short Month;
    public short Day;
    public short DayOfWeek;
    public short Hour;
    public short Minute;
    public short Second;
    public short Milliseconds;

    /**
     * Leaves every field at 0.
     */
    public SYSTEMTIME() {
    }

    /**
     * Stores each argument as given, with no range checks, so a month of 13 or a day of 0 is kept
     * unchanged.
     */
    public SYSTEMTIME(short year, short month, short day, short dayOfWeek, short hour, short minute, short second, short milliseconds) {
        Year = year;
        Month = month;
        Day = day;
        DayOfWeek = dayOfWeek;
        Hour = hour;
        Minute = minute;
        Second = second;
        Milliseconds = milliseconds;
    }
}
