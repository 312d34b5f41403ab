/*
 * Converts an array of Param_SelectRecord objects to the set-select-records command text and back.
 * ToString writes a marker before each record's own text, and FromString cuts the input at those
 * markers, giving each piece to a new record's parser.
 */
package com.zebra.ASCII_SDK;

import java.util.ArrayList;
import java.util.Locale;

/**
 * ASCII command "setselectrecords". Each record is written as " .selectrecord" followed by its
 * own parameters, so records that repeat parameter names can be told apart.
 */
public class Command_SetSelectRecords extends Command {
	public static final String commandName = "SetSelectRecords";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETSELECTRECORDS;
	}

	/**
	 * Null means no records. Null slots are skipped, so a one-element array holding null sends
	 * the command with no record, which clears all records.
	 */
	public Param_SelectRecord[] SelectRecord;

	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();

		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));

		if(SelectRecord != null){
			for (Param_SelectRecord lRecord : SelectRecord){
				if(lRecord != null){
					// The leading space matters, because the split pattern in FromString matches
					// the marker only when whitespace comes before it.
					lSBldr.append(" " + ".SelectRecord".toLowerCase(Locale.ENGLISH));
					lSBldr.append(lRecord.ToString());
				}
			}
		}

		return lSBldr.toString();
	}

	/**
	 * Rebuilds the records from the text before the first comma; SelectRecord becomes null when
	 * the text holds none.
	 */
	@Override
	public void FromString(String pSParam){

		String[] lSArraySplit = pSParam.split(",");
		// The match is case-insensitive, and the lookahead needs whitespace or the end after the
		// marker without consuming it, so ".selectrecords" is not a cut point. For
		// "setselectrecords .selectrecord .p 1 .selectrecord .q 2" the pieces are
		// "setselectrecords", " .p 1" and " .q 2", and the loop skips piece 0, which is the
		// command name. Limit -1 keeps a trailing empty piece, so a bare marker at the end yields
		// a record parsed from "".
		String[] lSRecords = lSArraySplit[0].split("(?i)\\s\\.selectrecord(?=\\s|$)", -1);

		ArrayList<Param_SelectRecord> lRecords = new ArrayList<Param_SelectRecord>();
		for (int i = 1; i < lSRecords.length; i++){
			Param_SelectRecord lRecord = new Param_SelectRecord();
			lRecord.FromString(lSRecords[i]);
			lRecords.add(lRecord);
		}
		SelectRecord = lRecords.isEmpty() ? null : lRecords.toArray(new Param_SelectRecord[lRecords.size()]);
	}
}
