/*
 * Builds and parses the text form of the crypto command. Setters and FromString store a value and
 * mark it in the presence map. ToString writes only marked values, in a fixed order, after the
 * command name and any attached report and access configuration. Because FromString fills the same
 * fields, a parsed command can be written back with ToString. Entries in presence only ever move
 * from false to true; nothing in the class clears them.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "crypto". Optional parameters are written by ToString only
 * once they have been set or parsed.
 */
public class Command_crypto extends Command {
	public static final String commandName = "crypto";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_CRYPTO;
	}
	
	/**
	 * Every key that ToString reads is seeded false in the constructor. presence.get on a missing
	 * key returns null, and unboxing that null in an if throws NullPointerException.
	 */
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
			
	/**
	 * Stays null until assigned or until FromString creates it. ToString skips a null config and
	 * otherwise appends its text directly after the command name, adding no separator itself.
	 */
	public Param_ReportConfig ReportConfig;
	public Param_AccessConfig AccessConfig;
	
	public Command_crypto() {
		presence.put("Password", false) ;
		presence.put("KeyId", false) ;
		presence.put("IncCustom", false) ;
		presence.put("ExcCustom", false) ;
		presence.put("Challenge", false) ;
		presence.put("Profile", false) ;
		presence.put("bc", false) ;
		presence.put("ProtMode", false) ;
		presence.put("Offset", false) ;
		presence.put("CriteriaIndex", false) ;
	}
	
	// Property Password (long)
	private long password ;

	public long getPassword(){
		return this.password;
	}
	
	public void setPassword(long value){
		this.presence.put("Password", true) ;
		this.password = value;
	}
	
	// Property KeyId (int)
	private int keyId ;

	public int getKeyId(){
		return this.keyId;
	}
	
	public void setKeyId(int value){
		this.presence.put("KeyId", true) ;
		this.keyId = value;
	}
	
	// Property IncCustom (boolean)
	private boolean incCustom ;

	public boolean getIncCustom(){
		return this.incCustom;
	}
	
	public void setIncCustom(boolean value){
		this.presence.put("IncCustom", true) ;
		this.incCustom = value;
	}
	
	// Property ExcCustom (boolean)
	private boolean excCustom ;

	public boolean getExcCustom(){
		return this.excCustom;
	}
	
	public void setExcCustom(boolean value){
		this.presence.put("ExcCustom", true) ;
		this.excCustom = value;
	}
	
	// Property Challenge (String)
	private String challenge ;

	public String getChallenge(){
		return this.challenge;
	}
	
	public void setChallenge(String value){
		this.presence.put("Challenge", true) ;
		this.challenge = value;
	}
	
	// Property Profile (int)
	private int profile ;

	public int getProfile(){
		return this.profile;
	}
	
	public void setProfile(int value){
		this.presence.put("Profile", true) ;
		this.profile = value;
	}
	
	// Property bc (int)
	private int bc ;

	public int getbc(){
		return this.bc;
	}
	
	public void setbc(int value){
		this.presence.put("bc", true) ;
		this.bc = value;
	}
	
	// Property ProtMode (int)
	private int protMode ;

	public int getProtMode(){
		return this.protMode;
	}
	
	public void setProtMode(int value){
		this.presence.put("ProtMode", true) ;
		this.protMode = value;
	}
	
	// Property Offset (int)
	private int offset ;

	public int getOffset(){
		return this.offset;
	}
	
	public void setOffset(int value){
		this.presence.put("Offset", true) ;
		this.offset = value;
	}
	
	// Property CriteriaIndex (short)
	private short criteriaIndex ;

	public short getCriteriaIndex(){
		return this.criteriaIndex;
	}
	
	public void setCriteriaIndex(short value){
		this.presence.put("CriteriaIndex", true) ;
		this.criteriaIndex = value;
	}
	
	/**
	 * Each valued parameter is written as a space, the lowercased dotted name, a space and the
	 * value. With only setPassword(255) and setKeyId(3) called and both configs null, the result
	 * is "crypto .password FF .keyid 3".
	 */
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		if(ReportConfig != null)
			lSBldr.append(ReportConfig.ToString());
		
		if(AccessConfig != null)
			lSBldr.append(AccessConfig.ToString());
			
		if(presence.get("Password")){
			lSBldr.append(" " + ".Password".toLowerCase(Locale.ENGLISH)+" ");
			// %02X writes uppercase hexadecimal padded to at least two digits: 10 becomes 0A, 255
			// becomes FF and 0x12345678 stays 12345678.
			lSBldr.append(String.format("%02X", this.password));
		}
		
		if(presence.get("KeyId")){
			lSBldr.append(" " + ".KeyId".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.keyId);
		}
		
		// Flags carry no value and are written only when marked present and true, so
		// setIncCustom(false) leaves the output unchanged.
		if(presence.get("IncCustom") && this.incCustom)
			lSBldr.append(" " + ".IncCustom".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcCustom") && this.excCustom)
			lSBldr.append(" " + ".ExcCustom".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("Challenge")){
			lSBldr.append(" " + ".Challenge".toLowerCase(Locale.ENGLISH)+" ");
			// Appended verbatim with no quoting; a challenge marked present but null is written as
			// the text null.
			lSBldr.append(this.challenge);
		}
		
		if(presence.get("Profile")){
			lSBldr.append(" " + ".Profile".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.profile);
		}
		
		if(presence.get("bc")){
			lSBldr.append(" " + ".bc".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.bc);
		}
		
		if(presence.get("ProtMode")){
			lSBldr.append(" " + ".ProtMode".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.protMode);
		}
		
		if(presence.get("Offset")){
			lSBldr.append(" " + ".Offset".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.offset);
		}
		
		if(presence.get("CriteriaIndex")){
			lSBldr.append(" " + ".CriteriaIndex".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.criteriaIndex);
		}
		
	
		return lSBldr.toString();
	}
	
	/**
	 * Looks for this command's own parameters only in the text before the first comma, split on
	 * dots into nodes. Both config objects receive the whole string.
	 */
	@Override
	public void FromString(String pSParam){
		
		// An input made only of commas makes split return an empty array, so index 0 throws
		// ArrayIndexOutOfBoundsException. An empty input yields one empty element instead.
		String[] lSArraySplit = pSParam.split(",");			
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		// Fresh instances replace any earlier configs, so after FromString both are non-null and
		// always contribute to ToString's output.
		ReportConfig = new Param_ReportConfig();
		ReportConfig.FromString(pSParam);
		
		AccessConfig = new Param_AccessConfig();
		AccessConfig.FromString(pSParam);		
		
		String lSVal;
		// getting Password param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Password");
		// A blank or missing value leaves the field and its presence mark untouched, so values set
		// before the parse survive.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// Parsed with the Hex option, the counterpart of the %02X formatting in ToString; the
			// other numeric fields pass an empty option.
			this.password = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "Hex");
			presence.put("Password", true) ;
		}
		
		// getting KeyId param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "KeyId");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.keyId = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("KeyId", true) ;
		}
		
		// getting IncCustom Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncCustom")){
			presence.put("IncCustom", true);
			this.incCustom = true;
		}else{
			// An absent flag resets the value to false but keeps any earlier presence mark.
			// ToString still omits the flag because it also tests the value.
			this.incCustom = false;
		}
		
		// getting ExcCustom Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcCustom")){
			presence.put("ExcCustom", true);
			this.excCustom = true;
		}else{
			this.excCustom = false;
		}
		
		// getting Challenge param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Challenge");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.challenge = lSVal;
			presence.put("Challenge", true);
		}
		
		// getting Profile param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Profile");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.profile = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("Profile", true) ;
		}
		
		// getting bc param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "bc");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.bc = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("bc", true) ;
		}
		
		// getting ProtMode param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "ProtMode");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.protMode = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("ProtMode", true) ;
		}
		
		// getting Offset param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Offset");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.offset = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("Offset", true) ;
		}
		
		// getting CriteriaIndex param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "CriteriaIndex");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.criteriaIndex = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("CriteriaIndex", true) ;
		}
		
	}
}
