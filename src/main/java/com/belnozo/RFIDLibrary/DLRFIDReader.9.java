package com.belnozo.RFIDLibrary;
import java.util.ArrayList;

/**
 * Each command method builds one out-packet, sends it through Buffer and waits for the reply that
 * carries the same header ID and command code. Every failure reaches the caller as a
 * DLRFIDException.
 */
public final class DLRFIDReader {

    private IOBuffer Buffer;
    protected boolean Loop; //loop variable
    /**
     * Abort starts false, so a new reader is not in the aborted state until setAbortStatus(true)
     * is called.
     */
    private boolean Abort = false;
    private final Object AbortMutex = new Object();

    protected short Oridao_Begin(String Source, DLRFIDTag Tag) throws DLRFIDException {

        byte RTData[] = null;
        byte subcmd = (byte) 0x1E;
        short subcmdlen = 0x00;
        short retpktlen = 2;

        int high;
        byte low;
        try {
            // The call expects exactly two reply bytes (retpktlen), and RTData is passed as null
            // because this subcommand sends no payload.
            RTData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
            high = RTData[0] << 8;
            low = RTData[1];
        } catch (DLRFIDException e) {
            // Only the message text is carried over, and the original exception is not attached as
            // the cause.
            throw new DLRFIDException(e.toString());
        }
        // The two reply bytes form a big-endian 16-bit handle. The low byte is masked because Java
        // bytes are signed, and the short cast cuts off the high byte's sign extension. Example:
        // reply {0x12, 0xAB} gives 0x1200 + 0xAB = 0x12AB; reply {0x80, 0x01} gives 0xFFFF8000 +
        // 0x01, which casts to the short 0x8001.
        short handle = (short) (high + (low & 0xFF));
        return handle;
    }

    protected short Oridao_Begin(String Source, DLRFIDTag Tag,int SecurePassword) throws DLRFIDException {

        byte RTData[] = null;
        byte subcmd = (byte) 0x1E;
        short subcmdlen = 0x00;
        short retpktlen = 2;

        int high;
        byte low;
        try {
            // This is the same exchange as the overload above, except that SecurePassword is
            // passed on to CustomCMD_EPC_C1G2.
            RTData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen, SecurePassword);
            high = RTData[0] << 8;
            low = RTData[1];
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
        // Same big-endian assembly as the overload without a password, so both return the handle
        // in the same form.
        short handle = (short) (high + (low & 0xFF));
        return handle;
    }

    protected byte[] Oridao_Command(String Source, DLRFIDTag Tag, short handle, short WriteLengthBit, byte[] WriteData, short ReplyLengthBit) throws DLRFIDException {
        byte subcmd = (byte) 0x1F;
        // round the bit length up to whole bytes, then to an even byte count
        short WriteLengthByte = (short) (WriteLengthBit / 8);
        if (WriteLengthBit % 8 != 0) {
            ++WriteLengthByte;
        }
        if (WriteLengthByte % 2 != 0) {
            ++WriteLengthByte;
        }
        // six header bytes followed by the write data
        short subcmdlen = (short) (WriteLengthByte + 0x06);
        byte RTData[] = new byte[subcmdlen];
        // The header is three big-endian 16-bit fields in this fixed order: write length in bits,
        // reply length in bits, then the handle from Oridao_Begin.
        RTData[0] = (byte) (WriteLengthBit >>> 8);
        RTData[1] = (byte) (WriteLengthBit & 0xFF);
        RTData[2] = (byte) (ReplyLengthBit >>> 8);
        RTData[3] = (byte) (ReplyLengthBit & 0xFF);
        RTData[4] = (byte) (handle >>> 8);
        RTData[5] = (byte) (handle & 0xFF);

        // This copies the padded byte count, not the bit count, so WriteData must be at least
        // WriteLengthByte long or arraycopy throws ArrayIndexOutOfBoundsException. Example: 13
        // bits rounds to 2 bytes, and 17 bits rounds to 3 and then 4, which gives a subcmdlen of
        // 10.
        System.arraycopy(WriteData, 0, RTData, 6, WriteLengthByte);

        // Integer division drops partial bytes, so a ReplyLengthBit of 12 asks for 1 byte of reply
        // and 16 asks for 2.
        short retpktlen = (short) (ReplyLengthBit / 8);
        try {
            return CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    protected void Oridao_End(String Source, DLRFIDTag Tag) throws DLRFIDException {
        byte RTData[] = null;
        byte subcmd = (byte) 0x20;
        short subcmdlen = 0x00;
        short retpktlen = 0;

        try {
            // retpktlen is 0, so no reply data is expected and the return value is ignored;
            // failure is reported only through the exception.
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Answer command, Method used to get the actual RF regulation by the reader
     *
     * @return DLRFIDRFRegulations. It is a wrapper to a short constant
     * @throws DLRFIDException the exception
     */
    public DLRFIDRFRegulations GetRFRegulation() throws DLRFIDException {
        // size starts at 10 and grows by the byte count each Add call returns. SetPacketLength
        // must run after the last AVP is added so the declared length covers all of them.
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA2);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        // The reply is matched by the header ID returned from AddHeader and by the same command
        // code that was sent. A null from GetPacket is reported as a communication error.
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA2);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        short RFRegulation;
        String err;
        try {
            // The value AVP is read before the status. If getShortAVP throws, the status is never
            // checked and the caller gets that exception's text.
            RFRegulation = InPacket.getShortAVP((short) 0x77);
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
        // Any status other than "Status_OK" becomes the exception message, so the device status
        // string reaches the caller unchanged.
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
        return new DLRFIDRFRegulations(RFRegulation);
    }

    /**
     * Send command, Method used to set the RF regulation
     *
     * @param RFRegulation the RF regulation constant
     * @throws DLRFIDException an exception
     */
    public void SetRFRegulation(DLRFIDRFRegulations RFRegulation) throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA1);
        // This uses AVP code 0x77, the same code GetRFRegulation reads back.
        size += OutPacket.AddShortAVP((short) 0x77, RFRegulation.getshortValue());
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA1);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Get command, Method used to get the actual RF channel regulation by the
     * reader
     *
     * @return short the RF regulation channel number
     * @throws DLRFIDException an exception
     */
    public short GetRFChannel() throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA4);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA4);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        short RFChannel;
        String err;
        try {
            RFChannel = InPacket.getShortAVP((short) 0x78);
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
        return RFChannel;
    }

    /**
     * Send command, Method used to set the RF Channel regulation
     *
     * @param Channel the Channel regulation to set
     * @throws DLRFIDException an exception
     */
    public void SetRFChannel(short Channel) throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA3);
        // AVP 0x78 matches the code GetRFChannel reads.
        size += OutPacket.AddShortAVP((short) 0x78, Channel);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA3);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Get command, Method used to get the actual LBT regulation by the reader
     *
     * @return short the LBT constant
     * @throws DLRFIDException an exception
     */
    public short GetLBTMode() throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA0);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA0);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        short LBTMode;
        String err;
        try {
            LBTMode = InPacket.getShortAVP((short) 0x57);
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
        return LBTMode;
    }

    /**
     * Send command, Method used to set LBT regulation
     *
     * @param LBTMode the LBT setting constant
     * @throws DLRFIDException an exception
     */
    public void SetLBTMode(short LBTMode) throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x9F);
        // AVP 0x57 matches the code GetLBTMode reads, and GetChannelStatus also reads its result
        // from 0x57.
        size += OutPacket.AddShortAVP((short) 0x57, LBTMode);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x9F);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Send command, Method used to reset the Enable Session command
     *
     * @param Source The reader logical source
     * @throws DLRFIDException an exception
     */
    protected void ResetSession(String Source) throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA5);
        // Source is sent as string AVP 0xFB, the same code GroupSelUnsel uses for the logical
        // source.
        size += OutPacket.AddStringAVP((short) 0xFB, Source);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA5);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Get command, the function it's needed in order to access the buffer
     * content of a channel
     *
     * @param Channel A valid Channel
     * @return DLRFIDNotify array[] of DLRFIDNotify Specific Channel, null if
     * the buffer is empty
     * @throws DLRFIDException an exception
     * @deprecated
     */
    @Deprecated
    public DLRFIDNotify[] GetChannelData(DLRFIDChannel Channel) throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        DLRFIDNotify TagDetected[] = null;
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA7);
        // The channel name is sent as string AVP 0x1E, the same code GetChannelStatus uses.
        size += OutPacket.AddStringAVP((short) 0x1E, Channel.GetName());
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA7);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        try {
            ArrayList<DLRFIDNotify> tags = InPacket.getReportBufferAVP();
            int n = tags.size();
            // An empty report yields null rather than an empty array, so callers must check for
            // null.
            if (n > 0) {
                TagDetected = new DLRFIDNotify[n];
                for (int i = 0; i < n; i++) {
                    // remove(0) drains the list from the front, so the array keeps the reply order
                    // and the list ends up empty.
                    TagDetected[i] = tags.remove(0);
                }
            }
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }

        return TagDetected;
    }

    /**
     * Send Command, Method used to set RF ON/OFF
     *
     * @param OnOff the value to set
     * @throws DLRFIDException an exception
     * @deprecated
     */
    @Deprecated
    public void _SetRFOnOff(short OnOff) throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x80);
        size += OutPacket.AddShortAVP((short) 0x5F, OnOff);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x80);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Send Command, Method used to get the channel status
     *
     * @param Channel the channel
     * @return the channel status value
     * @throws DLRFIDException an exception
     */
    protected short GetChannelStatus(String Channel) throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0xA9);
        size += OutPacket.AddStringAVP((short) 0x1E, Channel);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0xA9);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        short param;
        String err;
        try {
            param = InPacket.getShortAVP((short) 0x57);
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }

        return param;
    }

    public int GetIODirection() throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x89);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x89);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        int IODIR;
        String err;
        try {
            // The direction is read as an int AVP, unlike the short values in the other getters.
            // SetIODIRECTION writes the same code, 0x69.
            IODIR = InPacket.getIntAVP((short) 0x69);
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
        return IODIR;
    }

    public void SetIODIRECTION(int IODirection) throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x88);
        size += OutPacket.AddIntAVP((short) 0x69, IODirection);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x88);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Send command, set the RS232 communication parameters
     *
     * @param baud the baudrate
     * @param datab the data bits
     * @param stopb the stop bits
     * @param parity the parity bit
     * @param flowc the flow control
     * @throws DLRFIDException an exception
     */
    public void SetRS232(int baud, int datab, int stopb, DLRFIDRS232Constants parity, DLRFIDRS232Constants flowc) throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x83);
        size += OutPacket.AddIntAVP((short) 0x60, baud);
        size += OutPacket.AddIntAVP((short) 0x61, datab);
        size += OutPacket.AddIntAVP((short) 0x62, stopb);
        // Parity and flow control are sent as their int constants. Baud, data bits and stop bits
        // are sent as given, with no range check here.
        size += OutPacket.AddIntAVP((short) 0x63, parity.getIntValue());
        size += OutPacket.AddIntAVP((short) 0x64, flowc.getIntValue());
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x83);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        String err = InPacket.getAVPStatus();
        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
    }

    /**
     * Send command, Method used to perform a tag selection
     *
     * @param Source the reader logical source
     * @param code the selection code
     * @param Address the first bit address for tag selection
     * @param BitMask the size of data
     * @param Data the data to select
     * @return DLRFIDTag object talks to the new selection
     * @throws DLRFIDException exceptions
     */
    protected DLRFIDTag GroupSelUnsel(String Source, DLRFIDSelUnselOptions code, short Address, short BitMask, byte[] Data) throws DLRFIDException {
        short size = 10;
        DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
        short headerID = OutPacket.AddHeader();
        size += OutPacket.AddCommand((short) 0x85);
        size += OutPacket.AddStringAVP((short) 0xFB, Source);
        size += OutPacket.AddShortAVP((short) 0x66, code.getShortValue());
        size += OutPacket.AddShortAVP((short) 0x4E, Address);
        size += OutPacket.AddShortAVP((short) 0x67, BitMask);
        size += OutPacket.AddDataAVP((short) 0x4D, Data);
        OutPacket.SetPacketLength(size);
        boolean Result = Buffer.SendPacket(OutPacket);
        if (!Result) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 0x85);
        if (InPacket == null) {
            throw new DLRFIDException("@ Communication Error");
        }
        DLRFIDTag TagDetected;
        String err;
        try {
            // The tag ID is read as exactly 8 bytes from AVP 0x11, and the tag is always built as
            // ISO18000-6b with length 8.
            byte TagID[] = InPacket.getDataAVP((short) 0x11, 8);
            TagDetected = new DLRFIDTag(TagID, DLRFIDProtocol.DLRFID_ISO18000_6b, (short) 8, GetSource(Source), "");
            // The tag object is built before the status is checked and is discarded if the status
            // is not "Status_OK".
            err = InPacket.getAVPStatus();
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }

        if (!(err.equals("Status_OK"))) {
            throw new DLRFIDException(err);
        }
        return TagDetected;
    }

    /**
     * Method used to gets the loop status
     *
     * @return true if it is looping, else false
     */
    protected synchronized boolean getLoopStatus() {
        // Reads and writes of Loop through these accessors go through the instance monitor.
        return this.Loop;
    }

    /**
     * Method used to set the loop status
     *
     * @param value true = looping , false = not looping
     */
    protected synchronized void setLoopStatus(boolean value) {
        this.Loop = value;
    }

    /**
     * Method used to get the abort  status
     *
     * @return true if it is to abort, else continue the loop
     */
    protected synchronized boolean getAbortStatus() {
        // Abort is guarded by both the instance monitor and AbortMutex. Any code that takes both
        // locks must take this first and AbortMutex second, or it can deadlock against these
        // methods.
        synchronized (AbortMutex) {
            return this.Abort;
        }
    }

    /**
     * Method used to set the abort status
     *
     * @param value true = abort now , false = continue
     */
    protected synchronized void setAbortStatus(boolean value) {
        synchronized (AbortMutex) {
            this.Abort = value;
        }
    }
}
