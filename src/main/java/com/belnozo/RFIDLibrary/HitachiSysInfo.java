/*
 * Stores a fixed set of Hitachi system information values that is filled once through the
 * constructor and then only read. No setters exist, so each instance keeps the flag, per-bank
 * bytes, attenuation level and lock words it was built with.
 */
package com.belnozo.RFIDLibrary;

/**
 * <p>Helper class which contains all the information about the tag, regarding to Hitachi protocol.</p>
 */
@Deprecated
public final class HitachiSysInfo 
{
	private short InfoFlag;			// Flag with the information included in this system information  
	private byte Reserved;
	private byte UII;
	private byte TID;
	private byte User;
	private byte SetAttenuateLevel;
	private short BankLock;
	private short BlockReadLock;
	private short BlockReadWriteLock;
	private short BlockWriteLock;
	
	// Constructor
	protected HitachiSysInfo(short infof,byte res,byte uii,byte tid,byte us,
							 byte satt,short bl,short brl,short brwl,short bwl)
	{
		InfoFlag = infof;
		Reserved = res;
		UII = uii;
		TID = tid;
		User = us;
		SetAttenuateLevel = satt;
		BankLock = bl;
		BlockReadLock = brl;
		BlockReadWriteLock = brwl;
		BlockWriteLock = bwl;			
	}
	
	/**
	 * The flag is returned exactly as given to the constructor, with no bit interpretation done
	 * here.
	 */
	public short GetInfoFlag()
	{
		return InfoFlag;
	}
	
	public byte getReserved()
	{
		return Reserved;
	}
	
	public byte getUII()
	{
		return UII;
	}
	
	public byte getTID()
	{
		return TID;
	}
	
	public byte getUser()
	{
		return User;
	}
	
	public byte getSetAttenuateLevel()
	{
		return SetAttenuateLevel;
	}
	
	public short GetBankLock()
	{
		return BankLock;
	}
	
	public short GetBlockReadLock()
	{
		return BlockReadLock;
	}
	
	public short GetBlockReadWriteLock()
	{
		return BlockReadWriteLock;
	}
	
	public short GetBlockWriteLock()
	{
		return BlockWriteLock;
	}
}
