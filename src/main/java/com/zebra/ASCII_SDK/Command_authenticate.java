/*
 * Holds the parameters of the authenticate command and converts them to and from command text. Two
 * nested parameter objects are written right after the name. Each of the command's own parameters
 * is written only once a setter or FromString has marked it in the presence map. Password goes out
 * in hexadecimal, MsgData as raw text, numbers in decimal, and flags as bare names when true.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "authenticate". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_authenticate extends Command {
	public static final String commandName = "authenticate";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_AUTHENTICATE;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
			
	/**
	 * ToString leaves out a null nested object; FromString always replaces both with fresh
	 * objects.
	 */
	public Param_ReportConfig ReportConfig;
	public Param_AccessConfig AccessConfig;
	
	/**
	 * Key spellings, including the all-lowercase "csi", must match those in the setters, ToString
	 * and FromString exactly. Otherwise presence.get returns null and ToString fails on unboxing.
	 */
	public Command_authenticate() {
		presence.put("Password", false) ;
		presence.put("MsgData", false) ;
		presence.put("MsgLen", false) ;
		presence.put("csi", false) ;
		presence.put("IncrespLen", false) ;
		presence.put("ExcrespLen", false) ;
		presence.put("RespLength", false) ;
		presence.put("SentResp", false) ;
		presence.put("StoreResp", false) ;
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
	
	// Property MsgData (String)
	private String msgData ;

	public String getMsgData(){
		return this.msgData;
	}
	
	/**
	 * A null value is marked but not written, while an empty string is written as the node name
	 * with nothing after it.
	 */
	public void setMsgData(String value){
		this.presence.put("MsgData", true) ;
		this.msgData = value;
	}
	
	// Property MsgLen (int)
	private int msgLen ;

	public int getMsgLen(){
		return this.msgLen;
	}
	
	public void setMsgLen(int value){
		this.presence.put("MsgLen", true) ;
		this.msgLen = value;
	}
	
	// Property csi (short)
	private short csi ;

	public short getcsi(){
		return this.csi;
	}
	
	/**
	 * The accessors keep the key's lowercase spelling: getcsi and setcsi.
	 */
	public void setcsi(short value){
		this.presence.put("csi", true) ;
		this.csi = value;
	}
	
	// Property IncrespLen (boolean)
	private boolean increspLen ;

	public boolean getIncrespLen(){
		return this.increspLen;
	}
	
	/**
	 * IncrespLen and ExcrespLen are independent of each other; if both are true, ToString writes
	 * both.
	 */
	public void setIncrespLen(boolean value){
		this.presence.put("IncrespLen", true) ;
		this.increspLen = value;
	}
	
	// Property ExcrespLen (boolean)
	private boolean excrespLen ;

	public boolean getExcrespLen(){
		return this.excrespLen;
	}
	
	public void setExcrespLen(boolean value){
		this.presence.put("ExcrespLen", true) ;
		this.excrespLen = value;
	}
	
	// Property RespLength (int)
	private int respLength ;

	public int getRespLength(){
		return this.respLength;
	}
	
	public void setRespLength(int value){
		this.presence.put("RespLength", true) ;
		this.respLength = value;
	}
	
	// Property SentResp (boolean)
	private boolean sentResp ;

	public boolean getSentResp(){
		return this.sentResp;
	}
	
	public void setSentResp(boolean value){
		this.presence.put("SentResp", true) ;
		this.sentResp = value;
	}
	
	// Property StoreResp (boolean)
	private boolean storeResp ;

	public boolean getStoreResp(){
		return this.storeResp;
	}
	
	public void setStoreResp(boolean value){
		this.presence.put("StoreResp", true) ;
		this.storeResp = value;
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
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// Locale.ENGLISH makes names such as "IncrespLen" lowercase identically under every
		// default locale.
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		if(ReportConfig != null)
			lSBldr.append(ReportConfig.ToString());
		
		if(AccessConfig != null)
			lSBldr.append(AccessConfig.ToString());
		
		if(presence.get("Password")){
			lSBldr.append(" " + ".Password".toLowerCase(Locale.ENGLISH)+" ");
			// %02X gives uppercase hexadecimal of at least two digits: 10 becomes "0A" and 300
			// becomes "12C". FromString reads it with the "Hex" format.
			lSBldr.append(String.format("%02X", this.password));
		}
		
		if(presence.get("MsgData") && this.msgData != null){
			lSBldr.append(" " + ".MsgData".toLowerCase(Locale.ENGLISH)+" ");
			// The text is appended unchanged. FromString splits its input at each "." and drops
			// the text after the first ",", so any such characters inside MsgData are cut apart
			// before node values are looked up.
			lSBldr.append(this.msgData);
		}
		
		// The node is written whenever marked, so a zero length set through setMsgLen still
		// appears as " .msglen 0".
		if(presence.get("MsgLen")){
			lSBldr.append(" " + ".MsgLen".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.msgLen);
		}
		
		if(presence.get("csi")){
			lSBldr.append(" " + ".csi".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.csi);
		}
		
		if(presence.get("IncrespLen") && this.increspLen)
			lSBldr.append(" " + ".IncrespLen".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcrespLen") && this.excrespLen)
			lSBldr.append(" " + ".ExcrespLen".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("RespLength")){
			lSBldr.append(" " + ".RespLength".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.respLength);
		}
		
		if(presence.get("SentResp") && this.sentResp)
			lSBldr.append(" " + ".SentResp".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("StoreResp") && this.storeResp)
			lSBldr.append(" " + ".StoreResp".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("CriteriaIndex")){
			lSBldr.append(" " + ".CriteriaIndex".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.criteriaIndex);
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		ReportConfig = new Param_ReportConfig();
		// The nested objects parse the whole input, while the nodes below use only the text before
		// the first comma.
		ReportConfig.FromString(pSParam);
		
		AccessConfig = new Param_AccessConfig();
		AccessConfig.FromString(pSParam);
		
		String lSVal;
		// getting Password param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Password");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.password = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "Hex");
			presence.put("Password", true) ;
		}
		
		// getting MsgData param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "MsgData");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// The value is stored as the raw node text, with no conversion.
			this.msgData = lSVal;
			presence.put("MsgData", true) ;
		}
		
		// getting MsgLen param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "MsgLen");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// The value is parsed as a decimal int; absent or blank input leaves the earlier value
			// and its mark.
			this.msgLen = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("MsgLen", true) ;
		}
		
		// getting csi param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "csi");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// The cast narrows the parsed value to short.
			this.csi = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("csi", true) ;
		}
		
		// getting IncrespLen Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncrespLen")){
			// A present flag sets both the field and its mark. An absent flag clears only the
			// field, which ToString then omits.
			presence.put("IncrespLen", true);
			this.increspLen = true;
		}else{
			this.increspLen = false;
		}
		
		// getting ExcrespLen Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcrespLen")){
			presence.put("ExcrespLen", true);
			this.excrespLen = true;
		}else{
			this.excrespLen = false;
		}
		
		// getting RespLength param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "RespLength");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.respLength = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("RespLength", true) ;
		}
		
		// getting SentResp Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "SentResp")){
			presence.put("SentResp", true);
			this.sentResp = true;
		}else{
			this.sentResp = false;
		}
		
		// getting StoreResp Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "StoreResp")){
			presence.put("StoreResp", true);
			this.storeResp = true;
		}else{
			this.storeResp = false;
		}
		
		// getting CriteriaIndex param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "CriteriaIndex");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// This is the last node read. CriteriaIndex is narrowed to short like csi, and both
			// are written back in decimal.
			this.criteriaIndex = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("CriteriaIndex", true) ;
		}
		
	}
}
