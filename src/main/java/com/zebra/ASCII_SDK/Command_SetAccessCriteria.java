/*
 * Converts the setaccesscriteria command to and from text as a list of access filter records, with
 * Param_Accesscriteria handling each record's own parameters. ToString writes a marker before
 * every non-null record, and FromString splits on those markers to rebuild one record per marker.
 */
package com.zebra.ASCII_SDK;

import java.util.ArrayList;
import java.util.Locale;

/**
 * ASCII command "setaccesscriteria". Each criteria record is written as " .accessfilterrecord"
 * followed by its own parameters, so records that repeat parameter names can be told apart.
 */
public class Command_SetAccessCriteria extends Command {
	public static final String commandName = "SetAccessCriteria";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETACCESSCRITERIA;
	}

	/**
	 * Null means no records. Null slots are skipped; ACE fills only the first of four slots.
	 */
	public Param_Accesscriteria[] AccessFilterRecord;

	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();

		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));

		if(AccessFilterRecord != null){
			for (Param_Accesscriteria lRecord : AccessFilterRecord){
				if(lRecord != null){
					lSBldr.append(" " + ".AccessFilterRecord".toLowerCase(Locale.ENGLISH));
					lSBldr.append(lRecord.ToString());
				}
			}
		}

		return lSBldr.toString();
	}

	/**
	 * Rebuilds the records from the text before the first comma; AccessFilterRecord becomes null when
	 * the text holds none.
	 */
	@Override
	public void FromString(String pSParam){

		String[] lSArraySplit = pSParam.split(",");
		// Splits case-insensitively on whitespace followed by the marker; the lookahead stops
		// longer words from matching, and limit -1 keeps a trailing empty piece so a marker at the
		// end still yields a record.
		String[] lSRecords = lSArraySplit[0].split("(?i)\\s\\.accessfilterrecord(?=\\s|$)", -1);

		ArrayList<Param_Accesscriteria> lRecords = new ArrayList<Param_Accesscriteria>();
		// Piece 0 is the command name, so it is skipped; since null slots are never written, a
		// four-slot array holding one record reads back as a one-element array.
		for (int i = 1; i < lSRecords.length; i++){
			Param_Accesscriteria lRecord = new Param_Accesscriteria();
			lRecord.FromString(lSRecords[i]);
			lRecords.add(lRecord);
		}
		AccessFilterRecord = lRecords.isEmpty() ? null : lRecords.toArray(new Param_Accesscriteria[lRecords.size()]);
	}
}
