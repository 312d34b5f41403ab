package com.belnozo.RFIDLibrary;

/**
 * Each protected method sends one request through Buffer and waits for its reply; a failed send,
 * no reply, or a status other than "Status_OK" all surface as DLRFIDException.
 */
public final class DLRFIDReader
{
private IOBuffer Buffer;

protected short GetReadPointInSource(String Source, String Antenna) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 short antRP;
 
 

 // The length starts at 10 and grows by each Add call's return; any AVP added without adding its
 // return leaves the declared length short of the bytes sent.
 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 // The label from AddHeader, together with the command code, is what GetPacket uses to find the
 // reply to this request.
 HeaderLabel = OutPacket.AddHeader();
 
 // OutLength is a short, and += narrows silently, so the total must stay at or below 32767 or the
 // length wraps.
 OutLength += OutPacket.AddCommand((short) 0x78);
 OutLength += OutPacket.AddStringAVP((short) 0x22, Antenna);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);


 // Set only after the last AVP, since OutLength is complete only then.
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 // The command code here must match the one given to AddCommand, or the reply is not paired with
 // this request.
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x78);
 // A null reply is reported with the same message as a failed send.
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    // The value is read before the status, so if it is missing the exception comes from here and
    // the status is never checked.
    antRP = InPacket.getShortAVP((short) 0x57);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 // Any status other than "Status_OK" is thrown with the status text as the message, so the value
 // read above is dropped.
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 
 return antRP;
}




/**
 * Sets one parameter of a source: ParType goes in 0x6a and ParValue in 0x6b.
 */
protected void SetSourceConfiguration(String Source, int ParType, int ParValue) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;

 
 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x8a);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddIntAVP((short) 0x6a, ParType);
 OutLength += OutPacket.AddIntAVP((short) 0x6b, ParValue);
 
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x8a);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

/**
 * Reads back the 0x6b value for ParType; same codes as SetSourceConfiguration, but command 0x8b
 * instead of 0x8a.
 */
protected int GetSourceConfiguration(String Source, int ParType) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 int ParValue;

 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x8b);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddIntAVP((short) 0x6a, ParType);
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x8b);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    ParValue = InPacket.getIntAVP((short) 0x6b);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);

 return ParValue;
}




/**
 * The codes are decimal here: 64 is 0x40, and 30 and 32 are 0x1e and 0x20, the channel and trigger
 * codes written in hex elsewhere.
 */
protected void AddNotifyTrigger(String Channel, String Trigger) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;

 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 64);
 OutLength += OutPacket.AddStringAVP((short) 30, Channel);
 OutLength += OutPacket.AddStringAVP((short) 32, Trigger);

 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 64);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}


/**
 * Same AVP layout as AddNotifyTrigger, with command 0x42 in place of 0x40.
 */
protected void RemoveNotifyTrigger(String Channel, String Trigger) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;


 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x42);
 OutLength += OutPacket.AddStringAVP((short) 30, Channel);
 OutLength += OutPacket.AddStringAVP((short) 32, Trigger);
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x42);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

/**
 * Source and channel use codes 0xfb and 0x1e; command 0x5d, with 0x5e as the matching remove.
 */
protected void AddSourceToChannel(String Channel, String Source) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;


 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x5d);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x1e, Channel);
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }

 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x5d);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

protected void RemoveSourceFromChannel(String Channel, String Source) throws DLRFIDException
{

 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;

 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x5e);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x1e, Channel);
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x5e);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

/**
 * Command 0x3f, with 0x41 as the matching remove; the trigger goes in 0x20.
 */
protected void AddReadTrigger(String Source, String Trigger) throws DLRFIDException
{

 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;

 OutLength = 10;

 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x3f);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x20, Trigger);
 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 	
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x3f);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

protected void RemoveReadTrigger(String Source, String Trigger) throws DLRFIDException
{

 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;

 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();
 HeaderLabel = OutPacket.AddHeader();
 
 OutLength += OutPacket.AddCommand((short) 0x41);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x20, Trigger);
 	
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x41);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 err = InPacket.getAVPStatus();
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
}

/**
 * Returns the short in AVP 0x57 only when the status is "Status_OK"; the same code carries the
 * result of all four Check methods.
 */
protected short CheckSourceInChannel(String Channel, String Source) throws DLRFIDException
{
 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 short RC;
 
 

 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x77);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x1e, Channel);
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 

 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x77);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }
 

 try
  {
    RC = InPacket.getShortAVP((short) 0x57);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 return RC;
}

protected short CheckTriggerInChannel(String Channel, String Trigger) throws DLRFIDException
{
 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 short RC;

 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 // The trigger and channel are written in the opposite order from CheckChannelInTrigger (0x90),
 // which uses the same two codes.
 OutLength += OutPacket.AddCommand((short) 0x8f);
 OutLength += OutPacket.AddStringAVP((short) 0x20, Trigger);
 OutLength += OutPacket.AddStringAVP((short) 0x1e, Channel);
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x8f);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    RC = InPacket.getShortAVP((short) 0x57);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 return RC;
}

protected short CheckSourceInTrigger(String Trigger, String Source) throws DLRFIDException
{
 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 short RC;
 
 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x8e);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddStringAVP((short) 0x20, Trigger);
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x8e);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    RC = InPacket.getShortAVP((short) 0x57);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 return RC;
}

protected short CheckChannelInTrigger(String Trigger, String Channel) throws DLRFIDException
{
 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 short RC;
 
 

 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x90);
 OutLength += OutPacket.AddStringAVP((short) 0x1e, Channel);
 OutLength += OutPacket.AddStringAVP((short) 0x20, Trigger);
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x90);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    RC = InPacket.getShortAVP((short) 0x57);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 return RC;
}




/**
 * Reads nbyte bytes from one tag chosen by its length (0x0f) and ID (0x11).
 */
protected byte[] ReadTagData_EPC_C1G2(String Source, DLRFIDTag tag, short membank, short address, short nbyte) throws DLRFIDException
{
 short HeaderLabel;
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 byte[] RC;

 
 
 
 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x96);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 // GetLength is sent as its own AVP next to the ID bytes rather than taken from the ID array.
 OutLength += OutPacket.AddShortAVP((short) 0x0f, tag.GetLength());
 OutLength += OutPacket.AddDataAVP((short) 0x11, tag.GetId());
 OutLength += OutPacket.AddShortAVP((short) 0x71, membank);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, address);
 OutLength += OutPacket.AddShortAVP((short) 0x50, nbyte);
 			 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }

 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x96);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 
 try
  {
    // The byte count passed to getDataAVP is the nbyte that was requested, not a length taken from
    // the reply.
    RC = InPacket.getDataAVP((short) 0x4d, nbyte);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 
 return RC;
}


/**
 * Same request as the overload above, plus the password in 0x73 as the last AVP.
 */
protected byte[] ReadTagData_EPC_C1G2(String Source, DLRFIDTag tag, short membank, short address, short nbyte, int SecurePassword) throws DLRFIDException
{
 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 byte[] RC;
 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x96);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddShortAVP((short) 0x0f, tag.GetLength());
 OutLength += OutPacket.AddDataAVP((short) 0x11, tag.GetId());
 OutLength += OutPacket.AddShortAVP((short) 0x71, membank);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, address);
 OutLength += OutPacket.AddShortAVP((short) 0x50, nbyte);
 OutLength += OutPacket.AddIntAVP((short) 0x73, SecurePassword);
 			 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x96);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 try
  {
    RC = InPacket.getDataAVP((short) 0x4d, nbyte);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 
 return RC;
}



/**
 * Selects tags by a mask instead of one tag ID: codes 0x71 and 0x4e carry the mask bank and
 * position first, then the read bank and address.
 */
protected byte[] ReadTagData_EPC_C1G2(String Source, short BankMask, short PositionMask, short LengthMask, byte[] Mask, short MemBank, short Address, short Length) throws DLRFIDException
{
 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 byte[] RC;
 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x96);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddShortAVP((short) 0x71, BankMask);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, PositionMask);
 // 0x0f and 0x11 hold the mask length and mask bytes here, where the tag-ID overloads put the
 // tag's length and ID in them.
 OutLength += OutPacket.AddShortAVP((short) 0x0f, LengthMask);
 OutLength += OutPacket.AddDataAVP  ((short) 0x11, Mask);
 // Second use of 0x71 and 0x4e in this packet; with the codes repeated, only their order tells
 // mask fields from read fields, so keep the mask group first.
 OutLength += OutPacket.AddShortAVP((short) 0x71, MemBank);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, Address);
 OutLength += OutPacket.AddShortAVP((short) 0x50, Length);
 			 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 { 
  throw new DLRFIDException("@ Communication Error");
 }
 
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x96);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 
 try
  {
    // Length, the requested count, bounds the bytes taken from 0x4d.
    RC = InPacket.getDataAVP((short) 0x4d, Length);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 
 return RC;
}


/**
 * Mask selection as above, plus the password in 0x73 after all other AVPs.
 */
protected byte[] ReadTagData_EPC_C1G2(String Source, short BankMask, short PositionMask, short LengthMask, byte[] Mask, short MemBank, short Address, short Length, int AccessPassword) throws DLRFIDException
{
 short HeaderLabel; 
 boolean Result;
 short OutLength;      
 DLRFIDOutPacket OutPacket;
 DLRFIDInPacket InPacket;
 String err;
 byte[] RC;
 
 OutLength = 10;
 
 OutPacket = new DLRFIDOutPacket();

 HeaderLabel = OutPacket.AddHeader();

 OutLength += OutPacket.AddCommand((short) 0x96);
 OutLength += OutPacket.AddStringAVP((short) 0xfb, Source);
 OutLength += OutPacket.AddShortAVP((short) 0x71, BankMask);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, PositionMask);
 OutLength += OutPacket.AddShortAVP((short) 0x0f, LengthMask);
 OutLength += OutPacket.AddDataAVP  ((short) 0x11, Mask);
 OutLength += OutPacket.AddShortAVP((short) 0x71, MemBank);
 OutLength += OutPacket.AddShortAVP((short) 0x4e, Address);
 OutLength += OutPacket.AddShortAVP((short) 0x50, Length);
 OutLength += OutPacket.AddIntAVP((short) 0x73, AccessPassword);
 			 
 OutPacket.SetPacketLength(OutLength);

 Result = Buffer.SendPacket(OutPacket);
 if (Result != true)
 {throw new DLRFIDException("@ Communication Error");
 }
 
 InPacket = Buffer.GetPacket(HeaderLabel, (short) 0x96);
 if (InPacket == null)
 {
  throw new DLRFIDException("@ Communication Error");
 }

 
 try
  {
    RC = InPacket.getDataAVP((short) 0x4d, Length);
    err = InPacket.getAVPStatus();
  }
 catch (DLRFIDException error) 
  {   throw new DLRFIDException(error.toString());
  }
 if (err.equals("Status_OK") != true) throw new DLRFIDException(err);
 
 return RC;
}
}
