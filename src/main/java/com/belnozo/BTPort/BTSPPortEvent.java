package com.belnozo.BTPort;

import java.util.EventObject;

/**
 * Class to represent Bluetooth RFCOMM SPP Events
 */
public class BTSPPortEvent extends EventObject{
	
  private static final long serialVersionUID = 1L;
  protected byte[]            data;

  public BTSPPortEvent(Object source)
  {
    super(source);
  }

  /**
   * _data is stored without copying. The one-argument constructor leaves data null.
   */
  public BTSPPortEvent(Object source,byte[] _data)
  {
    super(source);
    data = _data;
  }

  /**
   * Returns data read from the SPP Port
   *
   * @return byte[] data from the SPP Port
   *
   */
  public byte[] getData()
  {
    return data;
  }

}
