/*
 * Wraps tag-access operations as ReaderApi calls, each checked by ResultChecker: read, write,
 * kill, lock, block write, block erase, block permalock, recommission and the tag ID and password
 * field writes. Each operation has a Wait form that validates and targets one tag ID, and most
 * also have an Event form that sends an empty ID with an AccessFilter instead. Each form builds an
 * AccessOperationParams holding an operation code and the matching parameter object. init must run
 * before any operation, because every execute call reads libParams.getParams(). The inner Sequence
 * mirrors ReaderApi add and delete calls in a local list, and the nested parameter classes store
 * offsets and counts in bytes while also offering accessors in two-byte units.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIUtil;

import java.util.ArrayList;

/**
 * Holds the reader handle, the timing flag and the library parameters that every access call
 * forwards to ReaderApi. The NXP, Impinj and OperationSequence members declared at the end are
 * each constructed with a reference to this object.
 */
public class TagAccess {
    /**
     * Reader handle passed as the first argument of every ReaderApi call in TagAccess. It is
     * package-private and never assigned in this class, so it holds its default 0 until code
     * elsewhere in the package sets it.
     */
    int handle;
    /**
     * Decides the timing layout of the context built by readWait and blockPermalockWait, and is
     * forwarded to every execute call. The constructor copies it into NXP, Impinj and
     * OperationSequence only once, while it still holds the default false.
     */
    boolean extendedTiming;
    /**
     * Context of the latest readWait or blockPermalockWait. Each of those calls replaces it with a
     * fresh object; the Event and write calls pass null as the context and leave this field
     * untouched.
     */
    OperationContext operationContext = null;
    /**
     * Set only by init. Every operation dereferences it after its argument checks, so an operation
     * called before init passes validation and then fails with a NullPointerException.
     */
    LibraryParams libParams;

    @Override
    protected void finalize() {
        // Drops the reference to the last operation context when the garbage collector finalizes
        // this object.
        clearContext();
    }

    /**
     * Resets the stored context to null. The null check only skips a redundant assignment, so
     * repeated calls have the same effect as one.
     */
    void clearContext() {
        if (operationContext != null) {
            operationContext = null;
        }
    }

    /**
     * Stores the library parameters and hands the same object to NXP.setLibParams and
     * Impinj.setFilter. Both members exist from construction, so init may run any time after the
     * constructor, but it must run before the first access operation.
     */
    public void init(LibraryParams nativeLibParams) {
        this.libParams = nativeLibParams;
        this.NXP.setLibParams(nativeLibParams);
        this.Impinj.setFilter(nativeLibParams);
    }

    /**
     * Field initializers run before this body, so OperationSequence already exists when its
     * extendedTiming is written. extendedTiming is still false here, so every copy made below
     * receives false. NXP and Impinj are created here, which is why Operation objects that build
     * NXP or Impinj parameter objects can only be made after construction.
     */
    public TagAccess() {
        OperationSequence.extendedTiming = this.extendedTiming;
        this.NXP = new NXP(this);
        NXP.extendedTiming = this.extendedTiming;
        this.Impinj = new Impinj(this);
        this.Impinj.enabled = this.extendedTiming;
    }

    // ReadWait - synchronous functionality for reading
    public TagData readWait(String _tagID, ReadAccessParams _readAccessParams, AntennaInfo _antennaInfo,boolean bPrefilter) throws InvalidUsageException, OperationFailureException {
        // Rejects a null, empty or odd-length tag ID before anything else. For example, a
        // 24-character ID passes, while a 23-character ID fails with
        // ERROR_PARAMETER_LENGTH_INVALID.
        if (_tagID == null) {
            throw new InvalidUsageException("ReadWait - tagID", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("ReadWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("ReadWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }

        // Only the params object is checked for null; its bank, offset and count reach the reader
        // unvalidated.
        if (_readAccessParams == null) {
            throw new InvalidUsageException("ReadWait - readAccessParams", "ERROR_PARAMETER_NULL");
        }

        // Fresh result holder passed to execute; this same object is returned on success.
        TagData tagData = new TagData();

        // generate context
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        accessOperationParams.readParams = _readAccessParams;

        // A new context replaces whatever an earlier readWait or blockPermalockWait left in the
        // field, so the field afterwards holds only this call's objects.
        operationContext=new OperationContext();
        operationContext.contextInfo=new ContextInfo();
        operationContext.accessInfo=new AccessInfo();
        // Exactly one timing layout is filled in: extended start and stop times, or single time
        // info, matching the extendedTiming flag that is also passed to execute.
        if (extendedTiming){
            operationContext.accessInfo.extendedParams=new ExtendedParams();
            operationContext.accessInfo.extendedParams.startTime=new SYSTEMTIME();
            operationContext.accessInfo.extendedParams.stopTime=new SYSTEMTIME();
        }
        else{
            operationContext.accessInfo.singleTimeInfo=new SingleTimeInfo();
        }
        // The start time and tag metrics holders are created in both timing modes.
        operationContext.startTime=new SYSTEMTIME();
        operationContext.tagMetrics=new TagMetrics();
        // Argument order: handle, target tag ID, operation params, no access filter, antenna info,
        // no trigger, result holder, context, library params, timing flag, prefilter flag, and the
        // TID prefilter flag fixed to false.
        RFIDResults results = ReaderApi.execute(handle, _tagID, accessOperationParams, null, _antennaInfo, null, tagData, operationContext, this.libParams.getParams(), extendedTiming,bPrefilter,false);
        // Any non-success code goes to ResultChecker.check with the operation name. Null is
        // returned only if that check returns normally.
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "ReadWait", results, true);
            tagData = null;
        }
        return tagData;
    }
	// ReadWait - synchronous functionality for reading
    public TagData readWait(String _tagID, ReadAccessParams _readAccessParams, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Same read with the prefilter flag off.
        return readWait(_tagID,_readAccessParams,_antennaInfo,false);
	}
    // ReadEvent - asynchronous functionality for reading

    public void readEvent(ReadAccessParams _readAccessParams, AccessFilter _accessFilter, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // No tag ID is validated, because the call sends an empty ID together with _accessFilter.
        // _accessFilter and _antennaInfo are not null-checked here.
        if (_readAccessParams == null) {
            throw new InvalidUsageException("ReadEvent - readAccessParams", "ERROR_PARAMETER_NULL");
        }
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        accessOperationParams.readParams = _readAccessParams;

        // No result holder and no context are passed, so nothing read comes back through this
        // call; both prefilter flags are false.
        RFIDResults results = ReaderApi.execute(handle, "", accessOperationParams, _accessFilter, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,false,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "ReadEvent ", results, true);
        }
    }// Write Wait Functionality

    /**
     * Validates the tag ID and the write parameters in one else-if chain, so only the first
     * failing rule is reported. bTIDPrefilter is forwarded to execute only by this method and
     * blockWriteWait; every other call fixes it to false.
     */
    public void writeWait(String _tagID, WriteAccessParams _writeAccessParams, AntennaInfo _antennaInfo, TagData _tagData, boolean bPrefilter,boolean bTIDPrefilter) throws InvalidUsageException, OperationFailureException {
        
    	// Validate TagID. Handle empty string.
        if (_tagID == null) {
            throw new InvalidUsageException("WriteWait - tagID is null", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("WriteWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("WriteWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }
        // Validate writeAccessParams
        else if (_writeAccessParams == null) {
            throw new InvalidUsageException("WriteWait - writeAccessParams is null", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.WriteData
        else if (_writeAccessParams.getWriteData() == null) {
            throw new InvalidUsageException("WriteWait - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.Length 
        else if (_writeAccessParams.getWriteDataLength() == 0) {
            throw new InvalidUsageException("WriteWait - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
        }
        // Validate that writeAccessParams.WriteData is long enough for
        // writeAccessParams.Length
        else if (_writeAccessParams.getWriteData().length < _writeAccessParams.getWriteDataLength() * 2) {
            throw new InvalidUsageException("WriteWait - writeAccessParams.Length", "ERROR_PARAMETER_LENGTH_INVALID");
        }
        // Validate writeAccessParams.writeRetries        
        else if (_writeAccessParams.getWriteRetries() < 1) {
            throw new InvalidUsageException("WriteWait - writeAccessParams.WriteRetries", "ERROR_PARAMETER_LENGTH_INVALID");
        }        

        // Initialize default values 
        if (_tagData == null) {
            _tagData = new TagData();
        }

        // generate context
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE;
        accessOperationParams.writeParams = _writeAccessParams;

        // Unlike readWait, no operation context is built for writes; the caller's prefilter flags
        // are forwarded as given.
        RFIDResults results = ReaderApi.execute(handle, _tagID, accessOperationParams, null, _antennaInfo, null, _tagData, null, this.libParams.getParams(), extendedTiming,bPrefilter,bTIDPrefilter);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "WriteWait", results, true);
        }
    }

    /// write wait
    public void writeWait(String _tagID, WriteAccessParams _writeAccessParams, AntennaInfo _antennaInfo, TagData _tagData) throws InvalidUsageException, OperationFailureException {
        // Delegates with both prefilter flags off.
        writeWait(_tagID,_writeAccessParams,_antennaInfo,_tagData,false,false);
    }

    //Write Event Functionality
    public void writeEvent(WriteAccessParams _writeAccessParams, AccessFilter _accessFilter, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Validate writeAccessParams
        if (_writeAccessParams == null) {
            throw new InvalidUsageException("WriteEvent - writeAccessParams", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.WriteData
        else if (_writeAccessParams.getWriteData() == null) {
            throw new InvalidUsageException("WriteEvent - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.Length 
        else if (_writeAccessParams.getWriteDataLength() == 0) {
            throw new InvalidUsageException("WriteEvent - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
        }

        // Event writes check only for null params, null data and zero length. The
        // two-bytes-per-unit size rule and the retry rule of writeWait are not applied here.
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE;
        accessOperationParams.writeParams = _writeAccessParams;

        RFIDResults results = ReaderApi.execute(handle, "", accessOperationParams, _accessFilter, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,false,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "WriteEvent", results, true);
        }
    }

    //Kill Wait Functionality
    public void killWait(String _tagID, KillAccessParams _killAccessParams, AntennaInfo _antennaInfo, boolean bPrefilter) throws InvalidUsageException, OperationFailureException {
        // validate TagID 
        if (_tagID == null) {
            throw new InvalidUsageException("KillWait - tagID", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("KillWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("KillWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }
        // Validate killAccess Params
        else if (_killAccessParams == null) {
            throw new InvalidUsageException("KillWait - killAccessParams", "ERROR_PARAMETER_NULL");
        }

        // Kill needs no result holder; the kill password reaches the reader only inside the params
        // object placed in accessOperationParams.
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL;
        accessOperationParams.killParams = _killAccessParams;

        RFIDResults results = ReaderApi.execute(handle, _tagID, accessOperationParams, null, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,bPrefilter,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "KillWait", results, true);
        }
    }

    public void killWait(String _tagID, KillAccessParams _killAccessParams, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Delegates with the prefilter flag off.
        killWait(_tagID,_killAccessParams,_antennaInfo,false);
    }

    //Kill Event Functionality
    public void killEvent(KillAccessParams _killAccessParams, AccessFilter _accessFilter, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Validate killAccessParams
        if (_killAccessParams == null) {
            throw new InvalidUsageException("KillEvent - killAccessParams", "ERROR_PARAMETER_NULL");
        }
        // As in the other Event forms, only the params object is checked, and the call targets
        // tags through _accessFilter with an empty ID.
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL;
        accessOperationParams.killParams = _killAccessParams;
        RFIDResults results = ReaderApi.execute(handle, "", accessOperationParams, _accessFilter, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,false,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "KillEvent", results, true);
        }
    }

    //Lock Wait Functionality
    public void lockWait(String _tagID, LockAccessParams _lockAccessParams, AntennaInfo _antennaInfo, boolean bPreFilter) throws InvalidUsageException, OperationFailureException {
        // Same tag ID rules as readWait: non-null, non-empty and even length.
        if (_tagID == null) {
            throw new InvalidUsageException("LockWait - tagID", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("LockWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("LockWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }
        // Validate lockAccessParams
        else if (_lockAccessParams == null) {
            throw new InvalidUsageException("LockWait - lockAccessParams", "ERROR_PARAMETER_NULL");
        }

        // The lock params carry one privilege per memory field, in the slots defined by
        // LockAccessParams.
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK;
        accessOperationParams.lockParams = _lockAccessParams;

        RFIDResults results = ReaderApi.execute(handle, _tagID, accessOperationParams, null, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,bPreFilter,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "LockWait", results, true);
        }        
    }
    public void lockWait(String _tagID, LockAccessParams _lockAccessParams, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
            // Delegates with the prefilter flag off.
            lockWait(_tagID,_lockAccessParams,_antennaInfo,false);
    }

    //Lock Event Functionality
    public void lockEvent(LockAccessParams _lockAccessParams, AccessFilter _accessFilter, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Validate lockAccessParams
        if (_lockAccessParams == null) {
            throw new InvalidUsageException("LockEvent - lockAccessParams", "ERROR_PARAMETER_NULL");
        }
        // Only the params object is checked; the privileges array inside it goes to the reader as
        // stored.
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK;
        accessOperationParams.lockParams = _lockAccessParams;
        RFIDResults results = ReaderApi.execute(handle, "", accessOperationParams, _accessFilter, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,false,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "LockEvent", results, true);
        }
    }

    //BlockWrite
    public void blockWriteWait(String _tagID, WriteAccessParams _writeAccessParams, AntennaInfo _antennaInfo, TagData _tagData, boolean bPrefilter, boolean bTIDPrefilter) throws InvalidUsageException, OperationFailureException {
        // validate TagID        
        if (_tagID == null) {
            throw new InvalidUsageException("BlockWriteWait - tagID", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("BlockWriteWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("BlockWriteWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }
        // Validate writeAccessParams
        else if (_writeAccessParams == null) {
            throw new InvalidUsageException("BlockWriteWait - writeAccessParams", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.Length 
        else if (_writeAccessParams.getWriteDataLength() == 0) {
            throw new InvalidUsageException("BlockWriteWait - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
        }

        // Validate that writeAccessParams.WriteData is long enough for
        // writeAccessParams.Length
        else if (_writeAccessParams.getWriteData().length < _writeAccessParams.getWriteDataLength() * 2) {
            throw new InvalidUsageException("BlockWriteWait - writeAccessParams.Length", "ERROR_PARAMETER_LENGTH_INVALID");
        }
        // Validate writeAccessParams.writeRetries
        else if (_writeAccessParams.getWriteRetries() < 1) {
            throw new InvalidUsageException("BlockWriteWait - writeAccessParams.WriteRetries", "ERROR_PARAMETER_LENGTH_INVALID");
        }

        // A null result holder is replaced locally, as in writeWait.
        if (_tagData == null) {
            _tagData = new TagData();
        }

        AccessOperationParams accessOperationParams = new AccessOperationParams();
        // Block write reuses the writeParams slot; only the operation code tells execute that this
        // is a block write.
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE;
        accessOperationParams.writeParams = _writeAccessParams;
        RFIDResults results = ReaderApi.execute(handle, _tagID, accessOperationParams, null, _antennaInfo, null, _tagData, null, this.libParams.getParams(), extendedTiming,bPrefilter,bTIDPrefilter);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "BlockWriteWait", results, true);
        }
    }

    public void blockWriteWait(String _tagID, WriteAccessParams _writeAccessParams, AntennaInfo _antennaInfo, TagData _tagData) throws InvalidUsageException, OperationFailureException {
        // Delegates with both prefilter flags off.
        blockWriteWait(_tagID,_writeAccessParams,_antennaInfo,_tagData,false,false);
    }

    //BlockWrite
    public void blockWriteEvent(WriteAccessParams _writeAccessParams, AccessFilter _accessFilter, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Validate writeAccessParams
        if (_writeAccessParams == null) {
            throw new InvalidUsageException("BlockWriteEvent - writeAccessParams", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.WriteData
        if (_writeAccessParams.getWriteData() == null) {
            throw new InvalidUsageException("BlockWriteEvent - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
        } else if (_writeAccessParams.getWriteDataLength() == 0) {
            throw new InvalidUsageException("BlockWriteEvent - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
        }
        // Same checks as writeEvent. Here the data check begins a new if, but the first branch
        // throws, so the flow is the same.
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE;
        accessOperationParams.writeParams = _writeAccessParams;
        RFIDResults results = ReaderApi.execute(handle, "", accessOperationParams, _accessFilter, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,false,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "BlockWriteEvent", results, true);
        }
    }

    //BlockErase
    public void blockEraseWait(String _tagID, BlockEraseAccessParams _blockEraseAccessParams, AntennaInfo _antennaInfo, TagData _tagData, boolean bPrefilter) throws InvalidUsageException, OperationFailureException {
        // validate TagID
        if (_tagID == null) {
            throw new InvalidUsageException("BlockEraseWait - tagID", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("BlockEraseWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("BlockEraseWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }
        // Validate blockEraseAccessParams
        if (_blockEraseAccessParams == null) {
            throw new InvalidUsageException("BlockEraseWait - blockEraseAccessParams", "ERROR_PARAMETER_NULL");
        }

        // Erase also accepts a result holder and replaces it locally when null.
        if (_tagData == null) {
            _tagData = new TagData();
        }

        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE;
        accessOperationParams.blockEraseParams = _blockEraseAccessParams;
        // bPrefilter is forwarded, and the TID prefilter flag is fixed to false.
        RFIDResults results = ReaderApi.execute(handle, _tagID, accessOperationParams, null, _antennaInfo, null, _tagData, null, this.libParams.getParams(), extendedTiming,bPrefilter,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "BlockEraseWait", results, true);
        }
    }

    public void blockEraseWait(String _tagID, BlockEraseAccessParams _blockEraseAccessParams, AntennaInfo _antennaInfo, TagData _tagData) throws InvalidUsageException, OperationFailureException {
        // Delegates with the prefilter flag off.
        blockEraseWait(_tagID,_blockEraseAccessParams,_antennaInfo,_tagData,false);
    }

    //BlockErase
    public void blockEraseEvent(BlockEraseAccessParams _blockEraseAccessParams, AccessFilter _accessFilter, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {        
        // Validate blockEraseAccessParams
        if (_blockEraseAccessParams == null) {
            throw new InvalidUsageException("BlockEraseEvent - blockEraseAccessParams", "ERROR_PARAMETER_NULL");
        }
        // Only the params object is checked before the filtered erase is sent.
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE;
        accessOperationParams.blockEraseParams = _blockEraseAccessParams;
        RFIDResults results = ReaderApi.execute(handle, "", accessOperationParams, _accessFilter, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,false,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "BlockEraseEvent", results, true);
        }
    }

    /**
     * Builds the same timing context as readWait and returns a fresh TagData filled through
     * execute. On a failed result, null is returned only if ResultChecker.check does not throw.
     */
    public TagData blockPermalockWait(String _tagID, BlockPermalockAccessParams _blockPermalockAccessParams, AntennaInfo _antennaInfo, boolean bPrefilter) throws InvalidUsageException, OperationFailureException {
        // Validate tagID 
        if (_tagID == null) {
            throw new InvalidUsageException("BlockPermalockWait - tagID", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("BlockPermalockWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("BlockPermalockWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }

        // Validate blockPermalockAccessParams
        if (_blockPermalockAccessParams == null) {
            throw new InvalidUsageException("BlockPermalockWait - blockPermalockAccessParams", "ERROR_PARAMETER_NULL");
        }
        // The holder is created here rather than taken from the caller, unlike the write and erase
        // Wait forms.
        TagData tagData = new TagData();
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK;
        accessOperationParams.blockPermalockParams = _blockPermalockAccessParams;
        
        // Replaces the shared operationContext, using the same layout rules as readWait.
        operationContext=new OperationContext();
        operationContext.contextInfo=new ContextInfo();
        operationContext.accessInfo=new AccessInfo();
        if (extendedTiming){
            operationContext.accessInfo.extendedParams=new ExtendedParams();
            operationContext.accessInfo.extendedParams.startTime=new SYSTEMTIME();
            operationContext.accessInfo.extendedParams.stopTime=new SYSTEMTIME();
        }
        else{
            operationContext.accessInfo.singleTimeInfo=new SingleTimeInfo();
        }
        operationContext.startTime=new SYSTEMTIME();
        operationContext.tagMetrics=new TagMetrics();
        

        RFIDResults results = ReaderApi.execute(handle, _tagID, accessOperationParams, null, _antennaInfo, null, tagData, operationContext, this.libParams.getParams(), extendedTiming,bPrefilter,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "BlockPermalockWait", results, true);
            tagData = null;
        }
        return tagData;
    }

    public TagData blockPermalockWait(String _tagID, BlockPermalockAccessParams _blockPermalockAccessParams, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Delegates with the prefilter flag off.
        return blockPermalockWait(_tagID,_blockPermalockAccessParams,_antennaInfo,false);
    }

    //BlockPermalock
    public void blockPermalockEvent(BlockPermalockAccessParams _blockPermalockAccessParams, AccessFilter _accessFilter, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Validate blockPermalockAccessParams
        if (_blockPermalockAccessParams == null) {
            throw new InvalidUsageException("BlockPermalockEvent - blockPermalockAccessParams", "ERROR_PARAMETER_NULL");
        }
        // Only the params object is checked; the mask and its length go to the reader as stored.
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK;
        accessOperationParams.blockPermalockParams = _blockPermalockAccessParams;
        RFIDResults results = ReaderApi.execute(handle, "", accessOperationParams, _accessFilter, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,false,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "BlockPermalockEvent", results, true);
        }
    }

    //Stop Access operation
    public void stopAccess() throws InvalidUsageException, OperationFailureException {
        // Stops the current access operation through ReaderApi.stopAccess. Failures are reported
        // under the name StopSequence, the same name Sequence.stopSequence uses.
        RFIDResults results = ReaderApi.stopAccess(handle);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "StopSequence", results, true);
        }
    }

    // writeTagID
    public void writeTagIDWait(String _tagID, WriteSpecificFieldAccessParams _writeSpecificFieldAccessParams, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Validate TagID. Handle empty string.
        if (_tagID == null) {
            // Field writes validate the tag ID and require data that is present with a nonzero
            // writeDataLength. Unlike writeWait, they do not compare the array size with
            // writeDataLength.
            throw new InvalidUsageException("WriteTagIDWait - tagID is null", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("WriteTagIDWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("WriteTagIDWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        } else if (_writeSpecificFieldAccessParams == null) {
            throw new InvalidUsageException("WriteTagIDWait - writeSpecificFieldAccessParams is null", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.WriteData
        else if (_writeSpecificFieldAccessParams.getWriteData() == null) {
            throw new InvalidUsageException("WriteTagIDWait - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.Length
        else if (_writeSpecificFieldAccessParams.getWriteDataLength() == 0) {
            throw new InvalidUsageException("WriteTagIDWait - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
        }

        // Goes through ReaderApi.writeField rather than execute: the WRITE_FIELD_CODE selects the
        // field, and no library params, timing flag or prefilter flags are passed.
        RFIDResults results = ReaderApi.writeField(handle, _tagID, _writeSpecificFieldAccessParams, WRITE_FIELD_CODE.WRITE_FIELD_TAGID, _antennaInfo);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "WriteTagIDWait", results, true);
        }
    }

    // writeKillPassword
    public void writeKillPasswordWait(String _tagID, WriteSpecificFieldAccessParams _writeSpecificFieldAccessParams, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Validate TagID. Handle empty string.
	if (_tagID == null) {
            throw new InvalidUsageException("WriteKillPasswordWait - tagID is null", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("WriteKillPasswordWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("WriteKillPasswordWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        } else if (_writeSpecificFieldAccessParams == null) {
            throw new InvalidUsageException("WriteKillPasswordWait - writeSpecificFieldAccessParams is null", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.WriteData
        else if (_writeSpecificFieldAccessParams.getWriteData() == null) {
            throw new InvalidUsageException("WriteKillPasswordWait - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.Length
        else if (_writeSpecificFieldAccessParams.getWriteDataLength() == 0) {
            throw new InvalidUsageException("WriteKillPasswordWait - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
        }
        // Same flow as writeTagIDWait, with the kill password field code.
        RFIDResults results = ReaderApi.writeField(handle, _tagID, _writeSpecificFieldAccessParams, WRITE_FIELD_CODE.WRITE_FIELD_KILLPASSWORD, _antennaInfo);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "WriteKillPasswordWait", results, true);
        }
    }

    // writeAccessPassword
    public void writeAccessPasswordWait(String _tagID, WriteSpecificFieldAccessParams _writeSpecificFieldAccessParams, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Validate TagID. Handle empty string.
        if (_tagID == null) {
            throw new InvalidUsageException("WriteAccessPasswordWait - tagID is null", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("WriteAccessPasswordWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("WriteAccessPasswordWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        } else if (_writeSpecificFieldAccessParams == null) {
            throw new InvalidUsageException("WriteAccessPasswordWait - writeSpecificFieldAccessParams is null", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.WriteData
        else if (_writeSpecificFieldAccessParams.getWriteData() == null) {
            throw new InvalidUsageException("WriteAccessPasswordWait - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
        }
        // Validate writeAccessParams.Length
        else if (_writeSpecificFieldAccessParams.getWriteDataLength() == 0) {
            throw new InvalidUsageException("WriteAccessPassword - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
        }

        // Same flow as writeTagIDWait, with the access password field code.
        RFIDResults results = ReaderApi.writeField(handle, _tagID, _writeSpecificFieldAccessParams, WRITE_FIELD_CODE.WRITE_FIELD_ACCESSPASSWORD, _antennaInfo);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "WriteAccessPasswordWait", results, true);
        }
    }
    // Recommission Wait Functionality

    public void recommisionWait(String _tagID, RecommisionAccessParams _recommisionAccessParams, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Same tag ID rules as the other Wait forms, followed by a null check on the recommission
        // params.
        if (_tagID == null) {
            throw new InvalidUsageException("RecommisionWait - tagID", "ERROR_PARAMETER_NULL");
        } else if (_tagID.length() == 0) {
            throw new InvalidUsageException("RecommisionWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        } else if (_tagID.length() % 2 != 0) {
            throw new InvalidUsageException("RecommisionWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }
        // Validate recommisionAccessParams
        else if (_recommisionAccessParams == null) {
            throw new InvalidUsageException("RecommisionWait - recommisionAccessParams", "ERROR_PARAMETER_NULL");
        }

        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_RECOMMISSION;
        accessOperationParams.recommisionParams = _recommisionAccessParams;

        // Both prefilter flags are fixed to false, and no overload of this method accepts them.
        RFIDResults results = ReaderApi.execute(handle, _tagID, accessOperationParams, null, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,false,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "RecommisionWait", results, true);
        }        
    }

    //Recommission Event Functionality
    public void recommisionEvent(RecommisionAccessParams _recommisionAccessParams, AccessFilter _accessFilter, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
        // Validate recommisionAccessParams
        if (_recommisionAccessParams == null) {
            throw new InvalidUsageException("RecommisionEvent - recommisionAccessParams", "ERROR_PARAMETER_NULL");
        }
        // Only the params object is checked before the filtered recommission is sent.
        AccessOperationParams accessOperationParams = new AccessOperationParams();
        accessOperationParams.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_RECOMMISSION;
        accessOperationParams.recommisionParams = _recommisionAccessParams;
        RFIDResults results = ReaderApi.execute(handle, "", accessOperationParams, _accessFilter, _antennaInfo, null, null, null, this.libParams.getParams(), extendedTiming,false,false);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "RecommisionEvent", results, true);
        }
    }

    /**
     * Both arrays go to ReaderApi.getAccessResults without any check. The method returns nothing,
     * so counts can only come back through those arrays.
     */
    public void getLastAccessResult(int[] _successCount, int[] _failureCount) throws InvalidUsageException, OperationFailureException {
        RFIDResults results = ReaderApi.getAccessResults(handle, _successCount, _failureCount);
        if (RFIDResults.RFID_API_SUCCESS != results) {
            ResultChecker.check(handle, "GetLastAccessResult", results, true);
        }
    }

    /**
     * Groups access operations that performSequence runs together. add and delete call ReaderApi
     * first and then update the local list, keeping each Operation's operationIndex equal to its
     * position in that list.
     */
    public class Sequence {
        /**
         * This handle belongs to the Sequence and is separate from TagAccess.handle. Every
         * ReaderApi call inside Sequence uses it, and it is not assigned in this class.
         */
        int handle;
        /**
         * Written once by the TagAccess constructor and forwarded to execute by both
         * performSequence forms.
         */
        boolean extendedTiming;
        /**
         * Raw list of Operation objects in insertion order; after every add and delete, each
         * element's position equals its operationIndex.
         */
        private ArrayList operations = new ArrayList();
        /**
         * For OperationSequence this is the same object as TagAccess.this, which the
         * performSequence methods use to read libParams.
         */
        TagAccess tagAccess;

        public Sequence(TagAccess tagAccess) {
            this.tagAccess = tagAccess;
        }

        /**
         * Package entry point that runs initSequence.
         */
        void initialize() throws InvalidUsageException, OperationFailureException {
            initSequence();
        }

        private void initSequence() throws InvalidUsageException, OperationFailureException {
            // RFID_ACCESS_SEQUENCE_IN_USE is treated like success, so initializing while a
            // sequence is already in use reports nothing.
            RFIDResults results = ReaderApi.initAccessSequence(handle);
            if ((RFIDResults.RFID_API_SUCCESS != results && RFIDResults.RFID_ACCESS_SEQUENCE_IN_USE != results)) {
                ResultChecker.check(handle, "InitSequence", results, true);
            }
        }

        public void performSequence() throws InvalidUsageException, OperationFailureException {
            // No operation code or parameters are set; isSequence marks the call as a sequence
            // run, with an empty tag ID and no filter, antenna, trigger, result holder or context.
            AccessOperationParams accessOperationParams = new AccessOperationParams();
            accessOperationParams.isSequence = true;
            RFIDResults results = ReaderApi.execute(handle, "", accessOperationParams, null, null, null, null, null, TagAccess.this.libParams.getParams(), extendedTiming,false,false);
            if (RFIDResults.RFID_API_SUCCESS != results) {
                ResultChecker.check(handle, "PerformSequence", results, true);
            }
        }

        /**
         * Same as the no-argument form but forwards filter, antenna and trigger settings, passed
         * in execute's order: filter, antenna, trigger.
         */
        public void performSequence(AccessFilter _accessFilterInfo, TriggerInfo _triggerInfo, AntennaInfo _antennaInfo) throws InvalidUsageException, OperationFailureException {
            AccessOperationParams accessOperationParams = new AccessOperationParams();
            accessOperationParams.isSequence = true;
            RFIDResults results = ReaderApi.execute(handle, "", accessOperationParams, _accessFilterInfo, _antennaInfo, _triggerInfo, null, null, TagAccess.this.libParams.getParams(), extendedTiming,false,false);
            if (RFIDResults.RFID_API_SUCCESS != results) {
                ResultChecker.check(handle, "PerformSequence", results, true);
            }
        }

        public void stopSequence() throws InvalidUsageException, OperationFailureException {
            // The reader call comes first; if its result check throws, the local list keeps its
            // operations.
            RFIDResults results = ReaderApi.stopAccessSequence(handle);
            if (RFIDResults.RFID_API_SUCCESS != results) {
                ResultChecker.check(handle, "StopSequence", results, true);
            }
            operations.clear();
        }

        public int getLength() {
            return operations.size();
        }

        /**
         * Accepts 0 to size-1. With two queued operations, index 2 or -1 throws
         * ERROR_INDEXOUTOFRANGE. The element comes back as Object because the list is raw, so
         * callers cast it to Operation.
         */
        public Object getOperation(int index) throws InvalidUsageException {
            if (index < 0 || index >= operations.size()) {
                throw new InvalidUsageException("OperationSequence[] : ", "ERROR_INDEXOUTOFRANGE");
            }
            return operations.get(index);
        }

        public void add(Operation operation) throws InvalidUsageException, OperationFailureException {
            // The reader is told first, so if ResultChecker.check throws, the operation is neither
            // indexed nor listed.
            RFIDResults results = ReaderApi.addOperation(handle, operation);
            if (RFIDResults.RFID_API_SUCCESS != results) {
                ResultChecker.check(handle, "Add", results, true);
            }  
            // The new index is the list size before appending: the first add gets 0 and the second
            // gets 1.
            operation.operationIndex = operations.size();
            operations.add(operation);
        }

        public void delete(Operation operation) throws InvalidUsageException, OperationFailureException {
            // The reader receives the operation's current index, which delete and add keep equal
            // to its position in the local list.
            RFIDResults results = ReaderApi.deleteOperation(handle, operation.operationIndex);
            if (RFIDResults.RFID_API_SUCCESS != results) {
                ResultChecker.check(handle, "Delete", results, true);
            }
            // remove(Object) matches by equals, which Operation does not override, so only the
            // same instance is removed; an Operation not in the list leaves the list unchanged.
            operations.remove(operation);
            // Renumbering keeps each index equal to its position. Deleting index 1 from 0,1,2
            // moves the former index 2 to index 1, and the next delete sends that new value.
            for (int i = 0; i < operations.size(); i++) {
                ((Operation) operations.get(i)).operationIndex = i;
            }
        }

        public void deleteAll() throws InvalidUsageException, OperationFailureException {
            // -1 is passed in place of a position for this delete-everything call, and the local
            // list is then emptied to match.
            RFIDResults results = ReaderApi.deleteOperation(handle, -1);
            if (RFIDResults.RFID_API_SUCCESS != results) {
                ResultChecker.check(handle, "DeleteAll", results, true);
            }
            operations.clear();
        }

        /**
         * One queued step, created from a Sequence instance such as OperationSequence. It carries
         * a ready-made parameter object for every kind of operation, and the access operation
         * code, null until setAccessOperationCode is called, selects which kind it is.
         */
        public class Operation {
            /**
             * Written by Sequence.add and renumbered by delete; it stays at the default 0 before
             * the operation is added.
             */
            int operationIndex;

            private ACCESS_OPERATION_CODE accessOperationCode;
            public ReadAccessParams ReadAccessParams = new ReadAccessParams();
            public WriteAccessParams WriteAccessParams = new WriteAccessParams();
            /**
             * Block writes get their own WriteAccessParams instance, so configuring
             * WriteAccessParams does not change this one.
             */
            public WriteAccessParams BlockWriteAccessParams = new WriteAccessParams();
            public LockAccessParams LockAccessParams = new LockAccessParams();
            public KillAccessParams KillAccessParams = new KillAccessParams();
            public BlockEraseAccessParams BlockEraseAccessParams = new BlockEraseAccessParams();
            /**
             * Built through the enclosing TagAccess's NXP member, so an Operation can only be
             * created after the constructor has assigned NXP.
             */
            public NXP.SetEASParams SetEASParams = TagAccess.this.NXP.new SetEASParams();
            public NXP.ReadProtectParams ReadProtectParams = TagAccess.this.NXP.new ReadProtectParams();
            public NXP.ResetReadProtectParams ResetReadProtectParams = TagAccess.this.NXP.new ResetReadProtectParams();
            public NXP.ChangeConfigParams ChangeConfigParams = TagAccess.this.NXP.new ChangeConfigParams();
            public BlockPermalockAccessParams BlockPermaLockAccessParams = new BlockPermalockAccessParams();
            
			// Impinj Access ops
            public Impinj.QTReadAccessParams QTReadAccessParams = TagAccess.this.Impinj.new QTReadAccessParams();
            public Impinj.QTWriteAccessParams QTWriteAccessParams = TagAccess.this.Impinj.new QTWriteAccessParams();
            public RecommisionAccessParams RecommisionAccessParams = new RecommisionAccessParams();

            public ACCESS_OPERATION_CODE getAccessOperationCode() {
                return accessOperationCode;
            }

            public void setAccessOperationCode(ACCESS_OPERATION_CODE accessOperationCode) {
                this.accessOperationCode = accessOperationCode;
            }

            public int getOperationIndex() {
                return operationIndex;
            }
        }
    }

    /**
     * Read parameters stored in bytes. The Count and Offset accessors work in two-byte units,
     * multiplying or dividing by 2, while the Byte accessors read and write the stored bytes
     * directly.
     */
    public class ReadAccessParams {

        private MEMORY_BANK memoryBank;
        private long accessPassword;
        private int byteCount;
        private int byteOffset;

        /**
         * Offset and count are stored as byte values unchanged, unlike setOffset and setCount,
         * which double them. For example, new ReadAccessParams(bank, 4, 8, pw) gives getOffset 2
         * and getCount 4.
         */
        public ReadAccessParams(MEMORY_BANK _memoryBank, int _offset, int _count, long _accessPassword) {
            memoryBank = _memoryBank;
            byteOffset = _offset;
            byteCount = _count;
            accessPassword = _accessPassword;
        }
        

        /**
         * Defaults: EPC bank, zero offset, zero count and zero password.
         */
        public ReadAccessParams() {
            byteOffset = 0;
            accessPassword = 0;
            byteCount = 0;
            memoryBank = MEMORY_BANK.MEMORY_BANK_EPC;
        }

        public MEMORY_BANK getMemoryBank() {
            return memoryBank;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }

        /**
         * Integer division truncates an odd byte count: 7 bytes report a count of 3.
         */
        public int getCount() {
            return byteCount / 2;
        }

        /**
         * setCount(4) stores 8 bytes; doubling overflows int for counts above 1073741823.
         */
        public void setCount(int Count) {
            byteCount = Count * 2;
        }

        /**
         * A byte offset of 5 reports an offset of 2, dropping the odd byte.
         */
        public int getOffset() {
            return (byteOffset / 2);
        }

        /**
         * setOffset(3) stores a byte offset of 6.
         */
        public void setOffset(int Offset) {
            byteOffset = Offset * 2;
        }

        public int getByteCount() {
            return byteCount;
        }

        public void setByteCount(int _byteCount) {
            this.byteCount = _byteCount;
        }

        public int getByteOffset() {
            return byteOffset;
        }

        public void setByteOffset(int byteOffset) {
            this.byteOffset = byteOffset;
        }
    }

    /**
     * Write parameters. writeDataLength is kept separately from the data array and is not updated
     * when the data changes, so callers must set it to match; writeWait reads it as two-byte
     * units.
     */
    public class WriteAccessParams {

        /**
         * Null until set; writeWait, writeEvent and blockWriteEvent reject a null array.
         */
        private byte[] writeData;
        private int byteOffset;
        private int writeDataLength;
        private long accessPassword;
        private MEMORY_BANK memoryBank;
        /**
         * Set to 1 by the no-argument constructor; the five-argument constructor does not set it,
         * leaving 0.
         */
        private int writeRetries;

        /**
         * The offset is stored as a byte value as given; writeRetries is not among the parameters.
         */
        public WriteAccessParams(MEMORY_BANK _memoryBank, int _offset, int _writeDataLength, long _accessPassword, byte[] _writeData) {
            memoryBank = _memoryBank;
            byteOffset = _offset;
            writeDataLength = _writeDataLength;
            accessPassword = _accessPassword;
            writeData = _writeData;
        }

        public WriteAccessParams() {
            this.writeData = null;
            this.byteOffset = 0;
            this.writeDataLength = 0;
            this.accessPassword = 0;
            this.memoryBank = MEMORY_BANK.MEMORY_BANK_EPC;
            this.writeRetries = 1;
        }

        public byte[] getWriteData() {
            return writeData;
        }

        public void setWriteData(String writeData) {
            // Parses the string with ASCIIUtil using the byteArrayTwoNibble and HEX format names
            // and replaces any earlier data. writeDataLength is left as it was, and the result is
            // cast to byte[].
            this.writeData = (byte[]) ASCIIUtil.ParseArrayFromString(writeData, "byteArrayTwoNibble", "HEX");
        }

        public String getStringWriteData() {
            // Formats the stored bytes with the same format names as setWriteData, then converts
            // the returned object with toString.
            return ASCIIUtil.ConvertArrayToString(this.writeData, "byteArrayTwoNibble", "HEX").toString();
        }

        public void setWriteData(byte[] writeData) {
            // Stores the caller's array itself, so later changes to that array change the data
            // this object holds.
            this.writeData = writeData;
        }

        public MEMORY_BANK getMemoryBank() {
            return memoryBank;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }

        /**
         * Same two-byte conversion as ReadAccessParams: a byte offset of 6 reports 3.
         */
        public int getOffset() {
            return byteOffset / 2;
        }

        public void setOffset(int Offset) {
            byteOffset = Offset * 2;
        }

        public int getByteOffset() {
            return byteOffset;
        }

        public void setByteOffset(int byteOffset) {
            this.byteOffset = byteOffset;
        }

        public int getWriteDataLength() {
            return writeDataLength;
        }

        /**
         * Two-byte units for writeWait's size check: with a length of 4, the data array must hold
         * at least 8 bytes.
         */
        public void setWriteDataLength(int writeDataLength) {
            this.writeDataLength = writeDataLength;
        }

        public int getWriteRetries() {
            return writeRetries;
        }

        /**
         * writeWait and blockWriteWait reject values below 1; the Event forms do not check this
         * value.
         */
        public void setWriteRetries(int writeRetries) {
            this.writeRetries = writeRetries;
        }
    }

    /**
     * Parameters for the tag ID, kill password and access password field writes. There is no bank,
     * offset or retry setting, and those writers check only that data is present and
     * writeDataLength is nonzero.
     */
    public class WriteSpecificFieldAccessParams {

        private byte[] writeData;
        private int writeDataLength;
        private long accessPassword;

        /**
         * Keeps the caller's array reference without copying it.
         */
        public WriteSpecificFieldAccessParams(byte[] _writeData, int _writeDataLength, long _accessPassword) {
            writeData = _writeData;
            writeDataLength = _writeDataLength;
            accessPassword = _accessPassword;
        }

        public WriteSpecificFieldAccessParams() {
            this.writeData = null;
            this.writeDataLength = 0;
            this.accessPassword = 0;
        }

        public int getWriteDataLength() {
            return writeDataLength;
        }

        public void setWriteDataLength(int writeDataLength) {
            this.writeDataLength = writeDataLength;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }

        public byte[] getWriteData() {
            return writeData;
        }

        public void setWriteData(byte[] writeData) {
            this.writeData = writeData;
        }
    }

    /**
     * Lock settings: one LOCK_PRIVILEGE per memory field, stored in an array whose positions come
     * from the ordinal field of each LOCK_DATA_FIELD.
     */
    public class LockAccessParams {

        private long accessPassword;
        /**
         * Size of the array built by the no-argument constructor; each of the five index getters
         * must return a value from 0 to 4 for that array.
         */
        private final int memoryFieldCount = 5;
        private LOCK_PRIVILEGE[] lockPrivilege;

        /**
         * Starts every field at LOCK_PRIVILEGE_NONE, so only fields later changed through
         * setLockPrivilege carry another privilege.
         */
        public LockAccessParams() {
            accessPassword = 0;
            lockPrivilege = new LOCK_PRIVILEGE[memoryFieldCount];
            lockPrivilege[getEPCMemoryIndex()] = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
            lockPrivilege[getTIDMemoryIndex()] = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
            lockPrivilege[getKillPasswordMemoryIndex()] = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
            lockPrivilege[getAccessPasswordMemoryIndex()] = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
            lockPrivilege[getUserMemoryIndex()] = LOCK_PRIVILEGE.LOCK_PRIVILEGE_NONE;
        }

        /**
         * Keeps the caller's array without copying it or checking its length; setLockPrivilege
         * then writes into that same array.
         */
        public LockAccessParams(long _accessPassword, LOCK_PRIVILEGE[] _lockPrivilege) {
            accessPassword = _accessPassword;
            lockPrivilege = _lockPrivilege;
        }

        public int getKillPasswordMemoryIndex() {
            // Slot indexes come from the ordinal field of LOCK_DATA_FIELD, read without
            // parentheses; the constructor and setLockPrivilege use only these five getters.
            return LOCK_DATA_FIELD.LOCK_KILL_PASSWORD.ordinal;
        }

        public int getAccessPasswordMemoryIndex() {
            return LOCK_DATA_FIELD.LOCK_ACCESS_PASSWORD.ordinal;
        }

        public int getEPCMemoryIndex() {
            return LOCK_DATA_FIELD.LOCK_EPC_MEMORY.ordinal;
        }

        public int getTIDMemoryIndex() {
            return LOCK_DATA_FIELD.LOCK_TID_MEMORY.ordinal;
        }

        public int getUserMemoryIndex() {
            return LOCK_DATA_FIELD.LOCK_USER_MEMORY.ordinal;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }

        /**
         * Returns the internal array itself, so changes the caller makes to it alter this object.
         */
        public LOCK_PRIVILEGE[] getLockPrivilege() {
            return lockPrivilege;
        }

        /**
         * Maps the field to its slot through the index getters; a value matching none of the five
         * branches, including null, leaves the array unchanged.
         */
        public void setLockPrivilege(LOCK_DATA_FIELD lockDataField, LOCK_PRIVILEGE lockPrivilege) {
            if (lockDataField == LOCK_DATA_FIELD.LOCK_EPC_MEMORY) {
                this.lockPrivilege[getEPCMemoryIndex()] = lockPrivilege;
            } else if (lockDataField == LOCK_DATA_FIELD.LOCK_TID_MEMORY) {
                this.lockPrivilege[getTIDMemoryIndex()] = lockPrivilege;
            } else if (lockDataField == LOCK_DATA_FIELD.LOCK_USER_MEMORY) {
                this.lockPrivilege[getUserMemoryIndex()] = lockPrivilege;
            } else if (lockDataField == LOCK_DATA_FIELD.LOCK_ACCESS_PASSWORD) {
                this.lockPrivilege[getAccessPasswordMemoryIndex()] = lockPrivilege;
            } else if (lockDataField == LOCK_DATA_FIELD.LOCK_KILL_PASSWORD) {
                this.lockPrivilege[getKillPasswordMemoryIndex()] = lockPrivilege;
            }
        }
    }

    /**
     * Holds only the kill password, 0 by default, which killWait and killEvent pass inside
     * accessOperationParams.
     */
    public class KillAccessParams {

        private long killPassword;

        public KillAccessParams(long _killPassword) {
            killPassword = _killPassword;
        }

        public KillAccessParams() {
            killPassword = 0;
        }

        public long getKillPassword() {
            return killPassword;
        }

        public void setKillPassword(long killPassword) {
            this.killPassword = killPassword;
        }
    }

    /**
     * Same byte storage and two-byte-unit accessors as ReadAccessParams, but the default bank is
     * USER rather than EPC.
     */
    public class BlockEraseAccessParams {

        private MEMORY_BANK memoryBank;
        private long accessPassword;
        private int byteCount;
        private int byteOffset;

        /**
         * Offset and count are stored as byte values as given.
         */
        public BlockEraseAccessParams(MEMORY_BANK _memoryBank, int _offset, int _count, long _accessPassword) {
            memoryBank = _memoryBank;
            byteOffset = _offset;
            byteCount = _count;
            accessPassword = _accessPassword;
        }

        public BlockEraseAccessParams() {
            this.memoryBank = MEMORY_BANK.MEMORY_BANK_USER;
            this.accessPassword = 0;
            this.byteCount = 0;
            this.byteOffset = 0;
        }

        public MEMORY_BANK getMemoryBank() {
            return memoryBank;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }

        /**
         * Truncates an odd byte count: 9 bytes report 4.
         */
        public int getCount() {
            return byteCount / 2;
        }

        /**
         * setCount(5) stores 10 bytes.
         */
        public void setCount(int Count) {
            byteCount = Count * 2;
        }

        public int getOffset() {
            return byteOffset / 2;
        }

        /**
         * setOffset(2) stores a byte offset of 4.
         */
        public void setOffset(int Offset) {
            byteOffset = Offset * 2;
        }

        public int getByteCount() {
            return byteCount;
        }

        public void setByteCount(int byteCount) {
            this.byteCount = byteCount;
        }

        public int getByteOffset() {
            return byteOffset;
        }

        public void setByteOffset(int byteOffset) {
            this.byteOffset = byteOffset;
        }
    }

    /**
     * Permalock parameters with the same byte storage and two-byte-unit Offset and Count
     * accessors. The mask array and maskLength are set separately and never compared here.
     */
    public class BlockPermalockAccessParams {

        private boolean readLock;
        private MEMORY_BANK memoryBank;
        private int byteCount;
        private int maskLength;
        private int byteOffset;
        private byte[] mask;
        private long accessPassword;

        /**
         * Stores offset and count as byte values and keeps the caller's mask array reference.
         */
        public BlockPermalockAccessParams(MEMORY_BANK _memoryBank, boolean _readLock, int _offset, int _count, long _accessPassword, int _maskLength, byte[] _mask) {
            memoryBank = _memoryBank;
            readLock = _readLock;
            byteOffset = _offset;
            byteCount = _count;
            accessPassword = _accessPassword;
            maskLength = _maskLength;
            mask = _mask;
        }

        /**
         * Defaults: EPC bank, readLock false, zero offset, count and mask length, no mask and
         * password 0.
         */
        public BlockPermalockAccessParams() {
            this.readLock = false;
            this.memoryBank = MEMORY_BANK.MEMORY_BANK_EPC;
            this.byteCount = 0;
            this.maskLength = 0;
            this.byteOffset = 0;
            this.mask = null;
            this.accessPassword = 0;
        }

        public MEMORY_BANK getMemoryBank() {
            return memoryBank;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public boolean getReadLock() {
            return readLock;
        }

        public void setReadLock(boolean readLock) {
            this.readLock = readLock;
        }

        public int getOffset() {
            return byteOffset / 2;
        }

        public void setOffset(int Offset) {
            byteOffset = Offset * 2;
        }

        public int getCount() {
            return byteCount / 2;
        }

        /**
         * setCount(2) stores 4 bytes; getCount on 5 stored bytes reports 2.
         */
        public void setCount(int Count) {
            byteCount = Count * 2;
        }

        public int getByteOffset() {
            return byteOffset;
        }

        public void setByteOffset(int byteOffset) {
            this.byteOffset = byteOffset;
        }

        public int getByteCount() {
            return byteCount;
        }

        public void setByteCount(int byteCount) {
            this.byteCount = byteCount;
        }

        public long getAccessPassword() {
            return accessPassword;
        }

        public void setAccessPassword(long accessPassword) {
            this.accessPassword = accessPassword;
        }

        public int getMaskLength() {
            return maskLength;
        }

        public void setMaskLength(int maskLength) {
            this.maskLength = maskLength;
        }

        public byte[] getMask() {
            return mask;
        }

        /**
         * Stores the array reference only; maskLength is not updated to match.
         */
        public void setMask(byte[] mask) {
            this.mask = mask;
        }
    }

    /**
     * Recommission parameters: a kill password and an opcode, defaulting to 0 and
     * RecommisionOpCode.NONE.
     */
    public class RecommisionAccessParams {

        private RecommisionOpCode opCode;
        private long killPassword;        

        /**
         * Argument order is password first, opcode second.
         */
        public RecommisionAccessParams(long _killPassword, RecommisionOpCode _opCode) {
            this.killPassword = _killPassword;
            this.opCode = _opCode;
        }

        public RecommisionAccessParams() {
            this.opCode = RecommisionOpCode.NONE;
            this.killPassword = 0;            
        }

        public long getKillPassword() {
            return killPassword;
        }

        public void setKillPassword(long killPassword) {
            this.killPassword = killPassword;
        }

        public RecommisionOpCode getOpCode() {
            return opCode;
        }

        public void setOpCode(RecommisionOpCode opCode) {
            this.opCode = opCode;
        }
    }

    /**
     * Named like its own type; inside this class, expressions such as NXP.extendedTiming or
     * NXP.new resolve to this field rather than the type, because a variable in scope takes
     * precedence over a type of the same name.
     */
    public NXP NXP;
    /**
     * Created in the constructor and given the library parameters by init through setFilter.
     */
    public Impinj Impinj;
    /**
     * Initialized before the constructor body runs, so the constructor can already write its
     * extendedTiming. The this passed in is the same object the inner Sequence also reaches as
     * TagAccess.this.
     */
    public Sequence OperationSequence = new Sequence(this);
}
