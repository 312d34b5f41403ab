package com.belnozo.RFIDLibrary;
import java.util.Arrays;

/**
 * This class contains the functions that make the RFID operations
 * possible.
 */
public final class DLRFIDReader {


    /**
     * Refresh of Fujitsu SIDs.
     * <p/>
     * Sends the Fujitsu refresh custom command with the given option.
     *
     * @param link_id Fujitsu SID to refresh
     * @throws DLRFIDException if the custom command fails
     */
    protected void Fujitsu_Refresh(String Source, DLRFIDTag Tag, byte link_id, int SecurePassword)
            throws DLRFIDException {
        // Each method builds a payload with a fixed subcmd, a payload length cmdlen and an
        // expected answer length retpktlen, then hands all of them to CustomCMD_EPC_C1G2.
        // Multi-byte fields go high byte first, so an int 0x11223344 is sent as 0x11, 0x22, 0x33,
        // 0x44.
        byte subcmd = 6;
        short cmdlen = 2;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        // The link ID goes in the second payload byte, behind a zero byte.
        data[0] = 0;
        data[1] = (byte) link_id;

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
        } catch (DLRFIDException error) {
            // Only error.toString() is passed to the new exception, so the caller gets the text of
            // the original error rather than the original object.
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Change word lock state.
     * <p/>
     * Change the lock state of a word of user memory.
     *
     * @param mem_bank   memory bank (not part of the command data)
     * @param word_ptr   word address
     * @param lock_state new lock state
     * @param user_pass  user password
     * @throws DLRFIDException if the custom command fails
     */
    protected void Fujitsu_ChgWordLock(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte lock_state, int user_pass)
            throws DLRFIDException {
        byte subcmd = 7;
        short cmdlen = 8;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        // Payload layout is pointer high, pointer low, zero, lock_state, then the four password
        // bytes. mem_bank is not sent. A word_ptr of 0x1234 becomes 0x12, 0x34.
        data[0] = (byte) ((word_ptr & 0xff00) >> 8);
        data[1] = (byte) ((word_ptr & 0xff) >> 0);
        data[2] = 0;
        data[3] = lock_state;
        data[4] = (byte) ((user_pass & 0xff000000) >> 24);
        data[5] = (byte) ((user_pass & 0xff0000) >> 16);
        data[6] = (byte) ((user_pass & 0xff00) >> 8);
        data[7] = (byte) ((user_pass & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Same payload as the overload above. The only difference is that SecurePassword is passed to
     * the custom command, so changes to the layout must be made in both.
     */
    protected void Fujitsu_ChgWordLock(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte lock_state, int user_pass, int SecurePassword)
            throws DLRFIDException {
        byte subcmd = 7;
        short cmdlen = 8;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        data[0] = (byte) ((word_ptr & 0xff00) >> 8);
        data[1] = (byte) ((word_ptr & 0xff) >> 0);
        data[2] = 0;
        data[3] = lock_state;
        data[4] = (byte) ((user_pass & 0xff000000) >> 24);
        data[5] = (byte) ((user_pass & 0xff0000) >> 16);
        data[6] = (byte) ((user_pass & 0xff00) >> 8);
        data[7] = (byte) ((user_pass & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Change block lock state.
     * <p/>
     * Sends the block group pointer, the lock payload and the user password.
     *
     * @param block_group  block group pointer
     * @param new_password lock payload
     * @param password     user password
     * @throws DLRFIDException if the custom command fails
     */
    protected void Fujitsu_ChgBlockLock(String Source, DLRFIDTag Tag, byte block_group, int new_password, int password, int SecurePassword)
            throws DLRFIDException {
        byte subcmd = 8;
        short cmdlen = 10;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        // Payload layout is zero, block_group, the four new_password bytes, then the four password
        // bytes, ten bytes in all.
        data[0] = (byte) 0;
        data[1] = (byte) (block_group);
        data[2] = (byte) ((new_password & 0xff000000) >> 24);
        data[3] = (byte) ((new_password & 0xff0000) >> 16);
        data[4] = (byte) ((new_password & 0xff00) >> 8);
        data[5] = (byte) ((new_password & 0xff) >> 0);
        data[6] = (byte) ((password & 0xff000000) >> 24);
        data[7] = (byte) ((password & 0xff0000) >> 16);
        data[8] = (byte) ((password & 0xff00) >> 8);
        data[9] = (byte) ((password & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Same payload as the overload above, without SecurePassword. Keep both layouts in step.
     */
    protected void Fujitsu_ChgBlockLock(String Source, DLRFIDTag Tag, byte block_group, int new_password, int password)
            throws DLRFIDException {
        byte subcmd = 8;
        short cmdlen = 10;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        data[0] = (byte) 0;
        data[1] = (byte) (block_group);
        data[2] = (byte) ((new_password & 0xff000000) >> 24);
        data[3] = (byte) ((new_password & 0xff0000) >> 16);
        data[4] = (byte) ((new_password & 0xff00) >> 8);
        data[5] = (byte) ((new_password & 0xff) >> 0);
        data[6] = (byte) ((password & 0xff000000) >> 24);
        data[7] = (byte) ((password & 0xff0000) >> 16);
        data[8] = (byte) ((password & 0xff00) >> 8);
        data[9] = (byte) ((password & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Reads block group lock state from Fujitsu tags.
     *
     * @param block_group block group pointer
     * @return Block group Lock state is returned.
     * @throws DLRFIDException if the custom command fails
     */
    protected byte[] Fujitsu_ReadBlockLock(String Source, DLRFIDTag Tag, byte block_group)
            throws DLRFIDException {
        byte subcmd = 9;
        short cmdlen = 2;
        short retpktlen = 2;

        byte[] data = new byte[cmdlen];
        // Two-byte payload: zero, then the block group. The two-byte answer is returned as
        // received.
        data[0] = 0;
        data[1] = (byte) block_group;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
            return TRData;
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Same request as the overload above, with SecurePassword passed through.
     */
    protected byte[] Fujitsu_ReadBlockLock(String Source, DLRFIDTag Tag, byte block_group, int SecurePassword)
            throws DLRFIDException {
        byte subcmd = 9;
        short cmdlen = 2;
        short retpktlen = 2;

        byte[] data = new byte[cmdlen];
        data[0] = 0;
        data[1] = (byte) block_group;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
            return TRData;
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Change the password for protected user memory block.
     *
     * @param block_group block group pointer
     * @param new_pass    new block password
     * @param password    current block password
     * @throws DLRFIDException if the custom command fails
     */
    protected void Fujitsu_ChgBlockGroupPassword(String Source, DLRFIDTag Tag, byte block_group, int new_pass, int password)
            throws DLRFIDException {
        byte subcmd = 10;
        short cmdlen = 10;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        // Same ten-byte layout as the block lock change: zero, block_group, new password, current
        // password.
        data[0] = 0;
        data[1] = (byte) block_group;
        data[2] = (byte) ((new_pass & 0xff000000) >> 24);
        data[3] = (byte) ((new_pass & 0xff0000) >> 16);
        data[4] = (byte) ((new_pass & 0xff00) >> 8);
        data[5] = (byte) ((new_pass & 0xff) >> 0);
        data[6] = (byte) ((password & 0xff000000) >> 24);
        data[7] = (byte) ((password & 0xff0000) >> 16);
        data[8] = (byte) ((password & 0xff00) >> 8);
        data[9] = (byte) ((password & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Same payload as the overload above, with SecurePassword passed through.
     */
    protected void Fujitsu_ChgBlockGroupPassword(String Source, DLRFIDTag Tag, byte block_group, int new_pass, int password, int SecurePassword)
            throws DLRFIDException {
        byte subcmd = 10;
        short cmdlen = 10;
        short retpktlen = 0;

        byte[] data = new byte[cmdlen];
        data[0] = 0;
        data[1] = (byte) block_group;
        data[2] = (byte) ((new_pass & 0xff000000) >> 24);
        data[3] = (byte) ((new_pass & 0xff0000) >> 16);
        data[4] = (byte) ((new_pass & 0xff00) >> 8);
        data[5] = (byte) ((new_pass & 0xff) >> 0);
        data[6] = (byte) ((password & 0xff000000) >> 24);
        data[7] = (byte) ((password & 0xff0000) >> 16);
        data[8] = (byte) ((password & 0xff00) >> 8);
        data[9] = (byte) ((password & 0xff) >> 0);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Fast write of a block of user memory.
     *
     * @param mem_bank memory bank
     * @param word_ptr start address
     * @param word_cnt number of bytes to write
     * @param data     bytes to write
     * @return The first byte returned by the custom command
     * @throws DLRFIDException if the custom command fails
     */
    protected byte Fujitsu_BurstWrite(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt, byte[] data)
            throws DLRFIDException {
        byte subcmd = 11;
        // The payload is a four-byte header (bank, pointer high, pointer low, count) followed by
        // word_cnt data bytes. For word_cnt 8, cmdlen is 12.
        short cmdlen = (short) (word_cnt + 4);
        short retpktlen = 1;

        byte[] dat = new byte[cmdlen];
        dat[0] = mem_bank;
        dat[1] = (byte) ((word_ptr & 0xff00) >> 8);
        dat[2] = (byte) ((word_ptr & 0xff) >> 0);
        dat[3] = word_cnt;
        // A negative word_cnt makes the allocation above or this copy throw
        // NegativeArraySizeException or IndexOutOfBoundsException, and so does a data array
        // shorter than word_cnt. Keep word_cnt in 0..127. Neither exception is a DLRFIDException,
        // so neither is caught below.
        System.arraycopy(data, 0, dat, 4, word_cnt);
        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, dat, retpktlen);
            // An empty answer makes TRData[0] throw ArrayIndexOutOfBoundsException, which passes
            // through the catch unwrapped.
            return TRData[0];
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Same payload and bounds as the overload above, with SecurePassword passed through.
     */
    protected byte Fujitsu_BurstWrite(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt, byte[] data, int SecurePassword)
            throws DLRFIDException {
        byte subcmd = 11;
        short cmdlen = (short) (word_cnt + 4);
        short retpktlen = 1;

        byte[] dat = new byte[cmdlen];
        dat[0] = mem_bank;
        dat[1] = (byte) ((word_ptr & 0xff00) >> 8);
        dat[2] = (byte) ((word_ptr & 0xff) >> 0);
        dat[3] = word_cnt;
        System.arraycopy(data, 0, dat, 4, word_cnt);
        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, dat, retpktlen, SecurePassword);
            return TRData[0];
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Fast erase of a block of user memory.
     *
     * @param mem_bank memory bank
     * @param word_ptr start address
     * @param word_cnt number of bytes to erase
     * @return The first byte returned by the custom command
     * @throws DLRFIDException if the custom command fails
     */
    protected byte Fujitsu_BurstErase(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt)
            throws DLRFIDException {
        byte subcmd = 12;
        short cmdlen = 4;
        short retpktlen = 2;

        byte[] dat = new byte[cmdlen];
        // Four-byte payload: bank, pointer high, pointer low, count. No data bytes follow, and
        // only the first answer byte is returned.
        dat[0] = mem_bank;
        dat[1] = (byte) ((word_ptr & 0xff00) >> 8);
        dat[2] = (byte) ((word_ptr & 0xff) >> 0);
        dat[3] = word_cnt;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, dat, retpktlen);
            return TRData[0];
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Same payload as the overload above, with SecurePassword passed through.
     */
    protected byte Fujitsu_BurstErase(String Source, DLRFIDTag Tag, byte mem_bank, short word_ptr, byte word_cnt,
                                      int SecurePassword) throws DLRFIDException {
        byte subcmd = 12;
        short cmdlen = 4;
        short retpktlen = 2;

        byte[] dat = new byte[cmdlen];
        dat[0] = mem_bank;
        dat[1] = (byte) ((word_ptr & 0xff00) >> 8);
        dat[2] = (byte) ((word_ptr & 0xff) >> 0);
        dat[3] = word_cnt;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, dat, retpktlen, SecurePassword);
            return TRData[0];
        } catch (DLRFIDException error) {
            throw new DLRFIDException(error.toString());
        }
    }

    /**
     * Get the UID from an EM4325 tag.
     * <p/>
     * The first byte of the answer holds the UID length, the UID follows.
     *
     * @return UID related to a single tag
     * @throws DLRFIDException if the custom command fails
     */
    protected byte[] EM4325_GetUID(String Source, DLRFIDTag Tag)
            throws DLRFIDException {

        byte[] RTData = null;
        byte[] UID;
        byte subcmd = 19;
        short cmdlen = 0;
        short retpktlen = 13;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, RTData, retpktlen);
            // The first answer byte is the UID length, read as a signed byte. A value above 127 is
            // negative and makes the allocation throw NegativeArraySizeException. With retpktlen
            // 13 the answer has room for a length byte plus up to 12 UID bytes. For example, {4,
            // a, b, c, d, ...} gives a 4-byte UID.
            byte UIDlen = TRData[0];
            UID = new byte[UIDlen];
            // This loop reads TRData[1] through TRData[UIDlen], so the answer must hold at least
            // UIDlen + 1 bytes. Otherwise ArrayIndexOutOfBoundsException escapes the catch.
            for (int i = 0; i < UIDlen; i++) {
                UID[i] = TRData[i + 1];
            }
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
        return UID;
    }

    /**
     * Same parsing as the overload above, with the password passed to the custom command.
     */
    protected byte[] EM4325_GetUID(String Source, DLRFIDTag Tag, int password)
            throws DLRFIDException {

        byte[] RTData = null;
        byte[] UID;
        byte subcmd = 19;
        short cmdlen = 0;
        short retpktlen = 13;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, RTData, retpktlen, password);
            byte UIDlen = TRData[0];
            UID = new byte[UIDlen];
            for (int i = 0; i < UIDlen; i++) {
                UID[i] = TRData[i + 1];
            }
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
        return UID;
    }

    /**
     * Get data from an EM4325 to the reader.
     * <p/>
     * Reads sensor data, time and optionally the UID from an EM4325 tag.
     *
     * @param transmitID {@code true} UID should be send {@code false} UID should not be send
     * @param newSample  {@code true} enable new sample / {@code false} use old cached sample
     * @return EM4325 single tag with GetData
     * @throws DLRFIDException if the custom command fails
     */
    protected EM4325TagData EM4325_GetSensorData(String Source, DLRFIDTag Tag, boolean transmitID,
                                                 boolean newSample) throws DLRFIDException {
        byte[] RTData;
        byte[] Sensor;
        byte[] UID = null;
        byte[] UTC;
        byte subcmd = 20;
        short cmdlen;
        short retpktlen;
        byte UIDlen;
        byte[] TRData;

        try {
            cmdlen = 1;
            retpktlen = 8;
            RTData = new byte[cmdlen];

            // Bit 0 of the single option byte requests the UID and raises the expected answer from
            // 8 to 21 bytes.
            if (transmitID == true) {
                RTData[0] = 1;
                retpktlen = 21;
            }
            if (newSample == true) {
                // Bit 1 is OR-ed in so that a UID request set just above is kept. With both flags
                // set the byte is 3, with only newSample it is 2.
                RTData[0] |= 2;
            }

            TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, RTData, retpktlen);
            EM4325TagData tag = new EM4325TagData();
            Sensor = new byte[4];

            int i;
            for (i = 0; i < 3; i++) {
                Sensor[i] = TRData[i];
            }

            UTC = new byte[4];
            for (i = 0; i < 3; i++) {
                UTC[i] = TRData[i + 3];
            }

            // When the UID is requested, its length byte sits at answer offset 8 and the UID
            // starts at offset 9. With retpktlen 21 that leaves room for 12 UID bytes.
            if (transmitID == true) {
                UIDlen = TRData[8];
                UID = new byte[UIDlen];
                for (i = 0; i < UIDlen; i++) {
                    UID[i] = TRData[i + 9];
                }
            }
            tag.SetSensordata(Sensor);
            tag.SetUTC(UTC);
            // Callers get a null UID whenever transmitID is false.
            tag.SetUID(transmitID ? UID : null);
            return tag;
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Send an SPI request to an external module connected to the EM4325.
     *
     * @param SPIConfig      SPI configuration byte
     * @param SPICmd         SPI command bytes; the first two are transmitted
     * @param SlaveSPILength expected length of the answer
     * @return The answer of the custom command
     * @throws DLRFIDException if the custom command fails
     */
    protected byte[] EM4325_SendSPI(String Source, DLRFIDTag Tag, byte SPIConfig, byte[] SPICmd,
                                    int SlaveSPILength) throws DLRFIDException {
        byte[] RTData;
        byte[] TRData;
        byte subcmd = 21;
        short cmdlen;
        short retpktlen;

        try {
            // A null SPICmd throws NullPointerException here, before any command is sent.
            cmdlen = (short) (SPICmd.length + 2);
            byte[] SPIData = new byte[cmdlen];
            SPIData[0] = (byte) SPICmd.length;
            SPIData[1] = SPIConfig;
            // Arrays.copyOfRange pads with zero bytes when SPICmd holds fewer than two bytes, so a
            // one-byte command is sent as {cmd, 0}.
            RTData = Arrays.copyOfRange(SPICmd, 0, 2);
            // The cast keeps only the low 16 bits, so SlaveSPILength above 32767 does not survive
            // unchanged.
            retpktlen = (short) SlaveSPILength;
            TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, RTData, retpktlen);
            return TRData;
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Same payload handling as the overload above, with SecurePassword passed through.
     */
    protected byte[] EM4325_SendSPI(String Source, DLRFIDTag Tag, byte SPIConfig, byte[] SPICmd,
                                    int SlaveSPILength, int SecurePassword) throws DLRFIDException {
        byte[] RTData;
        byte[] TRData;
        byte subcmd = 21;
        short cmdlen;
        short retpktlen;

        try {
            cmdlen = (short) (SPICmd.length + 2);
            byte[] SPIData = new byte[cmdlen];
            SPIData[0] = (byte) SPICmd.length;
            SPIData[1] = SPIConfig;
            RTData = Arrays.copyOfRange(SPICmd, 0, 2);
            retpktlen = (short) SlaveSPILength;

            TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, RTData, retpktlen, SecurePassword);
            return TRData;
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Reset all alarms from the current tag.
     *
     * @throws DLRFIDException if the custom command fails
     */
    protected void EM4325_ResetAlarms(String Source, DLRFIDTag Tag, int SecurePassword)
            throws DLRFIDException {

        // No payload is sent, and no answer bytes are expected.
        byte[] data = null;
        byte subcmd = 22;
        short cmdlen = 0;
        short retpktlen = 0;

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen, SecurePassword);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Broadcast a time synchronization command to the tags in the field.
     * <p/>
     * The byte array is sent with a length of 4.
     *
     * @param data bytes containing the data that should be broadcast.
     * @throws DLRFIDException if the custom command fails
     */
    protected void ISO180006C_BroadcastSync(byte[] data) throws DLRFIDException {

        // Source and Tag are passed as null, since this command is broadcast rather than addressed
        // to one tag.
        DLRFIDTag Tag = null;
        String Source = null;
        byte subcmd = 23;
        // cmdlen is fixed at 4 whatever data.length is.
        short cmdlen = 4;
        short retpktlen = 0;

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Initialize command for use with IDS SL900A tag.
     * <p/>
     * This function writes the setup parameters for a tag measurement on an
     * IDS-SL900A tag.
     *
     * @param TempPrescaler delay time
     * @param AppData       application data
     * @throws DLRFIDException if the custom command fails
     */
    protected void IDS_SL900A_Initialize(String Source, DLRFIDTag Tag, short TempPrescaler, short AppData)
            throws DLRFIDException {

        byte subcmd = 24;
        short subcmdlen = 4;
        short retpktlen = 0;

        byte[] RTData = new byte[subcmdlen];
        // >>> promotes the short to int first, but the byte cast keeps bits 8 to 15. A negative
        // value such as 0x8001 therefore still splits into 0x80, 0x01.
        RTData[0] = (byte) (TempPrescaler >>> 8);
        RTData[1] = (byte) (TempPrescaler & 0xFF);
        RTData[2] = (byte) (AppData >>> 8);
        RTData[3] = (byte) (AppData & 0xFF);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Set the log mode of an IDS SL900A tag.
     *
     * @param LoggerMode Operation Mode (Logging function); the lower three bytes are sent
     * @throws DLRFIDException if the custom command fails
     */
    protected void IDS_SL900A_SetLog(String Source, DLRFIDTag Tag, int LoggerMode)
            throws DLRFIDException {

        byte subcmd = 25;
        short subcmdlen = 4;
        short retpktlen = 0;
        byte[] RTData = new byte[subcmdlen];
        // Only the low three bytes of LoggerMode are sent, behind a zero byte. Both 0x00ABCDEF and
        // 0x12ABCDEF are sent as 00 AB CD EF.
        RTData[0] = 0;
        RTData[1] = (byte) ((LoggerMode >>> 16) & 0xFF);
        RTData[2] = (byte) ((LoggerMode >>> 8) & 0xFF);
        RTData[3] = (byte) (LoggerMode & 0xFF);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Start the logger.
     *
     * @param StartTime start time
     * @throws DLRFIDException if the custom command fails
     */
    protected void IDS_SL900A_StartLog(String Source, DLRFIDTag Tag, int StartTime)
            throws DLRFIDException {

        byte subcmd = 26;
        short subcmdlen = 4;
        short retpktlen = 0;
        byte[] RTData = new byte[subcmdlen];
        // StartTime is sent as four bytes, high byte first.
        RTData[0] = (byte) ((StartTime >>> 24) & 0xFF);
        RTData[1] = (byte) ((StartTime >>> 16) & 0xFF);
        RTData[2] = (byte) ((StartTime >>> 8) & 0xFF);
        RTData[3] = (byte) (StartTime & 0xFF);

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Switch off the logger.
     *
     * @throws DLRFIDException if the custom command fails
     */
    protected void IDS_SL900A_EndLog(String Source, DLRFIDTag Tag)
            throws DLRFIDException {

        // No payload is sent, and no answer bytes are expected.
        byte[] RTData = null;
        byte subcmd = 27;
        short subcmdlen = 0;
        short retpktlen = 0;

        try {
            CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Read the status of the log.
     *
     * @param ExtendedMode {@code false}: standard, 9 bytes returned
     *                     {@code true}: shelf life, 20 bytes returned
     * @return Current log status value
     * @throws DLRFIDException if the custom command fails
     */
    protected byte[] IDS_SL900A_GetLogState(String Source, DLRFIDTag Tag, boolean ExtendedMode)
            throws DLRFIDException {

        byte subcmd = 29;
        short subcmdlen = 2;
        short retpktlen;

        byte[] RTData = new byte[subcmdlen];
        byte[] TRData;
        // RTData[1] selects the mode: 1 for shelf-life, 0 for standard.
        if (ExtendedMode == true) {
            RTData[0] = 0;
            RTData[1] = 1;
            retpktlen = 0x14;
            TRData = new byte[20];
        } else {
            RTData[0] = 0;
            RTData[1] = 0;
            retpktlen = 0x0A;
            TRData = new byte[9];
        }

        try {
            // Only the first TRData.length bytes of the answer are kept. A shorter answer makes
            // System.arraycopy throw IndexOutOfBoundsException, which is not caught here.
            System.arraycopy(CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen), 0, TRData, 0, TRData.length);
            return TRData;
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }

    /**
     * Get individual sensor value.
     * <p/>
     * This function reads an individual sensor of the tag.
     *
     * @param type sensor type to read
     * @return Sensor value
     * @throws DLRFIDException if the custom command fails
     */
    protected byte[] IDS_SL900A_GetSensorValue(String Source, DLRFIDTag Tag, byte type)
            throws DLRFIDException {

        byte subcmd = 28;
        short subcmdlen = 2;
        short retpktlen = 2;

        new IDSTagData();
        byte[] RTData = new byte[subcmdlen];
        // Two-byte payload: zero, then the sensor type. The two-byte answer is returned as
        // received.
        RTData[0] = 0;
        RTData[1] = type;

        try {
            byte[] TRData = CustomCMD_EPC_C1G2(Source, Tag, subcmd, subcmdlen, RTData, retpktlen);
            return TRData;
        } catch (DLRFIDException e) {
            throw new DLRFIDException(e.toString());
        }
    }
}
