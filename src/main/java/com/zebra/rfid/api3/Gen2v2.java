package com.zebra.rfid.api3;

/**
 * Each public method wraps one Gen2v2 tag operation. It builds a request with one operation code
 * and the matching params, then passes handle to ReaderApi and ResultChecker.
 */
public class Gen2v2 {
    int handle;

    /**
     * G2V2 Operation - Authenticate the tag with Authentication parameters
     *
     * @param authParams  parameters to set
     * @param accessFilter the tag to filter
     * @param antennaInfo a set of antenna configuration parameters
     *
     * @throws InvalidUsageException throws exception with message
     * @throws OperationFailureException throws exception with status description and status code
     */
    public void authenticate(AuthenticateParams authParams,
                             AccessFilter accessFilter, AntennaInfo antennaInfo) throws InvalidUsageException,
            OperationFailureException {
        // Only the params object is null-checked. accessFilter and antennaInfo are forwarded as
        // given, in this method and the three below.
        if (null == authParams) {
            throw new InvalidUsageException(
                    "authenticate - authenticateParams is null",
                    "ERROR_PARAMETER_NULL");
        }
        // A fresh request per call means no params from an earlier operation stay attached. Only
        // the field matching the operation code is filled.
        Gen2v2OperationRequest req = new Gen2v2OperationRequest();
        req.operationCode = GEN2V2_OPERATION_CODE.G2V2_OPERATION_AUTHENTICATE;
        req.authenticateParams = authParams;
        // The fourth argument is always null in all four operations of this class.
        RFIDResults r = ReaderApi.gen2v2Authenticate(handle, req, accessFilter, null, antennaInfo);
        // Success returns silently. Any other result goes to ResultChecker with the operation name
        // as context.
        if (RFIDResults.RFID_API_SUCCESS != r)
            ResultChecker.checkResult(handle, "authenticate", r, true);
    }

    /**
     * G2V2 Operation Read Buffer -read data from the internal storage
     *
     * @param readbufferParams  parameters to set
     * @param accessFilter the tag to filter
     * @param antennaInfo a set of antenna configuration parameters
     *
     * @throws InvalidUsageException throws exception with message
     * @throws OperationFailureException throws exception with status description and status code
     */
    public void readBuffer(ReadBufferParams readbufferParams,
                           AccessFilter accessFilter, AntennaInfo antennaInfo) throws InvalidUsageException,
            OperationFailureException {
        if (null == readbufferParams) {
            throw new InvalidUsageException(
                    "readbuffer - readBufferParams is null",
                    "ERROR_PARAMETER_NULL");
        }
        Gen2v2OperationRequest req = new Gen2v2OperationRequest();
        req.operationCode = GEN2V2_OPERATION_CODE.G2V2_OPERATION_READBUFFER;
        req.readBufferParams = readbufferParams;
        RFIDResults r = ReaderApi.gen2v2ReadBuffer(handle, req, accessFilter, null, antennaInfo);
        if (RFIDResults.RFID_API_SUCCESS != r)
            ResultChecker.checkResult(handle, "readbuffer", r, true);
    }

    /**
     * G2V2 Operation -  controls the untraceable feature of the tag
     *
     * @param untraceableParams   parameters to set
     * @param accessFilter the tag to filter
     * @param antennaInfo a set of antenna configuration parameters
     *
     * @throws InvalidUsageException throws exception with message
     * @throws OperationFailureException throws exception with status description and status code
     */
    public void untraceable(UntraceableParams untraceableParams,
                            AccessFilter accessFilter, AntennaInfo antennaInfo) throws InvalidUsageException,
            OperationFailureException {
        if (null == untraceableParams) {
            throw new InvalidUsageException(
                    "untraceable - untraceableParams is null",
                    "ERROR_PARAMETER_NULL");
        }
        Gen2v2OperationRequest req = new Gen2v2OperationRequest();
        req.operationCode = GEN2V2_OPERATION_CODE.G2V2_OPERATION_UNTRACEABLE;
        req.untraceableParams = untraceableParams;
        RFIDResults r = ReaderApi.gen2v2Untraceable(handle, req, accessFilter, null, antennaInfo);
        if (RFIDResults.RFID_API_SUCCESS != r)
            ResultChecker.checkResult(handle, "untraceable", r, true);
    }

    /**
     * G2V2 Operation - cryptographically protect and unprotect the memory banks and values of the tag
     *
     * @param cryptoParams   parameters to set
     * @param accessFilter the tag to filter
     * @param antennaInfo a set of antenna configuration parameters
     *
     * @throws InvalidUsageException throws exception with message
     * @throws OperationFailureException throws exception with status description and status code
     */

    public void crypto(CryptoParams cryptoParams, AccessFilter accessFilter, AntennaInfo antennaInfo) throws
            InvalidUsageException,
            OperationFailureException {
        if (null == cryptoParams) {
            throw new InvalidUsageException(
                    "crpyto - crpytoParams is null",
                    "ERROR_PARAMETER_NULL");
        }
        // The check message above spells the name differently from the "crypto" context passed to
        // ResultChecker below, so a search for one text will not find the other.
        Gen2v2OperationRequest req = new Gen2v2OperationRequest();
        req.operationCode = GEN2V2_OPERATION_CODE.G2V2_OPERATION_CRYPTO;
        req.cryptoParams = cryptoParams;
        RFIDResults r = ReaderApi.gen2v2Crypto(handle, req, accessFilter, null, antennaInfo);
        if (RFIDResults.RFID_API_SUCCESS != r)
            ResultChecker.checkResult(handle, "crypto", r, true);
    }


    /**
     * Holds one instance of each params class. These are non-static inner classes, so code outside
     * Gen2v2 needs an enclosing instance to create one, for example gen2v2.new CryptoParams().
     */
    public class Operation {
        public AuthenticateParams AuthenticateParams = new AuthenticateParams();
        public ReadBufferParams ReadBufferParams = new ReadBufferParams();
        public UntraceableParams UntraceableParams = new UntraceableParams();
        public CryptoParams CryptoParams = new CryptoParams();
    }

    /**
     * CryptoParams class contains members for controlling cryptographic protection and unprotection of the memory banks and values of the tag.
     */
    public class CryptoParams {

        /**
         * Stored as long, so the value is not limited to the signed int range.
         */
        private long password;

        /* a random challenge is sent to the tag  */
        private String challenge;

        /* selects a protection profile or unprotects the protected memory banks */
        private int profile;

        private int keyId;

        private boolean incCustom;

        private boolean excCustom;

        private int protMode;

        /* block count for protect or unprotect */
        private int blockCount;

        private int offset;

        /**
         * This constructor leaves challenge null, while the no-arg one sets it to an empty string.
         * Every other field starts at 0 or false.
         */
        public CryptoParams(long m_nPassword, int m_nKeyId) {
            this.password = m_nPassword;
            this.keyId = m_nKeyId;
        }

        /**
         * challenge starts as an empty string rather than null. All numeric and boolean fields
         * keep their defaults of 0 and false.
         */
        public CryptoParams() {
            this.challenge = "";
        }

        public long getPassword() {
            return password;
        }

        public void setPassword(long m_nPassword) {
            this.password = m_nPassword;
        }

        public int getKeyId() {
            return keyId;
        }

        public void setKeyId(int m_nKeyId) {
            this.keyId = m_nKeyId;
        }

        public boolean getIncCustom() {
            return incCustom;
        }

        public void setIncCustom(boolean m_bIncCustom) {
            this.incCustom = m_bIncCustom;
        }

        public boolean getExcCustom() {
            return excCustom;
        }

        public void setExcCustom(boolean m_bExcCustom) {
            this.excCustom = m_bExcCustom;
        }

        public String getChallenge() {
            return challenge;
        }

        public void setChallenge(String m_sChallenge) {
            this.challenge = m_sChallenge;
        }

        public int getProfile() {
            return profile;
        }

        public void setProfile(int m_nProfile) {
            this.profile = m_nProfile;
        }

        public int getBlockCount() {
            return blockCount;
        }

        public void setBlockCount(int m_nBlockCount) {
            this.blockCount = m_nBlockCount;
        }

        public int getProtMode() {
            return protMode;
        }

        public void setProtMode(int m_nProtMode) {
            this.protMode = m_nProtMode;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int m_nOffset) {
            this.offset = m_nOffset;
        }
    }

    /**
     * Untraceable class contains members to controlling the untraceable feature of the tag
     */
    public class UntraceableParams {
        private long password;

        private UNTRACEABLE_RANGE range;

        /* this item controls access to the TID memory */
        private UNTRACEABLE_TID tid;

        private boolean assertU;

        private int epcLen;

        /**
         * Each show and hide flag is a separate field with its own setter. This class does not tie
         * a flag to its counterpart.
         */
        private boolean showUser;

        /* memory bank is hidden from display */
        private boolean hideUser;

        /* EPC is reported */
        private boolean showEpc;

        /* EPC is hidden */
        private boolean hideEpc;

        /**
         * range is stored as given, even null. tid stays null and every flag stays false until
         * set.
         */
        public UntraceableParams(long m_nPassword, UNTRACEABLE_RANGE m_sRange) {
            this.password = m_nPassword;
            this.range = m_sRange;
        }

        public UntraceableParams() {

        }

        public long getPassword() {
            return password;
        }

        public void setPassword(long m_nPassword) {
            this.password = m_nPassword;
        }

        public UNTRACEABLE_RANGE getRange() {
            return range;
        }

        public void setRange(UNTRACEABLE_RANGE m_sRange) {
            this.range = m_sRange;
        }

        public UNTRACEABLE_TID getTid() {
            return tid;
        }

        public void setTid(UNTRACEABLE_TID m_sTid) {
            this.tid = m_sTid;
        }

        public boolean getAssertu() {
            return assertU;
        }

        public void setAssertu(boolean m_bAssertu) {
            this.assertU = m_bAssertu;
        }

        public int getEpcLen() {
            return epcLen;
        }

        public void setEpcLen(int m_bEpcLen) {
            this.epcLen = m_bEpcLen;
        }

        public boolean getShowUser() {
            return showUser;
        }

        public void setShowUser(boolean m_bShowUser) {
            this.showUser = m_bShowUser;
        }

        public boolean getHideUser() {
            return hideUser;
        }

        public void setHideUser(boolean m_bHideUser) {
            this.hideUser = m_bHideUser;
        }

        public boolean getShowEpc() {
            return showEpc;
        }

        public void setShowEpc(boolean m_bShowEpc) {
            this.showEpc = m_bShowEpc;
        }

        public boolean getHideEpc() {
            return hideEpc;
        }

        public void setHideEpc(boolean m_bHideEpc) {
            this.hideEpc = m_bHideEpc;
        }
    }

    /**
     * ReadBufferParams class contains members for reading data.
     */
    public class ReadBufferParams {

        private long password;
        /* word address to start reading */
        private int wordPtr;
        /* bit count of data to read */
        private int bitCount;

        /**
         * The boxed Long is unboxed on assignment, so passing null throws NullPointerException.
         * The setter takes a primitive long instead.
         */
        public ReadBufferParams(Long m_nPassword, int m_nWordptr, int m_nBitcount) {
            this.password = m_nPassword;
            this.wordPtr = m_nWordptr;
            this.bitCount = m_nBitcount;
        }

        /**
         * wordPtr, bitCount and password all start at 0.
         */
        public ReadBufferParams() {
        }

        public long getPassword() {
            return password;
        }

        public void setPassword(long m_nPassword) {
            this.password = m_nPassword;
        }

        public int getWordPtr() {
            return wordPtr;
        }

        public void setWordPtr(int m_nWordptr) {
            this.wordPtr = m_nWordptr;
        }

        public int getBitCount() {
            return bitCount;
        }

        public void setBitCount(int m_nBitcount) {
            this.bitCount = m_nBitcount;
        }
    }

    /**
     * AuthenticateParams class contains members to authenticate the tag
     */
    public class AuthenticateParams {

        /* message data */
        private String msgData;

        /* length of the message data */
        private int msgLen;

        private int respLen;

        /* represents the CS bit of the tag */
        private short cs;

        private boolean sentResp;

        private boolean storeResp;

        private boolean increspLen;

        private boolean excrespLen;

        /**
         * msgLen is stored as given and never computed from msgData. The caller keeps the two
         * consistent. The response fields and flags start at 0 and false.
         */
        public AuthenticateParams(String m_sMsgData, int m_nMsgLen) {
            this.msgData = m_sMsgData;
            this.msgLen = m_nMsgLen;
        }

        /**
         * msgData stays null and msgLen 0 until set.
         */
        public AuthenticateParams() {

        }

        public String getMsgData() {
            return msgData;
        }

        public void setMsgData(String m_sMsgData) {
            this.msgData = m_sMsgData;
        }

        public int getMsgLen() {
            return msgLen;
        }

        public void setMsgLen(int m_nMsgLen) {
            this.msgLen = m_nMsgLen;
        }

        public int getRespLen() {
            return respLen;
        }

        public void setRespLen(int m_nRespLen) {
            this.respLen = m_nRespLen;
        }

        public short getCS() {
            return cs;
        }

        public void setCS(short m_nCS) {
            this.cs = m_nCS;
        }

        public boolean getSentResp() {
            return sentResp;
        }

        public void setSentResp(boolean m_bSentResp) {
            this.sentResp = m_bSentResp;
        }

        public boolean getStoreResp() {
            return storeResp;
        }

        public void setStoreResp(boolean m_bStoreResp) {
            this.storeResp = m_bStoreResp;
        }

        public boolean getIncrespLen() {
            return increspLen;
        }

        public void setIncrespLen(boolean m_bIncrespLen) {
            this.increspLen = m_bIncrespLen;
        }

        public boolean getExcrespLen() {
            return excrespLen;
        }

        public void setExcrespLen(boolean m_bExcrespLen) {
            this.excrespLen = m_bExcrespLen;
        }
    }

}
