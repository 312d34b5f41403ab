/*
 * Holds the options of the untraceable command as ten flags and one epcLen number, and records in
 * presence which of them were set. Setters and FromString mark a key present. ToString then emits
 * a token for each present flag that is also true, and for epcLen whenever it is present, always
 * in one fixed order. FromString reads the flags back from reply text and sets each one to true or
 * false. It only ever adds presence marks and never clears them, so keys marked earlier by a
 * setter stay marked after a parse.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment of the untraceable command: what the tag shows of its EPC, TID and user memory, and its range.
 */
public class Param_UntraceableConfig {

	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	/**
	 * Every key starts absent, so a new object renders to the empty string until a setter or
	 * FromString marks something.
	 */
	public Param_UntraceableConfig() {
		presence.put("assertu", false) ;
		presence.put("showepc", false) ;
		presence.put("hideepc", false) ;
		presence.put("epcLen", false) ;
		presence.put("showtid", false) ;
		presence.put("hidesometid", false) ;
		presence.put("hidealltid", false) ;
		presence.put("showuser", false) ;
		presence.put("hideuser", false) ;
		presence.put("togglerange", false) ;
		presence.put("reducerange", false) ;
	}
	
	// Property assertu (boolean)
	private boolean assertu ;

	public boolean getassertu(){
		return this.assertu;
	}
	
	/**
	 * Marks presence even when value is false, as every setter here does; a false flag still
	 * renders nothing, because ToString needs both presence and a true value.
	 */
	public void setassertu(boolean value){
		this.presence.put("assertu", true) ;
		this.assertu = value;
	}
	
	// Property showepc (boolean)
	private boolean showepc ;

	public boolean getshowepc(){
		return this.showepc;
	}
	
	public void setshowepc(boolean value){
		this.presence.put("showepc", true) ;
		this.showepc = value;
	}
	
	// Property hideepc (boolean)
	private boolean hideepc ;

	public boolean gethideepc(){
		return this.hideepc;
	}
	
	public void sethideepc(boolean value){
		this.presence.put("hideepc", true) ;
		this.hideepc = value;
	}
	
	// Property epcLen (int)
	private int epcLen ;

	public int getepcLen(){
		return this.epcLen;
	}
	
	public void setepcLen(int value){
		this.presence.put("epcLen", true) ;
		this.epcLen = value;
	}
	
	// Property showtid (boolean)
	private boolean showtid ;

	public boolean getshowtid(){
		return this.showtid;
	}
	
	public void setshowtid(boolean value){
		this.presence.put("showtid", true) ;
		this.showtid = value;
	}
	
	// Property hidesometid (boolean)
	private boolean hidesometid ;

	public boolean gethidesometid(){
		return this.hidesometid;
	}
	
	public void sethidesometid(boolean value){
		this.presence.put("hidesometid", true) ;
		this.hidesometid = value;
	}
	
	// Property hidealltid (boolean)
	private boolean hidealltid ;

	public boolean gethidealltid(){
		return this.hidealltid;
	}
	
	public void sethidealltid(boolean value){
		this.presence.put("hidealltid", true) ;
		this.hidealltid = value;
	}
	
	// Property showuser (boolean)
	private boolean showuser ;

	public boolean getshowuser(){
		return this.showuser;
	}
	
	public void setshowuser(boolean value){
		this.presence.put("showuser", true) ;
		this.showuser = value;
	}
	
	// Property hideuser (boolean)
	private boolean hideuser ;

	public boolean gethideuser(){
		return this.hideuser;
	}
	
	public void sethideuser(boolean value){
		this.presence.put("hideuser", true) ;
		this.hideuser = value;
	}
	
	// Property togglerange (boolean)
	private boolean togglerange ;

	public boolean gettogglerange(){
		return this.togglerange;
	}
	
	public void settogglerange(boolean value){
		this.presence.put("togglerange", true) ;
		this.togglerange = value;
	}
	
	// Property reducerange (boolean)
	private boolean reducerange ;

	public boolean getreducerange(){
		return this.reducerange;
	}
	
	public void setreducerange(boolean value){
		this.presence.put("reducerange", true) ;
		this.reducerange = value;
	}
	
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// Each flag adds a leading space and its dotted, lowercased name; for example, assertu and
		// showtid set true with epcLen set to 96 give " .assertu .epclen 96 .showtid".
		if(presence.get("assertu") && this.assertu)
			lSBldr.append(" " + ".assertu".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("showepc") && this.showepc)
			lSBldr.append(" " + ".showepc".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("hideepc") && this.hideepc)
			lSBldr.append(" " + ".hideepc".toLowerCase(Locale.ENGLISH));
		
		// Only presence is tested here, with no check on the value, so an epcLen of 0 set by a
		// setter still prints as " .epclen 0"; the name is lowercased to .epclen.
		if(presence.get("epcLen")){
			lSBldr.append(" " + ".epcLen".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.epcLen);
		}
		
		if(presence.get("showtid") && this.showtid)
			lSBldr.append(" " + ".showtid".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("hidesometid") && this.hidesometid)
			lSBldr.append(" " + ".hidesometid".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("hidealltid") && this.hidealltid)
			lSBldr.append(" " + ".hidealltid".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("showuser") && this.showuser)
			lSBldr.append(" " + ".showuser".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("hideuser") && this.hideuser)
			lSBldr.append(" " + ".hideuser".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("togglerange") && this.togglerange)
			lSBldr.append(" " + ".togglerange".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("reducerange") && this.reducerange)
			lSBldr.append(" " + ".reducerange".toLowerCase(Locale.ENGLISH));
		
		// Returns the empty string when nothing renders, otherwise text that starts with a space.
		return lSBldr.toString();
	}
	
	public void FromString(String pSParam){
		
		// Only the text before the first comma is read, and it is cut at every dot into the nodes
		// searched below; with no comma the whole string is used, and a null argument throws
		// NullPointerException at split.
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting assertu Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "assertu")){
			presence.put("assertu", true);
			this.assertu = true;
		}else{
			// An absent node sets the flag false but leaves its presence mark as it was.
			this.assertu = false;
		}
		
		// getting showepc Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "showepc")){
			presence.put("showepc", true);
			this.showepc = true;
		}else{
			this.showepc = false;
		}
		
		// getting hideepc Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "hideepc")){
			presence.put("hideepc", true);
			this.hideepc = true;
		}else{
			this.hideepc = false;
		}
		
		// getting epcLen param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "epcLen");
		// A blank or missing epcLen value leaves both the old number and its presence mark
		// untouched, unlike the flags, which are always overwritten.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.epcLen = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("epcLen", true) ;
		}
		
		// getting showtid Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "showtid")){
			presence.put("showtid", true);
			this.showtid = true;
		}else{
			this.showtid = false;
		}
		
		// getting hidesometid Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "hidesometid")){
			presence.put("hidesometid", true);
			this.hidesometid = true;
		}else{
			this.hidesometid = false;
		}
		
		// getting hidealltid Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "hidealltid")){
			presence.put("hidealltid", true);
			this.hidealltid = true;
		}else{
			this.hidealltid = false;
		}
		
		// getting showuser Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "showuser")){
			presence.put("showuser", true);
			this.showuser = true;
		}else{
			this.showuser = false;
		}
		
		// getting hideuser Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "hideuser")){
			presence.put("hideuser", true);
			this.hideuser = true;
		}else{
			this.hideuser = false;
		}
		
		// getting togglerange Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "togglerange")){
			presence.put("togglerange", true);
			this.togglerange = true;
		}else{
			this.togglerange = false;
		}
		
		// getting reducerange Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "reducerange")){
			presence.put("reducerange", true);
			this.reducerange = true;
		}else{
			this.reducerange = false;
		}
		
	}
}
