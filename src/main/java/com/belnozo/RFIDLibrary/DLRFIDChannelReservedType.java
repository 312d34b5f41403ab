package com.belnozo.RFIDLibrary;

/**
* This class provides the available Channel Types that can be used to configure
* the channel.
*/
public final class DLRFIDChannelReservedType
{
  /**
   * These two instances are the only values, since the constructor is private; GetType hands their
   * string codes on.
   */
  public static final DLRFIDChannelReservedType RememberLastTag = new DLRFIDChannelReservedType("T1");
  public static final DLRFIDChannelReservedType StandardChannel = new DLRFIDChannelReservedType("T0");
  
  private String Type;
  
  private DLRFIDChannelReservedType(String t)
  {
	  Type = t;
  }
  
  protected String GetType()
  {
	  return Type;
  }

}
