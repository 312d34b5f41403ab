/*
 * Builds and parses the option text for up to two access filters. Each setter stores its value and
 * marks its key present in the presence map. ToString walks a fixed order, first filter1 and then
 * filter2 with the same fields, and emits " .name value" segments or bare " .name" flags only for
 * present entries. FromString reads the dot-separated nodes of a reply back into the same fields
 * and marks each one found as present. Both methods share the same key strings, so a key must stay
 * identical in the constructor, setters, ToString and FromString.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One access criteria record: up to two filters, each with data and mask as nibble arrays, a bank, a start and a length in words.
 */
public class Param_Accesscriteria {

	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	/**
	 * Seeds all fourteen keys with false. If a key is renamed in only one place, presence.get
	 * returns null and the unboxing in ToString throws NullPointerException.
	 */
	public Param_Accesscriteria() {
		presence.put("filter1data", false) ;
		presence.put("filter1mask", false) ;
		presence.put("filter1maskbank", false) ;
		presence.put("filter1maskstartpos", false) ;
		presence.put("filter1matchlength", false) ;
		presence.put("filter1domatch", false) ;
		presence.put("filter1nomatch", false) ;
		presence.put("filter2data", false) ;
		presence.put("filter2mask", false) ;
		presence.put("filter2maskbank", false) ;
		presence.put("filter2maskstartpos", false) ;
		presence.put("filter2matchlength", false) ;
		presence.put("filter2domatch", false) ;
		presence.put("filter2nomatch", false) ;
	}
	
	// Property filter1data (byte[])
	private byte[] filter1data ;

	public byte[] getfilter1data(){
		return this.filter1data;
	}
	
	/**
	 * Marks the field present even when the value is null; ToString then skips it because of its
	 * null check.
	 */
	public void setfilter1data(byte[] value){
		this.presence.put("filter1data", true) ;
		this.filter1data = value;
	}
	
	// Property filter1mask (byte[])
	private byte[] filter1mask ;

	public byte[] getfilter1mask(){
		return this.filter1mask;
	}
	
	public void setfilter1mask(byte[] value){
		this.presence.put("filter1mask", true) ;
		this.filter1mask = value;
	}
	
	// Property filter1maskbank (ENUM_MEMORY_BANK)
	private ENUM_MEMORY_BANK filter1maskbank ;

	public ENUM_MEMORY_BANK getfilter1maskbank(){
		return this.filter1maskbank;
	}
	
	/**
	 * Stores the ENUM_MEMORY_BANK constant whose getEnumValue text, for example "epc", is what
	 * ToString writes.
	 */
	public void setfilter1maskbank(ENUM_MEMORY_BANK value){
		this.presence.put("filter1maskbank", true) ;
		this.filter1maskbank = value;
	}
	
	// Property filter1maskstartpos (short)
	private short filter1maskstartpos ;

	public short getfilter1maskstartpos(){
		return this.filter1maskstartpos;
	}
	
	/**
	 * A short primitive cannot be null, so once this setter runs, even with 0, ToString always
	 * emits the field.
	 */
	public void setfilter1maskstartpos(short value){
		this.presence.put("filter1maskstartpos", true) ;
		this.filter1maskstartpos = value;
	}
	
	// Property filter1matchlength (short)
	private short filter1matchlength ;

	public short getfilter1matchlength(){
		return this.filter1matchlength;
	}
	
	public void setfilter1matchlength(short value){
		this.presence.put("filter1matchlength", true) ;
		this.filter1matchlength = value;
	}
	
	// Property filter1domatch (boolean)
	private boolean filter1domatch ;

	public boolean getfilter1domatch(){
		return this.filter1domatch;
	}
	
	/**
	 * domatch and nomatch are independent flags; the code does not stop both from being set, and
	 * ToString emits each one that is true.
	 */
	public void setfilter1domatch(boolean value){
		this.presence.put("filter1domatch", true) ;
		this.filter1domatch = value;
	}
	
	// Property filter1nomatch (boolean)
	private boolean filter1nomatch ;

	public boolean getfilter1nomatch(){
		return this.filter1nomatch;
	}
	
	public void setfilter1nomatch(boolean value){
		this.presence.put("filter1nomatch", true) ;
		this.filter1nomatch = value;
	}
	
	// Property filter2data (byte[])
	private byte[] filter2data ;

	public byte[] getfilter2data(){
		return this.filter2data;
	}
	
	public void setfilter2data(byte[] value){
		this.presence.put("filter2data", true) ;
		this.filter2data = value;
	}
	
	// Property filter2mask (byte[])
	private byte[] filter2mask ;

	public byte[] getfilter2mask(){
		return this.filter2mask;
	}
	
	public void setfilter2mask(byte[] value){
		this.presence.put("filter2mask", true) ;
		this.filter2mask = value;
	}
	
	// Property filter2maskbank (ENUM_MEMORY_BANK)
	private ENUM_MEMORY_BANK filter2maskbank ;

	public ENUM_MEMORY_BANK getfilter2maskbank(){
		return this.filter2maskbank;
	}
	
	public void setfilter2maskbank(ENUM_MEMORY_BANK value){
		this.presence.put("filter2maskbank", true) ;
		this.filter2maskbank = value;
	}
	
	// Property filter2maskstartpos (short)
	private short filter2maskstartpos ;

	public short getfilter2maskstartpos(){
		return this.filter2maskstartpos;
	}
	
	public void setfilter2maskstartpos(short value){
		this.presence.put("filter2maskstartpos", true) ;
		this.filter2maskstartpos = value;
	}
	
	// Property filter2matchlength (short)
	private short filter2matchlength ;

	public short getfilter2matchlength(){
		return this.filter2matchlength;
	}
	
	public void setfilter2matchlength(short value){
		this.presence.put("filter2matchlength", true) ;
		this.filter2matchlength = value;
	}
	
	// Property filter2domatch (boolean)
	private boolean filter2domatch ;

	public boolean getfilter2domatch(){
		return this.filter2domatch;
	}
	
	public void setfilter2domatch(boolean value){
		this.presence.put("filter2domatch", true) ;
		this.filter2domatch = value;
	}
	
	// Property filter2nomatch (boolean)
	private boolean filter2nomatch ;

	public boolean getfilter2nomatch(){
		return this.filter2nomatch;
	}
	
	public void setfilter2nomatch(boolean value){
		this.presence.put("filter2nomatch", true) ;
		this.filter2nomatch = value;
	}
	
	/**
	 * Segments are appended in a fixed order, each starting with a space and written lowercase.
	 * For example, setfilter1maskbank(EPC) with setfilter1maskstartpos((short)2) gives "
	 * .filter1maskbank epc .filter1maskstartpos 2". With nothing set, the result is an empty
	 * string.
	 */
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// Both checks are needed: the presence flag says the setter ran, and the null check drops
		// a null array.
		if(presence.get("filter1data") && this.filter1data != null){
			lSBldr.append(" " + ".filter1data".toLowerCase(Locale.ENGLISH)+" ");
			// The array is rendered by ASCIIUtil in its HEX form.
			lSBldr.append(ASCIIUtil.ConvertArrayToString(this.filter1data, "byteArray", "HEX"));
		}
		
		if(presence.get("filter1mask") && this.filter1mask != null){
			lSBldr.append(" " + ".filter1mask".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(ASCIIUtil.ConvertArrayToString(this.filter1mask, "byteArray", "HEX"));
		}
		
		// A bank marked present but null, for example after FromString met an unrecognised bank
		// name, is silently omitted.
		if(presence.get("filter1maskbank") && this.filter1maskbank != null){
			lSBldr.append(" " + ".filter1maskbank".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.filter1maskbank.getEnumValue());
		}
		
		// There is no value check here: any set start position, including 0 or a negative short,
		// is written.
		if(presence.get("filter1maskstartpos")){
			lSBldr.append(" " + ".filter1maskstartpos".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.filter1maskstartpos);
		}
		
		if(presence.get("filter1matchlength")){
			lSBldr.append(" " + ".filter1matchlength".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.filter1matchlength);
		}
		
		// Flags carry no value: true writes the bare name, and false writes nothing, just as if
		// the flag had never been set.
		if(presence.get("filter1domatch") && this.filter1domatch)
			lSBldr.append(" " + ".filter1domatch".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("filter1nomatch") && this.filter1nomatch)
			lSBldr.append(" " + ".filter1nomatch".toLowerCase(Locale.ENGLISH));
		
		// The filter2 block mirrors filter1 field for field, so the second filter always follows
		// the first in the output.
		if(presence.get("filter2data") && this.filter2data != null){
			lSBldr.append(" " + ".filter2data".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(ASCIIUtil.ConvertArrayToString(this.filter2data, "byteArray", "HEX"));
		}
		
		if(presence.get("filter2mask") && this.filter2mask != null){
			lSBldr.append(" " + ".filter2mask".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(ASCIIUtil.ConvertArrayToString(this.filter2mask, "byteArray", "HEX"));
		}
		
		if(presence.get("filter2maskbank") && this.filter2maskbank != null){
			lSBldr.append(" " + ".filter2maskbank".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.filter2maskbank.getEnumValue());
		}
		
		if(presence.get("filter2maskstartpos")){
			lSBldr.append(" " + ".filter2maskstartpos".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.filter2maskstartpos);
		}
		
		if(presence.get("filter2matchlength")){
			lSBldr.append(" " + ".filter2matchlength".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.filter2matchlength);
		}
		
		if(presence.get("filter2domatch") && this.filter2domatch)
			lSBldr.append(" " + ".filter2domatch".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("filter2nomatch") && this.filter2nomatch)
			lSBldr.append(" " + ".filter2nomatch".toLowerCase(Locale.ENGLISH));
		
		return lSBldr.toString();
	}
	
	/**
	 * Reads fields from a reply. Value fields are updated only when their node is found and not
	 * blank, and otherwise keep whatever they held before. Flag fields are always overwritten with
	 * true or false.
	 */
	public void FromString(String pSParam){
		
		// Everything after the first comma is ignored.
		String[] lSArraySplit = pSParam.split(",");
		// The dot split produces the node list that GetNodeValue and IsNodePresent search by name.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting filter1data param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "filter1data");
		// A missing or blank node leaves both the field and its presence mark unchanged.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.filter1data = (byte[])ASCIIUtil.ParseArrayFromString(lSVal, "byteArray", "HEX");
			presence.put("filter1data", true) ;
		}
		
		// getting filter1mask param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "filter1mask");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.filter1mask = (byte[])ASCIIUtil.ParseArrayFromString(lSVal, "byteArray", "HEX");
			presence.put("filter1mask", true) ;
		}
		
		// getting filter1maskbank param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "filter1maskbank");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// getEnum returns null for any text other than the four bank names, yet presence is
			// still set, so ToString will drop the field.
			this.filter1maskbank = ENUM_MEMORY_BANK.getEnum(lSVal);
			presence.put("filter1maskbank", true) ;
		}
		
		// getting filter1maskstartpos param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "filter1maskstartpos");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// The parsed value is cast to short.
			this.filter1maskstartpos = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("filter1maskstartpos", true) ;
		}
		
		// getting filter1matchlength param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "filter1matchlength");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.filter1matchlength = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("filter1matchlength", true) ;
		}
		
		// getting filter1domatch Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "filter1domatch")){
			presence.put("filter1domatch", true);
			this.filter1domatch = true;
		}else{
			this.filter1domatch = false;
		}
		
		// getting filter1nomatch Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "filter1nomatch")){
			presence.put("filter1nomatch", true);
			this.filter1nomatch = true;
		}else{
			this.filter1nomatch = false;
		}
		
		// getting filter2data param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "filter2data");
		// The filter2 fields are parsed with the same rules as filter1.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.filter2data = (byte[])ASCIIUtil.ParseArrayFromString(lSVal, "byteArray", "HEX");
			presence.put("filter2data", true) ;
		}
		
		// getting filter2mask param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "filter2mask");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.filter2mask = (byte[])ASCIIUtil.ParseArrayFromString(lSVal, "byteArray", "HEX");
			presence.put("filter2mask", true) ;
		}
		
		// getting filter2maskbank param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "filter2maskbank");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.filter2maskbank = ENUM_MEMORY_BANK.getEnum(lSVal);
			presence.put("filter2maskbank", true) ;
		}
		
		// getting filter2maskstartpos param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "filter2maskstartpos");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.filter2maskstartpos = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("filter2maskstartpos", true) ;
		}
		
		// getting filter2matchlength param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "filter2matchlength");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.filter2matchlength = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("filter2matchlength", true) ;
		}
		
		// getting filter2domatch Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "filter2domatch")){
			presence.put("filter2domatch", true);
			this.filter2domatch = true;
		}else{
			this.filter2domatch = false;
		}
		
		// getting filter2nomatch Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "filter2nomatch")){
			presence.put("filter2nomatch", true);
			this.filter2nomatch = true;
		}else{
			this.filter2nomatch = false;
		}
		
	}
}
