/*
 * Round-trips command objects through the ASCII text protocol and parses reader responses. The
 * tests use roundTrip to pin parameter order, hex versus decimal values, flag-only parameters,
 * nested parameter groups and record arrays. Later tests parse status, tag data, notification and
 * link-profile lines. The ASCIIUtil converters are checked last, including which malformed inputs
 * are rejected with IllegalArgumentException.
 */
package com.zebra.ASCII_SDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

public class ASCIIProtocolTest {

	/** Checks the text, then that the reader's echo of it parses back into the same command. */
	private static Command roundTrip(Command pCommand, String pSExpected) {
		assertEquals(pSExpected, pCommand.ToString());
		// The wire form is the same text followed by a CR LF terminator.
		assertEquals(pSExpected + "\r\n", ASCIIProcessor.getCommandString(pCommand));
		Command lParsed = (Command) ASCIIProcessor.parseResponse(pSExpected);
		assertEquals(pCommand.getClass(), lParsed.getClass());
		// Comparing the printed text again, rather than single fields, checks that every parameter
		// survived the parse.
		assertEquals(pSExpected, lParsed.ToString());
		return lParsed;
	}

	@Test
	public void plainParametersAndHexPassword() {
		Command_readbuffer lCmd = new Command_readbuffer();
		// A password of 10 is printed in hex as 0A, while wordptr, bitcount and criteriaindex stay
		// decimal.
		lCmd.setPassword(10);
		lCmd.setwordptr(2);
		lCmd.setbitcount(16);
		lCmd.setCriteriaIndex((short) 1);
		Command_readbuffer lBack = (Command_readbuffer) roundTrip(lCmd, "readbuffer .password 0A .wordptr 2 .bitcount 16 .criteriaindex 1");
		assertEquals(10, lBack.getPassword());

		Command_SetQueryParams lQuery = new Command_SetQueryParams();
		lQuery.setQuerySession(ENUM_SESSION.SESSION_S2);
		lQuery.setQueryTarget(ENUM_STATE.STATE_B);
		lQuery.setQuerySelect(ENUM_SL_FLAG.SL_FLAG_ASSERTED);
		// The text order (select, session, target) differs from the order the setters were called
		// in, so the command fixes its own order. S2 prints as 2, STATE_B as 1 and
		// SL_FLAG_ASSERTED as 3.
		Command_SetQueryParams lQBack = (Command_SetQueryParams) roundTrip(lQuery, "setqueryparams .queryselect 3 .querysession 2 .querytarget 1");
		assertEquals(ENUM_SESSION.SESSION_S2, lQBack.getQuerySession());
		assertEquals(ENUM_SL_FLAG.SL_FLAG_ASSERTED, lQBack.getQuerySelect());
	}

	@Test
	public void flagsAreWrittenOnlyWhenTrue() {
		Command_SetStopTrigger lStop = new Command_SetStopTrigger();
		lStop.setIgnoreHandHeldTrigger(true);
		lStop.setStopOnHandHeldTrigger(false);
		lStop.setEnableStopOnTimeout(true);
		lStop.setStopTimeout(5000);
		lStop.setenableStopOnAccessCount(true);
		lStop.setStopAccessCount(1);
		// True flags appear as bare names with no value. The false stopOnHandHeldTrigger is left
		// out, and each number follows its own flag.
		Command_SetStopTrigger lBack = (Command_SetStopTrigger) roundTrip(lStop,
				"setstoptrigger .ignorehandheldtrigger .enablestopontimeout .stoptimeout 5000 .enablestoponaccesscount .stopaccesscount 1");
		assertTrue(lBack.getenableStopOnAccessCount());
		// A flag missing from the text parses back as false.
		assertFalse(lBack.getStopOnHandHeldTrigger());
		assertEquals(5000, lBack.getStopTimeout());
	}

	@Test
	public void paramFragmentsAndNibbleArrays() {
		Command_Write lWrite = new Command_Write();
		// AccessConfig is a nested group whose fields print inline before the command's own, so
		// .doselect comes first.
		lWrite.AccessConfig = new Param_AccessConfig();
		lWrite.AccessConfig.setDoSelect(true);
		// 255 prints as FF.
		lWrite.setPassword(255);
		lWrite.setBank(ENUM_MEMORY_BANK.USER);
		lWrite.setOffset((short) 2);
		// The byteArray format keeps one nibble per byte, so "12AB" becomes {1, 2, 0xA, 0xB} and
		// prints back as 12AB.
		lWrite.setData((byte[]) ASCIIUtil.ParseArrayFromString("12AB", "byteArray", "HEX"));
		lWrite.setDoBlockWrite(true);
		lWrite.setCriteriaIndex((short) 1);
		Command_Write lBack = (Command_Write) roundTrip(lWrite,
				"write .doselect .password FF .bank user .offset 2 .data 12AB .doblockwrite .criteriaindex 1");
		assertTrue(lBack.AccessConfig.getDoSelect());
		assertArrayEquals(new byte[] {1, 2, 0xA, 0xB}, lBack.getData());

		Command_untraceable lUntr = new Command_untraceable();
		lUntr.UntraceableConfig = new Param_UntraceableConfig();
		lUntr.UntraceableConfig.sethidealltid(true);
		lUntr.UntraceableConfig.setepcLen(6);
		lUntr.setPassword(255);
		// As with write, the group's fields come first and the command's password comes last.
		roundTrip(lUntr, "untraceable .epclen 6 .hidealltid .password FF");
	}

	@Test
	public void selectRecordsKeepEachRecordAndClearWithANullSlot() {
		Command_SetSelectRecords lCmd = new Command_SetSelectRecords();
		// Three slots with only two filled; the trailing null slot prints nothing and the parse
		// yields exactly two records.
		lCmd.SelectRecord = new Param_SelectRecord[3];
		for (int i = 0; i < 2; i++) {
			Param_SelectRecord lRec = new Param_SelectRecord();
			lRec.setTarget(i == 0 ? ENUM_TARGET.SESSION_S0 : ENUM_TARGET.SL_FLAG);
			lRec.setAction(ENUM_ACTION.INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL);
			lRec.setMaskBank(i == 0 ? ENUM_MEMORY_BANK.EPC : ENUM_MEMORY_BANK.TID);
			lRec.setMaskStartPos((short) (32 - 32 * i));
			lRec.setMatchLength((short) 8);
			// 0xE2 is split into the nibbles E and 2, which print as E2; the second record uses
			// 0xE1.
			lRec.setMatchPattern((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(new byte[] {(byte) (0xE2 - i)}));
			// doTruncate is a flag, so false leaves it out of the text.
			lRec.setDoTruncate(false);
			lCmd.SelectRecord[i] = lRec;
		}
		// Each record is introduced by its own .selectrecord marker, and the parse yields one
		// record per marker.
		Command_SetSelectRecords lBack = (Command_SetSelectRecords) roundTrip(lCmd, "setselectrecords"
				+ " .selectrecord .target 0 .action 4 .maskbank epc .maskstartpos 32 .matchlength 8 .matchpattern E2"
				+ " .selectrecord .target 4 .action 4 .maskbank tid .maskstartpos 0 .matchlength 8 .matchpattern E1");
		assertEquals(2, lBack.SelectRecord.length);
		assertEquals(ENUM_MEMORY_BANK.TID, lBack.SelectRecord[1].getMaskBank());
		assertEquals("E1", ASCIIUtil.ConvertArrayToString(lBack.SelectRecord[1].getMatchPattern(), "byteArray", "HEX"));

		Command_SetSelectRecords lClear = new Command_SetSelectRecords();
		// When the only slot is null, just the command name is printed, and parsing that name
		// gives a null array rather than an empty one.
		lClear.SelectRecord = new Param_SelectRecord[1];
		assertNull(((Command_SetSelectRecords) roundTrip(lClear, "setselectrecords")).SelectRecord);
	}

	@Test
	public void accessCriteriaAndRegulatoryChannelsSurviveTheCommaCut() {
		Command_SetAccessCriteria lCmd = new Command_SetAccessCriteria();
		Param_Accesscriteria lFilter = new Param_Accesscriteria();
		// The format name is given here as "Hex" instead of "HEX" and still produces E2.
		lFilter.setfilter1data((byte[]) ASCIIUtil.ParseArrayFromString("E2", "byteArray", "Hex"));
		// The mask is given already split into nibbles, 0xF and 0xF, and prints as FF.
		lFilter.setfilter1mask(new byte[] {0xF, 0xF});
		lFilter.setfilter1maskbank(ENUM_MEMORY_BANK.EPC);
		lFilter.setfilter1maskstartpos((short) 2);
		lFilter.setfilter1domatch(true);
		// Converting null gives null, so filter2mask stays unset and nothing of filter 2 is
		// printed.
		lFilter.setfilter2mask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(null));
		// Only the first of four filter slots is filled; the null slots print nothing.
		lCmd.AccessFilterRecord = new Param_Accesscriteria[] {lFilter, null, null, null};
		roundTrip(lCmd, "setaccesscriteria .accessfilterrecord .filter1data E2 .filter1mask FF .filter1maskbank epc .filter1maskstartpos 2 .filter1domatch");

		Command_SetRegulatory lReg = new Command_SetRegulatory();
		lReg.setregion("EU");
		lReg.sethoppingon(true);
		// Channels set as comma-separated text print space-separated.
		lReg.setenabledchannels("1,5,9");
		Command_SetRegulatory lBack = (Command_SetRegulatory) roundTrip(lReg, "setregulatory .region EU .hoppingon .enabledchannels 1 5 9");
		// The parsed value may carry extra spaces, so it is trimmed before it is split.
		assertArrayEquals(new String[] {"1", "5", "9"}, lBack.getenabledchannels().trim().split(" "));
	}

	@Test
	public void configQueryNamesTheConfiguration() {
		// Asking for the current config of a set command gives the matching get command,
		// setselectrecords becoming getselectrecords.
		assertEquals("getselectrecords\r\n", ASCIIProcessor.getCommandConfig(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT));
		// A mixed-case name still finds its command.
		assertEquals(COMMAND_TYPE.COMMAND_SETSTARTTRIGGER, ASCIIProcessor.getCommand("SetStartTrigger").getCommandType());
		// An unknown name gives null instead of throwing.
		assertNull(ASCIIProcessor.getCommand("nosuchcommand"));
	}

	@Test
	public void statusTagReportAndNotificationLinesParse() {
		// One input holds CR LF and LF endings, a blank line and a garbage line. Only three
		// messages come back, so blank and unrecognized lines are skipped.
		List<IMsg> lMsgs = ASCIIProcessor.parseResponses("Status:Inventory,Status:Inventory Started in Batch Mode\r\n\r\n"
				+ "TagData:EPCId:E2001234,PC:3000,RSSI:-55,opration:read,operationStatus:ok,memoryBank:epc,memoryBankData:ABCD,"
				+ "opration:write,operationStatus:Tag Memory Locked,wordsOperationSucceeded:2\n"
				+ "Notification:TriggerEvent,TriggerValue:0\ngarbage\n");
		assertEquals(3, lMsgs.size());
		// The status line splits at its first comma: the part before it gives the command and the
		// part after it gives the status text.
		Response_Status lStatus = (Response_Status) lMsgs.get(0);
		assertEquals("Inventory", lStatus.command);
		assertEquals("Inventory Started in Batch Mode", lStatus.Status);

		// Each opration key starts a new access operation inside the one TagData line, so two
		// operations are collected; the status text with spaces is kept whole.
		Response_TagData lTag = (Response_TagData) lMsgs.get(1);
		assertEquals("E2001234", lTag.EPCId);
		assertEquals("-55", lTag.RSSI);
		assertEquals(2, lTag.tagAcessOprations.length);
		assertEquals("ABCD", lTag.tagAcessOprations[0].memoryBankData);
		assertEquals("write", lTag.tagAcessOprations[1].opration);
		assertEquals(2, lTag.tagAcessOprations[1].wordsOperationSucceeded);

		// A notification becomes a generic response, with its first field as the head and the
		// remaining fields as key/value pairs.
		Response_Generic lNote = (Response_Generic) lMsgs.get(2);
		assertEquals("TriggerEvent", lNote.Head);
		assertEquals("0", lNote.Values.get("TriggerValue"));

		// Enum fields parse from their text: M4 gives MV_4, 64/3 gives DR_64_3, and true gives a
		// boolean.
		Response_SupportedLinkProfiles lMode = (Response_SupportedLinkProfiles) ASCIIProcessor.parseResponse(
				"SupportedLinkProfiles:RFModeIndex:3,BDR:640000,M:M4,DivideRatio:64/3,FLM:PR_ASK,SpectralMaskIndicator:DI,EPCHAGTCConformance:true");
		assertEquals(3, lMode.RFModeIndex);
		assertEquals(ENUM_MODULATION.MV_4, lMode.M);
		assertEquals(ENUM_DEVIDE_RATIO.DR_64_3, lMode.DivideRatio);
		assertTrue(lMode.EPCHAGTCConformance);
	}

	@Test
	public void arrayAndValueConversions() {
		assertArrayEquals(new byte[] {0xE, 0x2}, (byte[]) ASCIIUtil.ParseArrayFromString("E2", "byteArray", "HEX"));
		// ConvertArrayToNibbleArray splits each byte high nibble first: 0xE2, 0x0F becomes E, 2,
		// 0, F.
		assertArrayEquals(new byte[] {0xE, 0x2, 0x0, 0xF}, (byte[]) ASCIIUtil.ConvertArrayToNibbleArray(new byte[] {(byte) 0xE2, 0x0F}));
		assertNull(ASCIIUtil.ConvertArrayToNibbleArray(null));
		// byteArrayTwoNibble packs two hex digits into each byte, accepts lowercase and prints
		// uppercase.
		byte[] lBytes = (byte[]) ASCIIUtil.ParseArrayFromString("E2ff", "byteArrayTwoNibble", "HEX");
		assertArrayEquals(new byte[] {(byte) 0xE2, (byte) 0xFF}, lBytes);
		assertEquals("E2FF", ASCIIUtil.ConvertArrayToString(lBytes, "byteArrayTwoNibble", "HEX"));
		// With Hex, "1000" means 0x1000, which is 4096.
		assertEquals(4096L, ASCIIUtil.ParseValueTypeFromString("1000", "long", "Hex"));
		// Surrounding spaces are trimmed before the number is parsed.
		assertEquals((short) 12, ASCIIUtil.ParseValueTypeFromString(" 12 ", "short", ""));
		// Node names match regardless of case (.Y is found by y). The value keeps its inner space
		// and loses the trailing one.
		assertEquals("7 8", ASCIIUtil.GetNodeValue("cmd .x 1 .Y 7 8 ".split("\\."), "y"));
		// Only whole names match, so xy does not find x.
		assertNull(ASCIIUtil.GetNodeValue("cmd .x 1".split("\\."), "xy"));
		assertNull(ENUM_MEMORY_BANK.getEnum("bank9"));

		// These inputs are rejected: a non-hex digit, an odd digit count for two-nibble bytes, and
		// an array type the parser does not know.
		String[][] lBad = {{"E2G", "byteArray"}, {"E2F", "byteArrayTwoNibble"}, {"E2", "intArray"}};
		for (String[] lCase : lBad) {
			try {
				ASCIIUtil.ParseArrayFromString(lCase[0], lCase[1], "HEX");
				fail(lCase[0] + " " + lCase[1]);
			} catch (IllegalArgumentException expected) {
				// NumberFormatException is an IllegalArgumentException too
			}
		}
		try {
			// An unsupported value type also throws IllegalArgumentException.
			ASCIIUtil.ParseValueTypeFromString("12", "float", "");
			fail("unknown type");
		} catch (IllegalArgumentException expected) {
		}
	}
}
