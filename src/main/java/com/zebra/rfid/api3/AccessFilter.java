package com.zebra.rfid.api3;

/**
 * <h1>Access Filter</h1>
 * <p>This class provides one or two tag patterns to apply
 * to the tag Access Operations sent to the reader.</p>
 * <p>This class provides an optional RSSI filter that is applied to tags
 * targeted for Access operation.</p>
 * <p>This class also defines the tag pattern match type to A, B or A AND B</p>
 */
public class AccessFilter
{
	/**
	 * Tag Pattern A to be used in the Access Operation
	 */
	public TagPatternBase TagPatternA;
	/**
	 * Tag Pattern B to be used in the Access Operation
	 */
	public TagPatternBase TagPatternB;
	private FILTER_MATCH_PATTERN matchPattern;
	/**
	 * This flag alone says whether RssiRangeFilter applies, because the range object always
	 * exists.
	 */
	private boolean rssiFilterUsed;
    /** 
     * Optional RSSI range filter Access operation
     * **/
	public RssiRange RssiRangeFilter;
	/**
	 * Get the filter Pattern for match
	 */
	public FILTER_MATCH_PATTERN getAccessFilterMatchPattern(){
		return matchPattern;
	}
	/**
	 * Set the filter Pattern for match
	 * @param accessFilterMatchPattern
	 */
	public void setAccessFilterMatchPattern(FILTER_MATCH_PATTERN accessFilterMatchPattern){
         this.matchPattern = accessFilterMatchPattern;
	}
	
	
	/**
	 * Defaults are two empty patterns, match pattern A, and the RSSI filter switched off with an
	 * empty range object.
	 */
	public AccessFilter(){
		TagPatternA = new TagPatternBase();
		TagPatternB = new TagPatternBase();
		matchPattern = FILTER_MATCH_PATTERN.A;
		rssiFilterUsed = false;
		RssiRangeFilter = new RssiRange();
	}
	
	/**
	 * Check if RSSI filter is used or not
	 * @return True if RSSI filter used else false
	 */
	public boolean isRSSIRangeFilterUsed(){
		return rssiFilterUsed;
	}
	/**
	 * Specify on whether RSSI filter is used or not
	 * @param useRSSIRangeFilter
	 * Set it to true if using RSSI filter else false
	 */
	public void setRSSIRangeFilter(boolean useRSSIRangeFilter){
		this.rssiFilterUsed = useRSSIRangeFilter;
	}
}
