/*
 * Models the protocolconfig command as seventeen optional boolean switches. These are EchoOff plus
 * Inc notification flags for batch mode, operation start and stop, battery, operation-end summary,
 * database, radio error, trigger, temperature and power events, with Exc flags only for the last
 * six groups. Every switch keeps a boolean field and a presence entry. ToString writes a switch's
 * dotted, lowercased key, with no value after it, only when the switch is present and true, always
 * in one fixed order. FromString sets each field from whether its key appears in the first comma
 * segment.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "protocolconfig". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_ProtocolConfig extends Command {
	public static final String commandName = "ProtocolConfig";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_PROTOCOLCONFIG;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	/**
	 * Adding a switch needs matching pieces in five places, all spelled identically: a key here, a
	 * field, a setter, a ToString test and a FromString block.
	 */
	public Command_ProtocolConfig() {
		presence.put("EchoOff", false) ;
		presence.put("IncBatchmodeEventNotify", false) ;
		presence.put("IncStartOperationNotify", false) ;
		presence.put("IncStopOperationNotify", false) ;
		presence.put("IncBatteryEventNotify", false) ;
		presence.put("IncOperEndSummaryNotify", false) ;
		presence.put("ExcOperEndSummaryNotify", false) ;
		presence.put("IncDatabaseEventNotify", false) ;
		presence.put("ExcDatabaseEventNotify", false) ;
		presence.put("IncRadioerrorEventNotify", false) ;
		presence.put("ExcRadioerrorEventNotify", false) ;
		// The trigger keys are capitalised differently from the other keys. Map lookups are
		// case-sensitive, so these exact spellings must be reused everywhere.
		presence.put("Inctriggereventnotify", false) ;
		presence.put("Exctriggereventnotify", false) ;
		presence.put("IncTemperatureEventNotify", false) ;
		presence.put("ExcTemperatureEventNotify", false) ;
		presence.put("IncPowerEventNotify", false) ;
		presence.put("ExcPowerEventNotify", false) ;
	}
	
	// Property EchoOff (boolean)
	private boolean echoOff ;

	/**
	 * The getter returns only the stored value. Because presence is private, a caller cannot tell
	 * a false that was set from one never set.
	 */
	public boolean getEchoOff(){
		return this.echoOff;
	}
	
	/**
	 * setEchoOff(false) marks the key present, but ToString still omits it, so false and never-set
	 * produce the same text.
	 */
	public void setEchoOff(boolean value){
		this.presence.put("EchoOff", true) ;
		this.echoOff = value;
	}
	
	// Property IncBatchmodeEventNotify (boolean)
	private boolean incBatchmodeEventNotify ;

	public boolean getIncBatchmodeEventNotify(){
		return this.incBatchmodeEventNotify;
	}
	
	/**
	 * Batch mode has only an Inc switch; this class has no matching Exc key.
	 */
	public void setIncBatchmodeEventNotify(boolean value){
		this.presence.put("IncBatchmodeEventNotify", true) ;
		this.incBatchmodeEventNotify = value;
	}
	
	// Property IncStartOperationNotify (boolean)
	private boolean incStartOperationNotify ;

	public boolean getIncStartOperationNotify(){
		return this.incStartOperationNotify;
	}
	
	/**
	 * Operation start and stop notifications are likewise Inc-only.
	 */
	public void setIncStartOperationNotify(boolean value){
		this.presence.put("IncStartOperationNotify", true) ;
		this.incStartOperationNotify = value;
	}
	
	// Property IncStopOperationNotify (boolean)
	private boolean incStopOperationNotify ;

	public boolean getIncStopOperationNotify(){
		return this.incStopOperationNotify;
	}
	
	public void setIncStopOperationNotify(boolean value){
		this.presence.put("IncStopOperationNotify", true) ;
		this.incStopOperationNotify = value;
	}
	
	// Property IncBatteryEventNotify (boolean)
	private boolean incBatteryEventNotify ;

	public boolean getIncBatteryEventNotify(){
		return this.incBatteryEventNotify;
	}
	
	/**
	 * Battery events have no Exc counterpart either.
	 */
	public void setIncBatteryEventNotify(boolean value){
		this.presence.put("IncBatteryEventNotify", true) ;
		this.incBatteryEventNotify = value;
	}
	
	// Property IncOperEndSummaryNotify (boolean)
	private boolean incOperEndSummaryNotify ;

	public boolean getIncOperEndSummaryNotify(){
		return this.incOperEndSummaryNotify;
	}
	
	public void setIncOperEndSummaryNotify(boolean value){
		this.presence.put("IncOperEndSummaryNotify", true) ;
		this.incOperEndSummaryNotify = value;
	}
	
	// Property ExcOperEndSummaryNotify (boolean)
	private boolean excOperEndSummaryNotify ;

	public boolean getExcOperEndSummaryNotify(){
		return this.excOperEndSummaryNotify;
	}
	
	/**
	 * Nothing links this Exc switch to IncOperEndSummaryNotify. Both can be true, and then both
	 * keys are written.
	 */
	public void setExcOperEndSummaryNotify(boolean value){
		this.presence.put("ExcOperEndSummaryNotify", true) ;
		this.excOperEndSummaryNotify = value;
	}
	
	// Property IncDatabaseEventNotify (boolean)
	private boolean incDatabaseEventNotify ;

	public boolean getIncDatabaseEventNotify(){
		return this.incDatabaseEventNotify;
	}
	
	/**
	 * Database events use separate map entries and separate fields for Inc and Exc, and each is
	 * set independently.
	 */
	public void setIncDatabaseEventNotify(boolean value){
		this.presence.put("IncDatabaseEventNotify", true) ;
		this.incDatabaseEventNotify = value;
	}
	
	// Property ExcDatabaseEventNotify (boolean)
	private boolean excDatabaseEventNotify ;

	public boolean getExcDatabaseEventNotify(){
		return this.excDatabaseEventNotify;
	}
	
	public void setExcDatabaseEventNotify(boolean value){
		this.presence.put("ExcDatabaseEventNotify", true) ;
		this.excDatabaseEventNotify = value;
	}
	
	// Property IncRadioerrorEventNotify (boolean)
	private boolean incRadioerrorEventNotify ;

	public boolean getIncRadioerrorEventNotify(){
		return this.incRadioerrorEventNotify;
	}
	
	/**
	 * Radio error notifications follow the same Inc and Exc pairing as the database and summary
	 * events.
	 */
	public void setIncRadioerrorEventNotify(boolean value){
		this.presence.put("IncRadioerrorEventNotify", true) ;
		this.incRadioerrorEventNotify = value;
	}
	
	// Property ExcRadioerrorEventNotify (boolean)
	private boolean excRadioerrorEventNotify ;

	public boolean getExcRadioerrorEventNotify(){
		return this.excRadioerrorEventNotify;
	}
	
	public void setExcRadioerrorEventNotify(boolean value){
		this.presence.put("ExcRadioerrorEventNotify", true) ;
		this.excRadioerrorEventNotify = value;
	}
	
	// Property Inctriggereventnotify (boolean)
	private boolean inctriggereventnotify ;

	public boolean getInctriggereventnotify(){
		return this.inctriggereventnotify;
	}
	
	/**
	 * These accessors keep the lowercase tail of their key name, unlike the camel-case accessors
	 * around them.
	 */
	public void setInctriggereventnotify(boolean value){
		this.presence.put("Inctriggereventnotify", true) ;
		this.inctriggereventnotify = value;
	}
	
	// Property Exctriggereventnotify (boolean)
	private boolean exctriggereventnotify ;

	public boolean getExctriggereventnotify(){
		return this.exctriggereventnotify;
	}
	
	public void setExctriggereventnotify(boolean value){
		this.presence.put("Exctriggereventnotify", true) ;
		this.exctriggereventnotify = value;
	}
	
	// Property IncTemperatureEventNotify (boolean)
	private boolean incTemperatureEventNotify ;

	public boolean getIncTemperatureEventNotify(){
		return this.incTemperatureEventNotify;
	}
	
	/**
	 * The temperature switches are written as .inctemperatureeventnotify and
	 * .exctemperatureeventnotify after lowercasing.
	 */
	public void setIncTemperatureEventNotify(boolean value){
		this.presence.put("IncTemperatureEventNotify", true) ;
		this.incTemperatureEventNotify = value;
	}
	
	// Property ExcTemperatureEventNotify (boolean)
	private boolean excTemperatureEventNotify ;

	/**
	 * Returns the raw field; right after construction, every getter here returns false.
	 */
	public boolean getExcTemperatureEventNotify(){
		return this.excTemperatureEventNotify;
	}
	
	public void setExcTemperatureEventNotify(boolean value){
		this.presence.put("ExcTemperatureEventNotify", true) ;
		this.excTemperatureEventNotify = value;
	}
	
	// Property IncPowerEventNotify (boolean)
	private boolean incPowerEventNotify ;

	public boolean getIncPowerEventNotify(){
		return this.incPowerEventNotify;
	}
	
	/**
	 * The power switches are the last pair, so when set true they end the output.
	 */
	public void setIncPowerEventNotify(boolean value){
		this.presence.put("IncPowerEventNotify", true) ;
		this.incPowerEventNotify = value;
	}
	
	// Property ExcPowerEventNotify (boolean)
	private boolean excPowerEventNotify ;

	public boolean getExcPowerEventNotify(){
		return this.excPowerEventNotify;
	}
	
	public void setExcPowerEventNotify(boolean value){
		this.presence.put("ExcPowerEventNotify", true) ;
		this.excPowerEventNotify = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// The base text is "protocolconfig", and each enabled switch adds a space followed by its
		// dotted key.
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// Example: setEchoOff(true), setIncPowerEventNotify(true) and
		// setIncBatteryEventNotify(false) give "protocolconfig .echooff .incpowereventnotify".
		// Battery is present but false, so it is skipped.
		if(presence.get("EchoOff") && this.echoOff)
			lSBldr.append(" " + ".EchoOff".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncBatchmodeEventNotify") && this.incBatchmodeEventNotify)
			lSBldr.append(" " + ".IncBatchmodeEventNotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncStartOperationNotify") && this.incStartOperationNotify)
			lSBldr.append(" " + ".IncStartOperationNotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncStopOperationNotify") && this.incStopOperationNotify)
			lSBldr.append(" " + ".IncStopOperationNotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncBatteryEventNotify") && this.incBatteryEventNotify)
			lSBldr.append(" " + ".IncBatteryEventNotify".toLowerCase(Locale.ENGLISH));
		
		// Keys are written in this order whatever order the setters were called in, so
		// IncOperEndSummaryNotify always comes before ExcOperEndSummaryNotify.
		if(presence.get("IncOperEndSummaryNotify") && this.incOperEndSummaryNotify)
			lSBldr.append(" " + ".IncOperEndSummaryNotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcOperEndSummaryNotify") && this.excOperEndSummaryNotify)
			lSBldr.append(" " + ".ExcOperEndSummaryNotify".toLowerCase(Locale.ENGLISH));
		
		// The database and radio error pairs are also written Inc first, then Exc.
		if(presence.get("IncDatabaseEventNotify") && this.incDatabaseEventNotify)
			lSBldr.append(" " + ".IncDatabaseEventNotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcDatabaseEventNotify") && this.excDatabaseEventNotify)
			lSBldr.append(" " + ".ExcDatabaseEventNotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncRadioerrorEventNotify") && this.incRadioerrorEventNotify)
			lSBldr.append(" " + ".IncRadioerrorEventNotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcRadioerrorEventNotify") && this.excRadioerrorEventNotify)
			lSBldr.append(" " + ".ExcRadioerrorEventNotify".toLowerCase(Locale.ENGLISH));
		
		// The key text is lowercased before it is appended, so the trigger keys' odd
		// capitalisation disappears from the output.
		if(presence.get("Inctriggereventnotify") && this.inctriggereventnotify)
			lSBldr.append(" " + ".Inctriggereventnotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("Exctriggereventnotify") && this.exctriggereventnotify)
			lSBldr.append(" " + ".Exctriggereventnotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncTemperatureEventNotify") && this.incTemperatureEventNotify)
			lSBldr.append(" " + ".IncTemperatureEventNotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcTemperatureEventNotify") && this.excTemperatureEventNotify)
			lSBldr.append(" " + ".ExcTemperatureEventNotify".toLowerCase(Locale.ENGLISH));
		
		// When both power switches are on, IncPowerEventNotify is written before
		// ExcPowerEventNotify.
		if(presence.get("IncPowerEventNotify") && this.incPowerEventNotify)
			lSBldr.append(" " + ".IncPowerEventNotify".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcPowerEventNotify") && this.excPowerEventNotify)
			lSBldr.append(" " + ".ExcPowerEventNotify".toLowerCase(Locale.ENGLISH));
		
		// With no switch enabled, the result is just "protocolconfig".
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		// Only lSArraySplit[0], the text before the first comma, is searched, so a switch that
		// appears after a comma is not seen.
		String[] lSArraySplit = pSParam.split(",");
		// IsNodePresent searches these dot-separated segments for each key name.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		// getting EchoOff Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "EchoOff")){
			// Parsing only ever sets presence to true; it never sets it back to false.
			presence.put("EchoOff", true);
			this.echoOff = true;
		}else{
			// An absent switch gets false, which clears any true left by an earlier parse or
			// setter, so ToString then drops it.
			this.echoOff = false;
		}
		
		// getting IncBatchmodeEventNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncBatchmodeEventNotify")){
			presence.put("IncBatchmodeEventNotify", true);
			this.incBatchmodeEventNotify = true;
		}else{
			this.incBatchmodeEventNotify = false;
		}
		
		// getting IncStartOperationNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncStartOperationNotify")){
			// A single FromString call can turn on any combination of switches, including both
			// keys of a pair.
			presence.put("IncStartOperationNotify", true);
			this.incStartOperationNotify = true;
		}else{
			this.incStartOperationNotify = false;
		}
		
		// getting IncStopOperationNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncStopOperationNotify")){
			presence.put("IncStopOperationNotify", true);
			this.incStopOperationNotify = true;
		}else{
			this.incStopOperationNotify = false;
		}
		
		// getting IncBatteryEventNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncBatteryEventNotify")){
			// Battery has only an Inc flag, so its absence simply yields false.
			presence.put("IncBatteryEventNotify", true);
			this.incBatteryEventNotify = true;
		}else{
			this.incBatteryEventNotify = false;
		}
		
		// getting IncOperEndSummaryNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncOperEndSummaryNotify")){
			presence.put("IncOperEndSummaryNotify", true);
			this.incOperEndSummaryNotify = true;
		}else{
			this.incOperEndSummaryNotify = false;
		}
		
		// getting ExcOperEndSummaryNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcOperEndSummaryNotify")){
			// This key is checked independently of IncOperEndSummaryNotify above, so input naming
			// both sets both true.
			presence.put("ExcOperEndSummaryNotify", true);
			this.excOperEndSummaryNotify = true;
		}else{
			this.excOperEndSummaryNotify = false;
		}
		
		// getting IncDatabaseEventNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncDatabaseEventNotify")){
			// The database flags are parsed as two independent presence tests, Inc then Exc.
			presence.put("IncDatabaseEventNotify", true);
			this.incDatabaseEventNotify = true;
		}else{
			this.incDatabaseEventNotify = false;
		}
		
		// getting ExcDatabaseEventNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcDatabaseEventNotify")){
			presence.put("ExcDatabaseEventNotify", true);
			this.excDatabaseEventNotify = true;
		}else{
			this.excDatabaseEventNotify = false;
		}
		
		// getting IncRadioerrorEventNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncRadioerrorEventNotify")){
			presence.put("IncRadioerrorEventNotify", true);
			this.incRadioerrorEventNotify = true;
		}else{
			this.incRadioerrorEventNotify = false;
		}
		
		// getting ExcRadioerrorEventNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcRadioerrorEventNotify")){
			presence.put("ExcRadioerrorEventNotify", true);
			this.excRadioerrorEventNotify = true;
		}else{
			this.excRadioerrorEventNotify = false;
		}
		
		// getting Inctriggereventnotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "Inctriggereventnotify")){
			presence.put("Inctriggereventnotify", true);
			this.inctriggereventnotify = true;
		}else{
			this.inctriggereventnotify = false;
		}
		
		// getting Exctriggereventnotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "Exctriggereventnotify")){
			presence.put("Exctriggereventnotify", true);
			this.exctriggereventnotify = true;
		}else{
			this.exctriggereventnotify = false;
		}
		
		// getting IncTemperatureEventNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncTemperatureEventNotify")){
			// The temperature switches are looked up under their mixed-case names, the same
			// strings seeded in the constructor.
			presence.put("IncTemperatureEventNotify", true);
			this.incTemperatureEventNotify = true;
		}else{
			this.incTemperatureEventNotify = false;
		}
		
		// getting ExcTemperatureEventNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcTemperatureEventNotify")){
			presence.put("ExcTemperatureEventNotify", true);
			this.excTemperatureEventNotify = true;
		}else{
			this.excTemperatureEventNotify = false;
		}
		
		// getting IncPowerEventNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncPowerEventNotify")){
			// The power switches work like the temperature ones: two independent lookups, each
			// resetting its field to false when the key is absent.
			presence.put("IncPowerEventNotify", true);
			this.incPowerEventNotify = true;
		}else{
			this.incPowerEventNotify = false;
		}
		
		// getting ExcPowerEventNotify Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcPowerEventNotify")){
			// This is the last block. After it, every one of the seventeen fields is true or false
			// according to the first comma segment alone.
			presence.put("ExcPowerEventNotify", true);
			this.excPowerEventNotify = true;
		}else{
			this.excPowerEventNotify = false;
		}
		
	}
}
