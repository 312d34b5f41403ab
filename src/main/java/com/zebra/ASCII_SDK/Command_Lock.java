/*
 * Models the lock command. It carries optional ReportConfig and AccessConfig objects, a hex
 * password, five ENUM_ACCESS_PERMISSIONS settings (KillPwd, AccessPwd, EpcMem, TidMem and UserMem)
 * and a criteria index. Each optional value pairs a field with a presence entry that starts false
 * in the constructor and becomes true through its setter or FromString. ToString emits the parts
 * in a fixed order, and FromString reads them back, writing permissions through getEnumValue and
 * reading them through getEnum.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "lock". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_Lock extends Command {
	public static final String commandName = "Lock";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_LOCK;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
			
	public Param_ReportConfig ReportConfig;
	public Param_AccessConfig AccessConfig;
	
	/**
	 * The key strings are case-sensitive and must match the ones used by the setters, ToString and
	 * FromString. A mismatch would leave a lookup null or a key that never becomes true.
	 */
	public Command_Lock() {
		presence.put("Password", false) ;
		presence.put("KillPwd", false) ;
		presence.put("AccessPwd", false) ;
		presence.put("EpcMem", false) ;
		presence.put("TidMem", false) ;
		presence.put("UserMem", false) ;
		presence.put("CriteriaIndex", false) ;
	}
	
	// Property Password (long)
	private long password ;

	public long getPassword(){
		return this.password;
	}
	
	/**
	 * Any long is accepted; no range check is made before the value is formatted.
	 */
	public void setPassword(long value){
		this.presence.put("Password", true) ;
		this.password = value;
	}
	
	// Property KillPwd (ENUM_ACCESS_PERMISSIONS)
	private ENUM_ACCESS_PERMISSIONS killPwd ;

	public ENUM_ACCESS_PERMISSIONS getKillPwd(){
		return this.killPwd;
	}
	
	/**
	 * Passing null marks KillPwd present, but ToString skips it because it also requires a
	 * non-null enum.
	 */
	public void setKillPwd(ENUM_ACCESS_PERMISSIONS value){
		this.presence.put("KillPwd", true) ;
		this.killPwd = value;
	}
	
	// Property AccessPwd (ENUM_ACCESS_PERMISSIONS)
	private ENUM_ACCESS_PERMISSIONS accessPwd ;

	public ENUM_ACCESS_PERMISSIONS getAccessPwd(){
		return this.accessPwd;
	}
	
	public void setAccessPwd(ENUM_ACCESS_PERMISSIONS value){
		this.presence.put("AccessPwd", true) ;
		this.accessPwd = value;
	}
	
	// Property EpcMem (ENUM_ACCESS_PERMISSIONS)
	private ENUM_ACCESS_PERMISSIONS epcMem ;

	public ENUM_ACCESS_PERMISSIONS getEpcMem(){
		return this.epcMem;
	}
	
	public void setEpcMem(ENUM_ACCESS_PERMISSIONS value){
		this.presence.put("EpcMem", true) ;
		this.epcMem = value;
	}
	
	// Property TidMem (ENUM_ACCESS_PERMISSIONS)
	private ENUM_ACCESS_PERMISSIONS tidMem ;

	public ENUM_ACCESS_PERMISSIONS getTidMem(){
		return this.tidMem;
	}
	
	public void setTidMem(ENUM_ACCESS_PERMISSIONS value){
		this.presence.put("TidMem", true) ;
		this.tidMem = value;
	}
	
	// Property UserMem (ENUM_ACCESS_PERMISSIONS)
	private ENUM_ACCESS_PERMISSIONS userMem ;

	public ENUM_ACCESS_PERMISSIONS getUserMem(){
		return this.userMem;
	}
	
	public void setUserMem(ENUM_ACCESS_PERMISSIONS value){
		this.presence.put("UserMem", true) ;
		this.userMem = value;
	}
	
	// Property CriteriaIndex (short)
	private short criteriaIndex ;

	public short getCriteriaIndex(){
		return this.criteriaIndex;
	}
	
	/**
	 * CriteriaIndex is a primitive short, so once it is marked it is always written, including 0.
	 */
	public void setCriteriaIndex(short value){
		this.presence.put("CriteriaIndex", true) ;
		this.criteriaIndex = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// The nested configs come first, directly after the command name and before any lock
		// parameters.
		if(ReportConfig != null)
			lSBldr.append(ReportConfig.ToString());
		
		if(AccessConfig != null)
			lSBldr.append(AccessConfig.ToString());
		
		if(presence.get("Password")){
			lSBldr.append(" " + ".Password".toLowerCase(Locale.ENGLISH)+" ");
			// The password is written as uppercase hex with at least two digits: 0x1A gives 1A and
			// 7 gives 07.
			lSBldr.append(String.format("%02X", this.password));
		}
		
		if(presence.get("KillPwd") && this.killPwd != null){
			lSBldr.append(" " + ".KillPwd".toLowerCase(Locale.ENGLISH)+" ");
			// getEnumValue supplies the text written for the permission. FromString must receive
			// that same text for getEnum to map it back.
			lSBldr.append(this.killPwd.getEnumValue());
		}
		
		if(presence.get("AccessPwd") && this.accessPwd != null){
			lSBldr.append(" " + ".AccessPwd".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.accessPwd.getEnumValue());
		}
		
		if(presence.get("EpcMem") && this.epcMem != null){
			lSBldr.append(" " + ".EpcMem".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.epcMem.getEnumValue());
		}
		
		if(presence.get("TidMem") && this.tidMem != null){
			lSBldr.append(" " + ".TidMem".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.tidMem.getEnumValue());
		}
		
		if(presence.get("UserMem") && this.userMem != null){
			lSBldr.append(" " + ".UserMem".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.userMem.getEnumValue());
		}
		
		// Example: with only setPassword(0xAB) and setCriteriaIndex((short)2), the output is "lock
		// .password AB .criteriaindex 2".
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
		
		// Both nested configs are recreated on every parse, which discards any set earlier, and
		// each one receives the whole pSParam.
		ReportConfig = new Param_ReportConfig();
		ReportConfig.FromString(pSParam);
		
		AccessConfig = new Param_AccessConfig();
		AccessConfig.FromString(pSParam);
		
		String lSVal;
		// getting Password param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Password");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// Password is parsed with the "Hex" format argument, the counterpart of the %02X text
			// ToString writes.
			this.password = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "Hex");
			presence.put("Password", true) ;
		}
		
		// getting KillPwd param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "KillPwd");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// Whatever getEnum returns is stored. If it were null, ToString would skip the entry
			// even though presence is true.
			this.killPwd = ENUM_ACCESS_PERMISSIONS.getEnum(lSVal);
			presence.put("KillPwd", true) ;
		}
		
		// getting AccessPwd param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "AccessPwd");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.accessPwd = ENUM_ACCESS_PERMISSIONS.getEnum(lSVal);
			presence.put("AccessPwd", true) ;
		}
		
		// getting EpcMem param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "EpcMem");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.epcMem = ENUM_ACCESS_PERMISSIONS.getEnum(lSVal);
			presence.put("EpcMem", true) ;
		}
		
		// getting TidMem param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "TidMem");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.tidMem = ENUM_ACCESS_PERMISSIONS.getEnum(lSVal);
			presence.put("TidMem", true) ;
		}
		
		// getting UserMem param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "UserMem");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.userMem = ENUM_ACCESS_PERMISSIONS.getEnum(lSVal);
			presence.put("UserMem", true) ;
		}
		
		// getting CriteriaIndex param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "CriteriaIndex");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// CriteriaIndex uses an empty format argument, unlike Password's "Hex", and the result
			// is narrowed to short.
			this.criteriaIndex = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("CriteriaIndex", true) ;
		}
		
	}
}
