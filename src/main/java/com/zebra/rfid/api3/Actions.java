package com.zebra.rfid.api3;

/*! @brief Organizes functions to access RFID functions including:
 *         inventory, access operations, and pre-filters.
 *         
 * Actions contains:
 * - #Inventory Object.
 * - #TagAccess Object.
 * - #TagLocationing Object.
 * - #PreFilters Object
 */
public class Actions
{
    /** 
     * Object to control Inventory of Tags.
     * @ingroup Inventory Management
     */
	public Inventory Inventory = new Inventory();
    /** 
     * Object to perform access operations on RFID tags.
     * @ingroup Tag Data Transport
     */
	public TagAccess TagAccess = new TagAccess();
    /** 
     * Object to locate specific RFID tags.
     * @ingroup Tag Data Transport
     */
	public TagLocationing TagLocationing = new TagLocationing();
    /** 
     * Pre-filters to control subsets of tags on which operations are performed.
     * @ingroup Tag Data Transport
     */
	public PreFilters PreFilters = new PreFilters();
	/**
	 * GEN2V2 Access Operation
	 */
	public Gen2v2 gen2v2Access = new Gen2v2();
	
    /**
     * This handle is passed to every ReaderCommands call made here.
     */
    int handle;
    /**
     * This decides which per-entry structures allocateEntries builds: extendedParams with first
     * and last times, or singleTimeInfo.
     */
    boolean extended;
    LibraryParams session;
    OperationContext defaultEntry = new OperationContext();
   
    /**
     * Both buffers are reused across calls and only ever grow; they never shrink.
     */
    OperationContext[] readEntries = null;  // store operation context from reader
    TagData[] tagBuffer = null;             // store tag data to be returned to application
    TagDataArray tagDataArray = new TagDataArray(); // tagDataArray containing the read result and TagData
    // default constructor
    Actions()
    {
    }

    @Override
    protected void finalize()
    {
        releaseResources();
    }

    /** \cond HIDDEN_SYMBOLS */
    void releaseResources()
    {
    	if(defaultEntry != null)
    	{
    	}
    	// The TagAccess context is cleared before its reference is dropped.
    	if(TagAccess != null)
    		TagAccess.clearContext();
    	
    	// After this, the public fields are null, so init and getReadTagsEx throw
    	// NullPointerException.
    	Inventory = null;
    	TagAccess = null;
    	PreFilters = null;
    	gen2v2Access = null;
    	
    	readEntries = null;
    	tagBuffer = null;
    	tagDataArray = null;
    }
    /** \endcond */

    private void allocateTagData(int size)
    {
    	boolean isReAllocated = false;
        // A smaller request reuses the larger array, so its length can exceed the count asked for.
        // For example, after init, asking for 10 keeps all 100 elements.
        if ((tagBuffer == null) || (tagBuffer.length<size))
        {
        	tagBuffer = null; // dereference the array will be gced
        	{
                tagBuffer = new TagData[size];
                isReAllocated = true;
        	}
        }
        // Only a newly created array gets fresh elements; reused elements keep their contents from
        // the previous call.
        if(isReAllocated) // allocate the array element first time.
        {
        	for(int i = 0;i < tagBuffer.length;i++)
            {
                tagBuffer[i] = new TagData();
            }
        }
    }
    void allocateEntries(int count)
    {
    	boolean isReAllocated = false;
        if (readEntries == null)
        {
        	readEntries = new OperationContext[count];
            isReAllocated = true;
        }
        else if (readEntries.length < count)
        {
        	readEntries = null; // dereference the array will be gced
        	{
                readEntries = new OperationContext[count];
                isReAllocated = true;
        	}
        }

        if(isReAllocated) // allocate the array element first time.
        {
            for (int i = 0; i < readEntries.length; i++)
            {
            	readEntries[i] = new OperationContext();
            	readEntries[i].contextInfo = new ContextInfo();
            	readEntries[i].accessInfo = new AccessInfo();
            	// The extended flag is read only when the array is created. Existing entries keep
            	// their shape until a larger count forces reallocation.
            	if(extended)
            	{
                	readEntries[i].accessInfo.extendedParams = new ExtendedParams();
                	readEntries[i].accessInfo.extendedParams.firstTime = new SYSTEMTIME();
                	readEntries[i].accessInfo.extendedParams.lastTime = new SYSTEMTIME();
            	}
            	else
            	{
                	readEntries[i].accessInfo.singleTimeInfo = new SingleTimeInfo();
            	}
            	readEntries[i].timestamp = new SYSTEMTIME();
            	readEntries[i].tagMetrics = new TagMetrics();
            	readEntries[i].readState = new ReadState();
            	readEntries[i].readState.subState = new ReadSubState();
            	readEntries[i].readState.subState.rawTagData = new RawTagData();
            	readEntries[i].readState.subState.tagSecurity = new TagSecurity();
            }
        }
    }

    void init(LibraryParams params, boolean extended)
    {
    	this.extended = extended;           // extended fields are filled or not
        this.session = params;
        TagAccess.init(params);
        // The initial capacity is 100 entries and 100 tag buffers.
        allocateEntries(100);
        allocateTagData(100);
        PreFilters.initFilters();
    }
    /**
     * This API provides extended version of Tag data.
     * @param numberOfTags Number of tags to retrieve.
     * @return TagDataArray Object.
     */
    public TagDataArray getReadTagsEx(int numberOfTags)
    {
    	allocateEntries(numberOfTags);
    	allocateTagData(numberOfTags);
        tagDataArray.readResult = ReaderCommands.getReadTagsEx(handle, readEntries, numberOfTags, extended, tagBuffer);
        // The same tagDataArray and tags array are returned on every call, so the next call
        // overwrites earlier results.
        tagDataArray.tags = tagBuffer;
        return tagDataArray;
    }
    /**
     * Retrieve one or more valid tags from the library.
     * @param numberOfTags Number of tags to retrieve.
     * @return TagData Array.
     */
    public TagData[] getReadTags(int numberOfTags)
    {
    	allocateEntries(numberOfTags);
        // The returned array comes from ReaderCommands, not from tagBuffer.
        return ReaderCommands.getReadTags(handle, readEntries, numberOfTags, extended);
    }

    /**
     * Purge the tag list
     * @return true if successful, false if not
     */
    public boolean purgeTags()
    {
        RFIDResults status = RFIDResults.RFID_API_UNKNOWN_ERROR;
        status = ReaderCommands.purgeTags(handle);
        return (RFIDResults.RFID_API_SUCCESS == status);
    }

    /**
     * Request that the reader return any batched tags
     * @return true if successful, false if not
     */
    public boolean getBatchedTags()
    {
        RFIDResults status = RFIDResults.RFID_API_UNKNOWN_ERROR;
        status = ReaderCommands.getBatchedTags(handle);
        return (RFIDResults.RFID_API_SUCCESS == status);
    }

    /**
     * Perform a reset; a failed reset is reported as an exception.
     * @throws InvalidUsageException InvalidUsageException
     * @throws OperationFailureException OperationFailureException
     */
    public void reset() throws InvalidUsageException, OperationFailureException
    {
        RFIDResults status;
        status = ReaderCommands.reset(handle);
        if(RFIDResults.RFID_API_SUCCESS != status)
            ResultChecker.reportFailure(handle, "Reset", status, true);
    }
}
/* End Actions.java */
