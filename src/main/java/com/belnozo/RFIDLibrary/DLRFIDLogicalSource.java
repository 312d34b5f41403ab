/*
 * Binds a reader to one source name so that tag commands need not repeat the name. Every method is
 * a single forward to the DLRFIDReader method of the same name with Name put first. The reader's
 * result comes back unchanged and its DLRFIDException passes straight through. No state is held
 * beyond the reader and the name, so two sources with the same name on the same reader act the
 * same. Each call works only as well as that reader's connection at the time. The class is final
 * and its constructor protected, so only code in this package can create instances; the example
 * gets one from GetSource.
 */
package com.belnozo.RFIDLibrary;

/**
 * A named logical source of a reader ("Source_0".."Source_3"). The reader's tag commands take a
 * source name; each method here hands this source's name on to the same command of MainReader.
 */
public final class DLRFIDLogicalSource
{
	/**
	 * Set once in the constructor and never reassigned here, so a source stays tied to the reader
	 * that made it.
	 */
	private DLRFIDReader MainReader;
	/**
	 * Sent as the first argument of every forwarded call. It is never checked here against the
	 * names the reader knows.
	 */
	private String Name;

	/**
	 * Checks nothing. A null reader makes every forwarding method throw NullPointerException, and
	 * an unknown name can only be rejected by the reader itself.
	 */
	protected DLRFIDLogicalSource(DLRFIDReader Reader, String name)
	{
		MainReader = Reader;
		Name = name;
	}

	/**
	 * Declares DLRFIDException like the forwarders, but only returns the stored name and never
	 * throws.
	 */
	public String GetName() throws DLRFIDException
	{
		return Name;
	}

	/**
	 * Returns what the reader buffered under this source's name.
	 */
	public DLRFIDTag[] GetBufferedData() throws DLRFIDException
	{
		return MainReader.GetBufferedData(Name);
	}

	/**
	 * The address and length window is passed on unchanged; any range checking is left to the
	 * reader.
	 */
	public DLRFIDTag[] GetBufferedData(int address, int length) throws DLRFIDException
	{
		return MainReader.GetBufferedData(Name, address, length);
	}

	/**
	 * The size query and ClearBuffer below use the same name key as GetBufferedData, so they act
	 * on the same buffer.
	 */
	public int GetBufferSize() throws DLRFIDException
	{
		return MainReader.GetBufferSize(Name);
	}

	public void ClearBuffer() throws DLRFIDException
	{
		MainReader.ClearBuffer(Name);
	}

	/**
	 * Like the parameterless InventoryTag below, this sends only the name, so the reader's own
	 * defaults for this source decide how it runs.
	 */
	public DLRFIDTag[] Inventory() throws DLRFIDException
	{
		return MainReader.Inventory(Name);
	}

	public DLRFIDTag[] InventoryTag() throws DLRFIDException
	{
		return MainReader.InventoryTag(Name);
	}

	/**
	 * Mask, MaskLength, position and flag go through as given, and nothing checks MaskLength
	 * against Mask.length. For example, the example's (new byte[0], 0, 0, 0x01) becomes
	 * InventoryTag("Source_0", new byte[0], 0, 0, 1).
	 */
	public DLRFIDTag[] InventoryTag(byte[] Mask, short MaskLength, short position, short flag) throws DLRFIDException
	{
		return MainReader.InventoryTag(Name, Mask, MaskLength, position, flag);
	}

	/**
	 * Same as the mask form above, with a memory bank put in front of the mask.
	 */
	public DLRFIDTag[] InventoryTag(short bank, byte[] Mask, short MaskLength, short Position, short flag) throws DLRFIDException
	{
		return MainReader.InventoryTag(Name, bank, Mask, MaskLength, Position, flag);
	}

	/**
	 * Takes the same mask arguments as InventoryTag but returns the reader's boolean instead of a
	 * tag array.
	 */
	public boolean EventInventoryTag(byte[] Mask, short MaskLength, short position, short flag) throws DLRFIDException
	{
		return MainReader.EventInventoryTag(Name, Mask, MaskLength, position, flag);
	}

	/**
	 * The DLRFIDTag object selects the target tag; address and nbyte are passed as shorts without
	 * conversion.
	 */
	public byte[] ReadTagData(DLRFIDTag tag, short address, short nbyte) throws DLRFIDException
	{
		return MainReader.ReadTagData(Name, tag, address, nbyte);
	}

	/**
	 * twrite and nbyte are passed separately, so whether they agree is up to the reader.
	 */
	public void WriteTagData(DLRFIDTag tag, short address, short nbyte, byte[] twrite) throws DLRFIDException
	{
		MainReader.WriteTagData(Name, tag, address, nbyte, twrite);
	}

	public void LockTag(DLRFIDTag tag, short address) throws DLRFIDException
	{
		MainReader.LockTag(Name, tag, address);
	}

	/**
	 * Same shape as WriteTagData, with an extra mask short between the address and the byte count.
	 */
	public void BlockWriteTagData(DLRFIDTag tag, short address, short mask, short nbyte, byte[] twrite) throws DLRFIDException
	{
		MainReader.BlockWriteTagData(Name, tag, address, mask, nbyte, twrite);
	}

	public void ProgramID_EPC_C1G1(DLRFIDTag tag, short passwd, boolean lock) throws DLRFIDException
	{
		MainReader.ProgramID_EPC_C1G1(Name, tag, passwd, lock);
	}

	public void ProgramID_EPC119(DLRFIDTag tag, byte[] newID) throws DLRFIDException
	{
		MainReader.ProgramID_EPC119(Name, tag, newID);
	}

	public void KillTag_EPC_C1G1(DLRFIDTag tag, short passwd) throws DLRFIDException
	{
		MainReader.KillTag_EPC_C1G1(Name, tag, passwd);
	}

	/**
	 * Read points are named by plain strings; adding and removing them changes the reader's state
	 * for this source only.
	 */
	public void AddReadPoint(String Antenna) throws DLRFIDException
	{
		MainReader.AddReadPoint(Name, Antenna);
	}

	public void RemoveReadPoint(String Antenna) throws DLRFIDException
	{
		MainReader.RemoveReadPoint(Name, Antenna);
	}

	public short GetReadPointInSource(String Antenna) throws DLRFIDException
	{
		return MainReader.GetReadPointInSource(Name, Antenna);
	}

	/**
	 * ParType picks the setting and ParValue is its value. Get with the same ParType reads back
	 * whatever the reader holds for this source.
	 */
	public void SetSourceConfiguration(int ParType, int ParValue) throws DLRFIDException
	{
		MainReader.SetSourceConfiguration(Name, ParType, ParValue);
	}

	public int GetSourceConfiguration(int ParType) throws DLRFIDException
	{
		return MainReader.GetSourceConfiguration(Name, ParType);
	}

	public void AddReadTrigger(String Trigger) throws DLRFIDException
	{
		MainReader.AddReadTrigger(Name, Trigger);
	}

	public void RemoveReadTrigger(String Trigger) throws DLRFIDException
	{
		MainReader.RemoveReadTrigger(Name, Trigger);
	}

	/**
	 * The tag-addressed read picks a tag object, a memory bank, an address and a length. For
	 * example, the example's (tags[0], 3, 0, 4) becomes ReadTagData_EPC_C1G2("Source_0", tags[0],
	 * 3, 0, 4).
	 */
	public byte[] ReadTagData_EPC_C1G2(DLRFIDTag tag, short membank, short address, short nbyte) throws DLRFIDException
	{
		return MainReader.ReadTagData_EPC_C1G2(Name, tag, membank, address, nbyte);
	}

	/**
	 * Same as above with a trailing int password; a leftover int argument picks this overload at
	 * compile time.
	 */
	public byte[] ReadTagData_EPC_C1G2(DLRFIDTag tag, short membank, short address, short nbyte, int SecurePassword) throws DLRFIDException
	{
		return MainReader.ReadTagData_EPC_C1G2(Name, tag, membank, address, nbyte, SecurePassword);
	}

	/**
	 * Mask-addressed form: instead of a DLRFIDTag, the target is described by BankMask,
	 * PositionMask, LengthMask and the Mask bytes.
	 */
	public byte[] ReadTagData_EPC_C1G2(short BankMask, short PositionMask, short LengthMask, byte[] Mask, short MemBank, short Address, short Length) throws DLRFIDException
	{
		return MainReader.ReadTagData_EPC_C1G2(Name, BankMask, PositionMask, LengthMask, Mask, MemBank, Address, Length);
	}

	public byte[] ReadTagData_EPC_C1G2(short BankMask, short PositionMask, short LengthMask, byte[] Mask, short MemBank, short Address, short Length, int AccessPassword) throws DLRFIDException
	{
		return MainReader.ReadTagData_EPC_C1G2(Name, BankMask, PositionMask, LengthMask, Mask, MemBank, Address, Length, AccessPassword);
	}

	/**
	 * Mirrors the tag-addressed read and adds the data array. Using the same bank, address and
	 * length on both reads back exactly the written range.
	 */
	public void WriteTagData_EPC_C1G2(DLRFIDTag tag, short membank, short address, short nbyte, byte[] twrite) throws DLRFIDException
	{
		MainReader.WriteTagData_EPC_C1G2(Name, tag, membank, address, nbyte, twrite);
	}

	public void WriteTagData_EPC_C1G2(DLRFIDTag tag, short membank, short address, short nbyte, byte[] twrite, int SecurePassword) throws DLRFIDException
	{
		MainReader.WriteTagData_EPC_C1G2(Name, tag, membank, address, nbyte, twrite, SecurePassword);
	}

	/**
	 * Mask-addressed write; the parameter order matches the mask-addressed read, with Data last.
	 */
	public void WriteTagData_EPC_C1G2(short BankMask, short PositionMask, short LengthMask, byte[] Mask, short MemBank, short Address, short Length, byte[] Data) throws DLRFIDException
	{
		MainReader.WriteTagData_EPC_C1G2(Name, BankMask, PositionMask, LengthMask, Mask, MemBank, Address, Length, Data);
	}

	/**
	 * Same as above with AccessPassword after Data. The int sits last in every password overload
	 * of this class.
	 */
	public void WriteTagData_EPC_C1G2(short BankMask, short PositionMask, short LengthMask, byte[] Mask, short MemBank, short Address, short Length, byte[] Data, int AccessPassword) throws DLRFIDException
	{
		MainReader.WriteTagData_EPC_C1G2(Name, BankMask, PositionMask, LengthMask, Mask, MemBank, Address, Length, Data, AccessPassword);
	}

	/**
	 * BlockPtr and BlockRange choose the blocks, and Mask is handed over as given.
	 */
	public void LockBlockPermalock_EPC_C1G2(DLRFIDTag Tag, short MemBank, short BlockPtr, short BlockRange, byte[] Mask, int AccessPassword) throws DLRFIDException
	{
		MainReader.LockBlockPermalock_EPC_C1G2(Name, Tag, MemBank, BlockPtr, BlockRange, Mask, AccessPassword);
	}

	/**
	 * The matching read takes the same block arguments without a Mask and returns the reader's
	 * bytes.
	 */
	public byte[] ReadBlockPermalock_EPC_C1G2(DLRFIDTag Tag, short MemBank, short BlockPtr, short BlockRange, int AccessPassword) throws DLRFIDException
	{
		return MainReader.ReadBlockPermalock_EPC_C1G2(Name, Tag, MemBank, BlockPtr, BlockRange, AccessPassword);
	}

	/**
	 * Payload is a plain int passed unchanged; this overload sends no password.
	 */
	public void LockTag_EPC_C1G2(DLRFIDTag tag, int payload) throws DLRFIDException
	{
		MainReader.LockTag_EPC_C1G2(Name, tag, payload);
	}

	public void LockTag_EPC_C1G2(DLRFIDTag tag, int payload, int SecurePassword) throws DLRFIDException
	{
		MainReader.LockTag_EPC_C1G2(Name, tag, payload, SecurePassword);
	}

	public void LockTag_EPC_C1G2(short BankMask, short PositionMask, short LengthMask, byte[] Mask, int Payload) throws DLRFIDException
	{
		MainReader.LockTag_EPC_C1G2(Name, BankMask, PositionMask, LengthMask, Mask, Payload);
	}

	public void LockTag_EPC_C1G2(short BankMask, short PositionMask, short LengthMask, byte[] Mask, int Payload, int AccessPassword) throws DLRFIDException
	{
		MainReader.LockTag_EPC_C1G2(Name, BankMask, PositionMask, LengthMask, Mask, Payload, AccessPassword);
	}

	/**
	 * The other kill method further up takes a short passwd under a different name, so the two
	 * never clash as overloads.
	 */
	public void KillTag_EPC_C1G2(DLRFIDTag tag, int password) throws DLRFIDException
	{
		MainReader.KillTag_EPC_C1G2(Name, tag, password);
	}

	public void KillTag_EPC_C1G2(short BankMask, short PositionMask, short LengthMask, byte[] Mask, int AccessPassword) throws DLRFIDException
	{
		MainReader.KillTag_EPC_C1G2(Name, BankMask, PositionMask, LengthMask, Mask, AccessPassword);
	}

	/**
	 * nsi is passed through as a short.
	 */
	public void ProgramID_EPC_C1G2(DLRFIDTag tag, short nsi) throws DLRFIDException
	{
		MainReader.ProgramID_EPC_C1G2(Name, tag, nsi);
	}

	public void ProgramID_EPC_C1G2(DLRFIDTag tag, short nsi, int SecurePassword) throws DLRFIDException
	{
		MainReader.ProgramID_EPC_C1G2(Name, tag, nsi, SecurePassword);
	}

	/**
	 * Takes only the source name. Its boolean result and the byte[] result of QueryAck below come
	 * straight from the reader.
	 */
	public boolean Query_EPC_C1G2() throws DLRFIDException
	{
		return MainReader.Query_EPC_C1G2(Name);
	}

	public byte[] QueryAck_EPC_C1G2() throws DLRFIDException
	{
		return MainReader.QueryAck_EPC_C1G2(Name);
	}

	/**
	 * Length and TRLength are passed beside Data and are not checked against it. This method's
	 * password overload comes further down, not next to it.
	 */
	public byte[] CustomCMD_EPC_C1G2(DLRFIDTag Tag, byte SubCmd, short Length, byte[] Data, short TRLength) throws DLRFIDException
	{
		return MainReader.CustomCMD_EPC_C1G2(Name, Tag, SubCmd, Length, Data, TRLength);
	}

	/**
	 * From here on, most commands come in pairs: a plain form and one with a trailing int
	 * SecurePassword.
	 */
	public void NXP_ReadProtect(DLRFIDTag Tag) throws DLRFIDException
	{
		MainReader.NXP_ReadProtect(Name, Tag);
	}

	public void NXP_ReadProtect(DLRFIDTag Tag, int SecurePassword) throws DLRFIDException
	{
		MainReader.NXP_ReadProtect(Name, Tag, SecurePassword);
	}

	public void NXP_ResetReadProtect(DLRFIDTag Tag, int Password) throws DLRFIDException
	{
		MainReader.NXP_ResetReadProtect(Name, Tag, Password);
	}

	/**
	 * Password and SecurePassword are both int and come in that order; swapping them still
	 * compiles, so callers must keep the order.
	 */
	public void NXP_ResetReadProtect(DLRFIDTag Tag, int Password, int SecurePassword) throws DLRFIDException
	{
		MainReader.NXP_ResetReadProtect(Name, Tag, Password, SecurePassword);
	}

	/**
	 * The EAS boolean is passed through unchanged.
	 */
	public void NXP_ChangeEAS(DLRFIDTag Tag, boolean EAS) throws DLRFIDException
	{
		MainReader.NXP_ChangeEAS(Name, Tag, EAS);
	}

	public void NXP_ChangeEAS(DLRFIDTag Tag, boolean EAS, int SecurePassword) throws DLRFIDException
	{
		MainReader.NXP_ChangeEAS(Name, Tag, EAS, SecurePassword);
	}

	public byte[] NXP_EAS_Alarm(DLRFIDTag Tag) throws DLRFIDException
	{
		return MainReader.NXP_EAS_Alarm(Name, Tag);
	}

	public byte[] NXP_EAS_Alarm(DLRFIDTag Tag, int SecurePassword) throws DLRFIDException
	{
		return MainReader.NXP_EAS_Alarm(Name, Tag, SecurePassword);
	}

	public void NXP_Calibrate(DLRFIDTag Tag) throws DLRFIDException
	{
		MainReader.NXP_Calibrate(Name, Tag);
	}

	public void NXP_Calibrate(DLRFIDTag Tag, int SecurePassword) throws DLRFIDException
	{
		MainReader.NXP_Calibrate(Name, Tag, SecurePassword);
	}

	/**
	 * ConfigWord is a short, passed through unchanged.
	 */
	public void NXP_ChangeConfig(DLRFIDTag Tag, short ConfigWord) throws DLRFIDException
	{
		MainReader.NXP_ChangeConfig(Name, Tag, ConfigWord);
	}

	public void NXP_ChangeConfig(DLRFIDTag Tag, short ConfigWord, int SecurePassword) throws DLRFIDException
	{
		MainReader.NXP_ChangeConfig(Name, Tag, ConfigWord, SecurePassword);
	}

	public void Hitachi_ReadLock(DLRFIDTag Tag, short Payload) throws DLRFIDException
	{
		MainReader.Hitachi_ReadLock(Name, Tag, Payload);
	}

	public void Hitachi_ReadLock(DLRFIDTag Tag, short Payload, int SecurePassword) throws DLRFIDException
	{
		MainReader.Hitachi_ReadLock(Name, Tag, Payload, SecurePassword);
	}

	/**
	 * WordCount is a byte and MaskData an array, and nothing checks them against each other.
	 */
	public void Hitachi_WriteMultipleWords(DLRFIDTag Tag, short MemBank, short WordPtr, byte WordCount, byte[] MaskData) throws DLRFIDException
	{
		MainReader.Hitachi_WriteMultipleWords(Name, Tag, MemBank, WordPtr, WordCount, MaskData);
	}

	public void Hitachi_WriteMultipleWords(DLRFIDTag Tag, short MemBank, short WordPtr, byte WordCount, byte[] MaskData, int SecurePassword) throws DLRFIDException
	{
		MainReader.Hitachi_WriteMultipleWords(Name, Tag, MemBank, WordPtr, WordCount, MaskData, SecurePassword);
	}

	/**
	 * Password comes before PayLoad, and the overload below adds SecurePassword last, so the two
	 * int passwords are split by the byte.
	 */
	public void Hitachi_BlockLock(DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad) throws DLRFIDException
	{
		MainReader.Hitachi_BlockLock(Name, Tag, BlockNum, Password, PayLoad);
	}

	public void Hitachi_BlockLock(DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad, int SecurePassword) throws DLRFIDException
	{
		MainReader.Hitachi_BlockLock(Name, Tag, BlockNum, Password, PayLoad, SecurePassword);
	}

	/**
	 * Same argument layout as the block lock above.
	 */
	public void Hitachi_BlockReadLock(DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad) throws DLRFIDException
	{
		MainReader.Hitachi_BlockReadLock(Name, Tag, BlockNum, Password, PayLoad);
	}

	public void Hitachi_BlockReadLock(DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad, int SecurePassword) throws DLRFIDException
	{
		MainReader.Hitachi_BlockReadLock(Name, Tag, BlockNum, Password, PayLoad, SecurePassword);
	}

	public byte[] Hitachi_GetSystemInfo(DLRFIDTag Tag) throws DLRFIDException
	{
		return MainReader.Hitachi_GetSystemInfo(Name, Tag);
	}

	public byte[] Hitachi_GetSystemInfo(DLRFIDTag Tag, int SecurePassword) throws DLRFIDException
	{
		return MainReader.Hitachi_GetSystemInfo(Name, Tag, SecurePassword);
	}

	/**
	 * level and the lock boolean are forwarded as given.
	 */
	public void Hitachi_SetAttenuate(DLRFIDTag Tag, byte level, boolean lock) throws DLRFIDException
	{
		MainReader.Hitachi_SetAttenuate(Name, Tag, level, lock);
	}

	public void Hitachi_SetAttenuate(DLRFIDTag Tag, byte level, boolean lock, int SecurePassword) throws DLRFIDException
	{
		MainReader.Hitachi_SetAttenuate(Name, Tag, level, lock, SecurePassword);
	}

	/**
	 * The password overload of the CustomCMD_EPC_C1G2 near the top of the class; it takes the same
	 * arguments plus SecurePassword.
	 */
	public byte[] CustomCMD_EPC_C1G2(DLRFIDTag Tag, byte SubCmd, short Length, byte[] Data, short TRLength, int SecurePassword) throws DLRFIDException
	{
		return MainReader.CustomCMD_EPC_C1G2(Name, Tag, SubCmd, Length, Data, TRLength, SecurePassword);
	}

	public void Fujitsu_Refresh(DLRFIDTag Tag, byte option) throws DLRFIDException
	{
		MainReader.Fujitsu_Refresh(Name, Tag, option);
	}

	/**
	 * The byte is named link_id here but option in the overload above; both take the same position
	 * in the call.
	 */
	public void Fujitsu_Refresh(DLRFIDTag Tag, byte link_id, int SecurePassword) throws DLRFIDException
	{
		MainReader.Fujitsu_Refresh(Name, Tag, link_id, SecurePassword);
	}

	public void Fujitsu_ChgWordLock(DLRFIDTag Tag, byte mem_bank, short word_ptr, byte lock_state, int user_pass) throws DLRFIDException
	{
		MainReader.Fujitsu_ChgWordLock(Name, Tag, mem_bank, word_ptr, lock_state, user_pass);
	}

	public void Fujitsu_ChgWordLock(DLRFIDTag Tag, byte mem_bank, short word_ptr, byte lock_state, int user_pass, int SecurePassword) throws DLRFIDException
	{
		MainReader.Fujitsu_ChgWordLock(Name, Tag, mem_bank, word_ptr, lock_state, user_pass, SecurePassword);
	}

	/**
	 * Three ints in a row: new_password, password, SecurePassword. A transposition compiles
	 * silently. The password overload comes before the plain one here.
	 */
	public void Fujitsu_ChgBlockLock(DLRFIDTag Tag, byte block_group, int new_password, int password, int SecurePassword) throws DLRFIDException
	{
		MainReader.Fujitsu_ChgBlockLock(Name, Tag, block_group, new_password, password, SecurePassword);
	}

	public void Fujitsu_ChgBlockLock(DLRFIDTag Tag, byte block_group, int new_password, int password) throws DLRFIDException
	{
		MainReader.Fujitsu_ChgBlockLock(Name, Tag, block_group, new_password, password);
	}

	public byte[] Fujitsu_ReadBlockLock(DLRFIDTag Tag, byte block_group) throws DLRFIDException
	{
		return MainReader.Fujitsu_ReadBlockLock(Name, Tag, block_group);
	}

	public byte[] Fujitsu_ReadBlockLock(DLRFIDTag Tag, byte block_group, int SecurePassword) throws DLRFIDException
	{
		return MainReader.Fujitsu_ReadBlockLock(Name, Tag, block_group, SecurePassword);
	}

	/**
	 * Same int-order hazard as above: new_pass comes before password.
	 */
	public void Fujitsu_ChgBlockGroupPassword(DLRFIDTag Tag, byte block_group, int new_pass, int password) throws DLRFIDException
	{
		MainReader.Fujitsu_ChgBlockGroupPassword(Name, Tag, block_group, new_pass, password);
	}

	public void Fujitsu_ChgBlockGroupPassword(DLRFIDTag Tag, byte block_group, int new_pass, int password, int SecurePassword) throws DLRFIDException
	{
		MainReader.Fujitsu_ChgBlockGroupPassword(Name, Tag, block_group, new_pass, password, SecurePassword);
	}

	/**
	 * Returns a single byte from the reader, not an array.
	 */
	public byte Fujitsu_BurstWrite(DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt, byte[] data) throws DLRFIDException
	{
		return MainReader.Fujitsu_BurstWrite(Name, Tag, mem_bank, word_ptr, word_cnt, data);
	}

	public byte Fujitsu_BurstWrite(DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt, byte[] data, int SecurePassword) throws DLRFIDException
	{
		return MainReader.Fujitsu_BurstWrite(Name, Tag, mem_bank, word_ptr, word_cnt, data, SecurePassword);
	}

	/**
	 * Has the same bank, pointer and count arguments as the burst write, without data.
	 */
	public byte Fujitsu_BurstErase(DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt) throws DLRFIDException
	{
		return MainReader.Fujitsu_BurstErase(Name, Tag, mem_bank, word_ptr, word_cnt);
	}

	public byte Fujitsu_BurstErase(DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt, int SecurePassword) throws DLRFIDException
	{
		return MainReader.Fujitsu_BurstErase(Name, Tag, mem_bank, word_ptr, word_cnt, SecurePassword);
	}

	public byte[] EM4325_GetUID(DLRFIDTag Tag) throws DLRFIDException
	{
		return MainReader.EM4325_GetUID(Name, Tag);
	}

	/**
	 * This overload's int is named password, not SecurePassword, but it still sits last.
	 */
	public byte[] EM4325_GetUID(DLRFIDTag Tag, int password) throws DLRFIDException
	{
		return MainReader.EM4325_GetUID(Name, Tag, password);
	}

	/**
	 * Returns an EM4325TagData object instead of raw bytes, and has no password overload.
	 */
	public EM4325TagData EM4325_GetSensorData(DLRFIDTag Tag, boolean transmitID, boolean newSample) throws DLRFIDException
	{
		return MainReader.EM4325_GetSensorData(Name, Tag, transmitID, newSample);
	}

	/**
	 * SlaveSPILength is an int passed beside the SPICmd array, with no local check.
	 */
	public byte[] EM4325_SendSPI(DLRFIDTag Tag, byte SPIConfig, byte[] SPICmd, int SlaveSPILength) throws DLRFIDException
	{
		return MainReader.EM4325_SendSPI(Name, Tag, SPIConfig, SPICmd, SlaveSPILength);
	}

	public byte[] EM4325_SendSPI(DLRFIDTag Tag, byte SPIConfig, byte[] SPICmd, int SlaveSPILength, int SecurePassword) throws DLRFIDException
	{
		return MainReader.EM4325_SendSPI(Name, Tag, SPIConfig, SPICmd, SlaveSPILength, SecurePassword);
	}

	/**
	 * Has only a password form; there is no overload without it.
	 */
	public void EM4325_ResetAlarms(DLRFIDTag Tag, int SecurePassword) throws DLRFIDException
	{
		MainReader.EM4325_ResetAlarms(Name, Tag, SecurePassword);
	}

	/**
	 * This group of six commands has no password overloads, and each passes its values through
	 * unchanged.
	 */
	public void IDS_SL900A_Initialize(DLRFIDTag Tag, short TempPrescaler, short AppData) throws DLRFIDException
	{
		MainReader.IDS_SL900A_Initialize(Name, Tag, TempPrescaler, AppData);
	}

	public void IDS_SL900A_SetLog(DLRFIDTag Tag, int LoggerMode) throws DLRFIDException
	{
		MainReader.IDS_SL900A_SetLog(Name, Tag, LoggerMode);
	}

	public void IDS_SL900A_StartLog(DLRFIDTag Tag, int StartTime) throws DLRFIDException
	{
		MainReader.IDS_SL900A_StartLog(Name, Tag, StartTime);
	}

	public void IDS_SL900A_EndLog(DLRFIDTag Tag) throws DLRFIDException
	{
		MainReader.IDS_SL900A_EndLog(Name, Tag);
	}

	/**
	 * ExtendedMode is a boolean forwarded as given; the result is the reader's raw bytes.
	 */
	public byte[] IDS_SL900A_GetLogState(DLRFIDTag Tag, boolean ExtendedMode) throws DLRFIDException
	{
		return MainReader.IDS_SL900A_GetLogState(Name, Tag, ExtendedMode);
	}

	public byte[] IDS_SL900A_GetSensorValue(DLRFIDTag Tag, byte type) throws DLRFIDException
	{
		return MainReader.IDS_SL900A_GetSensorValue(Name, Tag, type);
	}

	/**
	 * Returns a short from the reader; Command below takes a short handle.
	 */
	public short Oridao_Begin(DLRFIDTag Tag) throws DLRFIDException
	{
		return MainReader.Oridao_Begin(Name, Tag);
	}

	public short Oridao_Begin(DLRFIDTag Tag, int SecurePassword) throws DLRFIDException
	{
		return MainReader.Oridao_Begin(Name, Tag, SecurePassword);
	}

	/**
	 * The write data goes with separate write and reply length shorts, and nothing here checks
	 * them against WriteData.
	 */
	public byte[] Oridao_Command(DLRFIDTag Tag, short handle, short WriteLengthBit, byte[] WriteData, short ReplyLengthBit) throws DLRFIDException
	{
		return MainReader.Oridao_Command(Name, Tag, handle, WriteLengthBit, WriteData, ReplyLengthBit);
	}

	public void Oridao_End(DLRFIDTag Tag) throws DLRFIDException
	{
		MainReader.Oridao_End(Name, Tag);
	}

	/**
	 * Takes only the source name.
	 */
	public void ResetSession() throws DLRFIDException
	{
		MainReader.ResetSession(Name);
	}

	/**
	 * Returns a single DLRFIDTag, not an array. The code, Address, BitMask and Data are forwarded
	 * as given.
	 */
	public DLRFIDTag GroupSelUnsel(DLRFIDSelUnselOptions code, short Address, short BitMask, byte[] Data) throws DLRFIDException
	{
		return MainReader.GroupSelUnsel(Name, code, Address, BitMask, Data);
	}
}
