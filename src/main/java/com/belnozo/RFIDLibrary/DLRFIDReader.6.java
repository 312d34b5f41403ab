package com.belnozo.RFIDLibrary;

/**
 * Every command method here follows the same sequence: build one outgoing packet of AVPs, send it
 * through Buffer, wait for the reply that matches the header ID and command code, and turn any
 * status other than "Status_OK" into a DLRFIDException. Query_EPC_C1G2 is the one method that
 * returns that status as a boolean instead.
 */
public final class DLRFIDReader
{
    /**
     * All commands send and receive through this single buffer. A reply is picked out by the pair
     * (header ID, command code), so each method must pass GetPacket the same code it gave to
     * AddCommand.
     */
    private IOBuffer Buffer;

    ////////////////////////////////////////////////////////////////////////////
    //EPC C1G2
    ////////////////////////////////////////////////////////////////////////////
    //*
    // Write data into a memory bank of the specified tag.
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param membank (short) Number of the memory bank
    // @param address (short) Starting address of write
    // @param nbyte (short) Length of the data
    // @param twrite (byte []) Data to write
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void WriteTagData_EPC_C1G2( String Source, DLRFIDTag tag, short membank, short address, 
									   short nbyte, byte[] twrite) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Keep this ID because GetPacket uses it to match the reply. The size counter starts at 10
        // for this header, and each Add call returns the bytes it appended. The total is a short,
        // and += narrows without any error, so a packet over 32767 bytes would wrap its length.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (WriteTagData) 
        size += OutPacket.AddCommand((short) 151);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add EPCLength AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add TagID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add BankNumber AVP
        size += OutPacket.AddShortAVP((short) 113, membank);
        //Add OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, address);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 80,nbyte);
		//Add Data AVP
        size += OutPacket.AddDataAVP((short) 77,twrite);
        
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        // A failed send throws here, before any wait for a reply, so no GetPacket call is made for
        // a packet that never left.
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 151);
        // A missing reply throws the same message as a failed send, so a caller cannot tell the
        // two cases apart.
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        // Anything except the exact string "Status_OK" is treated as failure, and the status text
        // becomes the exception message.
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 
    //*
    // Write data into a memory bank of the specified tag, using a password.
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param membank (short) Number of the memory bank
    // @param address (short) Starting address of write
    // @param nbyte (short) Length of the data
    // @param twrite (byte []) Data to write
    // @param SecurePassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void WriteTagData_EPC_C1G2( String Source, DLRFIDTag tag, short membank, short address, 
									   short nbyte, byte[] twrite,int SecurePassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // This is the same packet as the overload above with one extra AVP, the password under
        // code 115, appended last. The overloads without a password leave that AVP out entirely
        // rather than sending a zero.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (WriteTagData) 
        size += OutPacket.AddCommand((short) 151);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add EPCLength AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add TagID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add BankNumber AVP
        size += OutPacket.AddShortAVP((short) 113, membank);
        //Add OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, address);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 80,nbyte);
		//Add Data AVP
        size += OutPacket.AddDataAVP((short) 77,twrite);
        //Add SecurePassword AVP
		size += OutPacket.AddIntAVP((short) 115, SecurePassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 151);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 


    ////*
    // Write data into a memory bank of the tags selected by a mask. 
    // 
    // @param Source (String) Source of the operation
    // @param BankMask (short) Bank Select value
    // @param PositionMask (short) Mask Offset
    // @param LengthMask (short) Mask bit length
    // @param Mask (byte []) Data Mask
    // @param MemBank (short) Number of the memory bank
    // @param Address (short) Starting address of write
    // @param Length (short) Length of the data
    // @param Data (byte []) Data to write
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void WriteTagData_EPC_C1G2( String Source, short BankMask,  short PositionMask, 
									   short LengthMask, byte[] Mask, short MemBank, 
									   short Address, short Length, byte[] Data) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // The mask form reuses codes 113, 78, 15 and 17 for the mask fields, then sends 113 and 78
        // again for the destination. Only the order tells the two pairs apart, so the mask AVPs
        // must stay before the destination AVPs. Here code 15 carries the mask bit length and code
        // 17 the mask data, not the tag length and tag ID.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (WriteTagData) 
        size += OutPacket.AddCommand((short) 151);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Mask Select AVP
        size += OutPacket.AddShortAVP((short) 113, BankMask);
        //Add Mask OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, PositionMask);
        //Add Mask BitLength AVP
        size += OutPacket.AddShortAVP((short) 15, LengthMask);
        //Add Mask Data AVP
        size += OutPacket.AddDataAVP((short) 17, Mask);
        //Add Destination Bank AVP
        size += OutPacket.AddShortAVP((short) 113, MemBank);
        //Add Destination OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, Address);
        //Add Destination Length AVP
        size += OutPacket.AddShortAVP((short) 80, Length);
		//Add Destination Data AVP
        size += OutPacket.AddDataAVP((short) 77, Data);
		
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 151);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Write data into a memory bank of the tags selected by a mask, using a password. 
    // 
    // @param Source (String) Source of the operation
    // @param BankMask (short) Bank Select value
    // @param PositionMask (short) Mask Offset
    // @param LengthMask (short) Mask bit length
    // @param Mask (byte []) Data Mask
    // @param MemBank (short) Number of the memory bank
    // @param Address (short) Starting address of write
    // @param Length (short) Length of the data
    // @param Data (byte []) Data to write
    // @param AccessPassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void WriteTagData_EPC_C1G2( String Source, short BankMask,  short PositionMask, 
									   short LengthMask, byte[] Mask, short MemBank, 
									   short Address, short Length, byte[] Data, 
									   int AccessPassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // The AVPs come in the same order as the mask overload above, plus the access password
        // (code 115) as the last AVP.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (WriteTagData) 
        size += OutPacket.AddCommand((short) 151);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Mask Select AVP
        size += OutPacket.AddShortAVP((short) 113, BankMask);
        //Add Mask OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, PositionMask);
        //Add Mask BitLength AVP
        size += OutPacket.AddShortAVP((short) 15, LengthMask);
        //Add Mask Data AVP
        size += OutPacket.AddDataAVP((short) 17, Mask);
        //Add Destination Bank AVP
        size += OutPacket.AddShortAVP((short) 113, MemBank);
        //Add Destination OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, Address);
        //Add Destination Length AVP
        size += OutPacket.AddShortAVP((short) 80, Length);
		//Add Destination Data AVP
        size += OutPacket.AddDataAVP((short) 77, Data);
		//Add Access Password AVP
		size += OutPacket.AddIntAVP((short) 115, AccessPassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 151);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Permalock blocks of a memory bank of the specified tag.
    // 
    // @param Source (String) Source of the operation
    // @param Tag (DLRFIDTag) Destination tag
    // @param MemBank (short) Number of the memory bank
    // @param BlockPtr (short) First block
    // @param BlockRange (short) Number of blocks
    // @param Mask (byte []) Lock mask
    // @param AccessPassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void LockBlockPermalock_EPC_C1G2(String Source, DLRFIDTag Tag, short MemBank, short BlockPtr,
                                               short BlockRange, byte[] Mask, int AccessPassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Command 177 is sent here and the reply is awaited under 177. The tag is identified only
        // by the length AVP (code 15); no ID AVP (code 17) is added. Codes 78 and 80 carry the
        // block pointer and block range here, and code 77 carries the lock mask.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (LockBlockPermalock) 
        size += OutPacket.AddCommand((short) 177);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, Tag.GetLength());
        //Add Bank AVP
        size += OutPacket.AddShortAVP((short) 113, MemBank);
        //Add Block Pointer AVP
        size += OutPacket.AddShortAVP((short) 78, BlockPtr);
        //Add Block Range AVP
        size += OutPacket.AddShortAVP((short) 80, BlockRange);
        //Add Mask AVP
        size += OutPacket.AddDataAVP((short) 77, Mask);
        //Add Access Password AVP
        size += OutPacket.AddIntAVP((short) 115, AccessPassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 177);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Read the permalock status of blocks of a memory bank of the specified tag.
    // 
    // @param Source (String) Source of the operation
    // @param Tag (DLRFIDTag) Destination tag
    // @param MemBank (short) Number of the memory bank
    // @param BlockPtr (short) First block
    // @param BlockRange (short) Number of blocks
    // @param AccessPassword (int) Access password
    // @return byte [] (permalock data, two bytes per block)
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected byte[] ReadBlockPermalock_EPC_C1G2(String Source, DLRFIDTag Tag, short MemBank, short BlockPtr,
                                                 short BlockRange, int AccessPassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Command 178 carries the same fields as the permalock write, without the mask data. The
        // reply is expected to carry two bytes of permalock status per block.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (ReadBlockPermalock) 
        size += OutPacket.AddCommand((short) 178);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, Tag.GetLength());
        //Add Bank AVP
        size += OutPacket.AddShortAVP((short) 113, MemBank);
        //Add Block Pointer AVP
        size += OutPacket.AddShortAVP((short) 78, BlockPtr);
        //Add Block Range AVP
        size += OutPacket.AddShortAVP((short) 80, BlockRange);
        //Add Access Password AVP
        size += OutPacket.AddIntAVP((short) 115, AccessPassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 178);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        //Two bytes per block
        int dataLength = BlockRange * 2;
        // param and err are declared before the try block so they stay in scope for the status
        // check and the return that follow it.
        byte[] param;
        String err;
        try
        {
            // The expected data length is BlockRange * 2, computed as an int. For example,
            // BlockRange 3 asks for 6 bytes. The data is read before the status, so an exception
            // from getDataAVP escapes even when the reply holds an error status.
            param = InPacket.getDataAVP((short) 77, dataLength);
            err = InPacket.getAVPStatus();
        }
        catch (DLRFIDException error)
        {
            // The caught exception is replaced by a new one built from its toString() text. The
            // original is not attached as a cause, and the stack trace starts here.
            throw new DLRFIDException(error.toString());
        }
        // The status check runs only after both reads succeed. A non-OK status discards the data
        // that was read.
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
        // The returned array is whatever getDataAVP produced for code 77 at the requested length.
        return param;
    } 

    ////*
    // Lock / Unlock / LockPermanent / UnlockPermanent the specified tag.
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param payload (int) Lock operation to perform
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void LockTag_EPC_C1G2(String Source, DLRFIDTag tag, int payload) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Command 152 covers lock, unlock and the permanent forms. Which one applies is carried
        // entirely by the int payload under code 114, and this method sends it unchanged.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (LockTag) 
        size += OutPacket.AddCommand((short) 152);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add Lock Payload AVP
        size += OutPacket.AddIntAVP((short) 114, payload);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 152);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Lock / Unlock / LockPermanent / UnlockPermanent the specified tag, using a password.
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param payload (int) Lock operation to perform
    // @param SecurePassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void LockTag_EPC_C1G2(String Source, DLRFIDTag tag, int payload, int SecurePassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // This matches the overload above, with the access password added after the payload.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (LockTag) 
        size += OutPacket.AddCommand((short) 152);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add Lock Payload AVP
        size += OutPacket.AddIntAVP((short) 114, payload);
        //Add SecurePassword AVP
		size += OutPacket.AddIntAVP((short) 115, SecurePassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 152);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Lock / Unlock / LockPermanent / UnlockPermanent the tags selected by a mask.
    // 
    // @param Source (String) Source of the operation
    // @param BankMask (short) Bank Select value
    // @param PositionMask (short) Mask Offset
    // @param LengthMask (short) Mask bit length
    // @param Mask (byte []) Data Mask
    // @param Payload (int) Lock operation to perform
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void LockTag_EPC_C1G2(String Source, short BankMask, short PositionMask, short LengthMask, byte[] Mask, int Payload) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // The mask form of the lock uses the same ordered mask AVPs (113, 78, 15, 17) as the
        // masked write, followed by the payload under 114.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (LockTag) 
        size += OutPacket.AddCommand((short) 152);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Mask Select AVP
        size += OutPacket.AddShortAVP((short) 113, BankMask);
        //Add Mask OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, PositionMask);
        //Add Mask BitLength AVP
        size += OutPacket.AddShortAVP((short) 15, LengthMask);
        //Add Mask Data AVP
        size += OutPacket.AddDataAVP((short) 17, Mask);
        //Add Lock Payload AVP
        size += OutPacket.AddIntAVP((short) 114, Payload);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 152);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Lock / Unlock / LockPermanent / UnlockPermanent the tags selected by a mask, using a password.
    // 
    // @param Source (String) Source of the operation
    // @param BankMask (short) Bank Select value
    // @param PositionMask (short) Mask Offset
    // @param LengthMask (short) Mask bit length
    // @param Mask (byte []) Data Mask
    // @param Payload (int) Lock operation to perform
    // @param AccessPassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void LockTag_EPC_C1G2(String Source, short BankMask, short PositionMask, short LengthMask, byte[] Mask, int Payload, int AccessPassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // The mask form is followed by the payload and then the access password. Keep the payload
        // before the password so this stays consistent with the other lock overloads.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (LockTag) 
        size += OutPacket.AddCommand((short) 152);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Mask Select AVP
        size += OutPacket.AddShortAVP((short) 113, BankMask);
        //Add Mask OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, PositionMask);
        //Add Mask BitLength AVP
        size += OutPacket.AddShortAVP((short) 15, LengthMask);
        //Add Mask Data AVP
        size += OutPacket.AddDataAVP((short) 17, Mask);
        //Add Lock Payload AVP
        size += OutPacket.AddIntAVP((short) 114, Payload);
        //Add Access Password AVP
		size += OutPacket.AddIntAVP((short) 115, AccessPassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 152);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 


    ////*
    // Kill the specified tag. 
    //  
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param password (int) Kill password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void KillTag_EPC_C1G2( String Source, DLRFIDTag tag, int password) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // The kill password goes under code 115, the same code the other commands use for the
        // access password. Its meaning depends on the command code 153.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (KillTag) 
        size += OutPacket.AddCommand((short) 153);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add Password AVP
        size += OutPacket.AddIntAVP((short) 115, password);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 153);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Kill the tags selected by a mask. 
    // 
    // @param Source (String) Source of the operation
    // @param BankMask (short) Bank Select value
    // @param PositionMask (short) Mask Offset
    // @param LengthMask (short) Mask bit length
    // @param Mask (byte []) Data Mask
    // @param AccessPassword (int) Kill password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void KillTag_EPC_C1G2( String Source, short BankMask, short PositionMask, 
						short LengthMask, byte[] Mask, int AccessPassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // The parameter is named AccessPassword but is sent under code 115, exactly as the kill
        // password is in the single-tag overload.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (KillTag) 
        size += OutPacket.AddCommand((short) 153);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Mask Select AVP
        size += OutPacket.AddShortAVP((short) 113, BankMask);
        //Add Mask OffSet AVP
        size += OutPacket.AddShortAVP((short) 78, PositionMask);
        //Add Mask BitLength AVP
        size += OutPacket.AddShortAVP((short) 15, LengthMask);
        //Add Mask Data AVP
        size += OutPacket.AddDataAVP((short) 17, Mask);
        //Add Password AVP
        size += OutPacket.AddIntAVP((short) 115, AccessPassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 153);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 


    ////*
    // Reprogram the ID of a tag. 
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param nsi (short) Numbering System Identifier
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void ProgramID_EPC_C1G2( String Source, DLRFIDTag tag, short nsi) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Command 149 sends the tag length and ID, then the NSI as a short under code 116.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (ProgramID) 
        size += OutPacket.AddCommand((short) 149);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add NSI AVP
        size += OutPacket.AddShortAVP((short) 116, nsi);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 149);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 

    ////*
    // Reprogram the ID of a tag, using a password. 
    // 
    // @param Source (String) Source of the operation
    // @param tag (DLRFIDTag) Destination tag
    // @param nsi (short) Numbering System Identifier
    // @param SecurePassword (int) Access password
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected void ProgramID_EPC_C1G2( String Source, DLRFIDTag tag, short nsi, int SecurePassword) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // This matches the overload above, with the password under 115 appended after the NSI.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (ProgramID) 
        size += OutPacket.AddCommand((short) 149);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Add Length AVP
        size += OutPacket.AddShortAVP((short) 15, tag.GetLength());
        //Add ID AVP
        size += OutPacket.AddDataAVP((short) 17, tag.GetId());
        //Add NSI AVP
        size += OutPacket.AddShortAVP((short) 116, nsi);
        //Add SecurePassword AVP
		size += OutPacket.AddIntAVP((short) 115, SecurePassword);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 149);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        String err = InPacket.getAVPStatus();
        if (!err.equals("Status_OK"))
            throw new DLRFIDException(err);
    } 


    ////*
    // C1G2 Query procedure. 
    // 
    // @param Source (String) Source of the operation
    // @return boolean (true if the reply status is Status_OK)
    // @exception DLRFIDException 
    // @see DLRFIDReader 
    protected boolean Query_EPC_C1G2( String Source) throws DLRFIDException
    {
        //Header length
        short size = 10;
        //Create outgoing packet
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        // Query sends only the command and the Source AVP, so the packet is the 10-byte header
        // plus those two AVPs.
        short headerID = OutPacket.AddHeader();
        //Add command AVP (Query) 
        size += OutPacket.AddCommand((short) 154);
        //Add Source AVP
        size += OutPacket.AddStringAVP((short) 251, Source);
        //Set Packet Length
        OutPacket.SetPacketLength(size);
        //Send packet
        boolean Result = Buffer.SendPacket(OutPacket);
        if (Result == false)
            //Error
            throw new DLRFIDException(  "@ Communication Error") ;
        //Wait for reply
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 154);
        if (InPacket == null)
            throw new DLRFIDException(  "@ Communication Error");
        // Unlike the other commands, a non-OK status returns false here instead of throwing. Send
        // and receive failures still throw.
        return(InPacket.getAVPStatus().equals("Status_OK"));
    } 
}
