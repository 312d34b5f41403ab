package com.zebra.ASCII_SDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns commands into the text sent to the reader and the reader's reply lines into messages.
 * A reply line is either a command (the reply to a configuration query, in the command's own
 * text) or "Kind:Head,Key:Value,..." where Kind names the response, the optional Head is a first
 * field without a colon and each value runs to the next comma. Kinds: Status (Head = command,
 * Key Status), TagData, TagProximityPercent, AttributeInfo, RegulatoryConfig,
 * SupportedLinkProfiles; any other kind (Notification, Version, Capabilities, ...) gives a
 * Response_Generic. The keys of the typed kinds are their field names, ignoring case.
 */
public class ASCIIProcessor {

	public static final String LINE_END = "\r\n";

	public static String getCommandString(Command pCommand){
		return pCommand.ToString() + LINE_END;
	}

	/**
	 * The query for a command's configuration: "get" and the command name without its "set",
	 * e.g. "getselectrecords" for COMMAND_SETSELECTRECORDS. The reader answers with the command
	 * text of that configuration.
	 */
	public static String getCommandConfig(COMMAND_TYPE pType, CONFIG_TYPE pConfig){
		String lSName = pType.name().substring("COMMAND_".length()).toLowerCase(Locale.ENGLISH);
		if (lSName.startsWith("set"))
			lSName = lSName.substring(3);
		return "get" + lSName + LINE_END;
	}

	/**
	 * A new command for its wire name (any case), or null for an unknown name.
	 */
	public static Command getCommand(String pSName){
		switch (pSName.toLowerCase(Locale.ENGLISH)){
			case "beginaccesssequence":
				return new Command_BeginAccessSequence();
			case "blockerase":
				return new Command_BlockErase();
			case "blockpermalock":
				return new Command_BlockPermaLock();
			case "changeconfig":
				return new Command_ChangeConfig();
			case "connect":
				return new Command_Connect();
			case "endaccesssequence":
				return new Command_EndAccessSequence();
			case "execaccesssequence":
				return new Command_ExecAccessSequence();
			case "getallsupportedregions":
				return new Command_GetAllSupportedRegions();
			case "getattrinfo":
				return new Command_GetAttrInfo();
			case "getcapabilities":
				return new Command_GetCapabilities();
			case "getdeviceinfo":
				return new Command_GetDeviceInfo();
			case "getregion":
				return new Command_GetRegion();
			case "getsupportedlinkprofiles":
				return new Command_GetSupportedLinkprofiles();
			case "gettags":
				return new Command_GetTags();
			case "getversion":
				return new Command_GetVersion();
			case "inventory":
				return new Command_Inventory();
			case "kill":
				return new Command_Kill();
			case "locatetag":
				return new Command_LocateTag();
			case "lock":
				return new Command_Lock();
			case "protocolconfig":
				return new Command_ProtocolConfig();
			case "purgetags":
				return new Command_PurgeTags();
			case "read":
				return new Command_Read();
			case "recommission":
				return new Command_Recommission();
			case "reset":
				return new Command_Reset();
			case "setaccesscriteria":
				return new Command_SetAccessCriteria();
			case "setantennaconfiguration":
				return new Command_SetAntennaConfiguration();
			case "setattr":
				return new Command_SetAttr();
			case "setdynamicpower":
				return new Command_SetDynamicPower();
			case "setqueryparams":
				return new Command_SetQueryParams();
			case "setregulatory":
				return new Command_SetRegulatory();
			case "setreportconfig":
				return new Command_SetReportConfig();
			case "setselectrecords":
				return new Command_SetSelectRecords();
			case "setstarttrigger":
				return new Command_SetStartTrigger();
			case "setstoptrigger":
				return new Command_SetStopTrigger();
			case "write":
				return new Command_Write();
			case "abort":
				return new Command_abort();
			case "authenticate":
				return new Command_authenticate();
			case "crypto":
				return new Command_crypto();
			case "readbuffer":
				return new Command_readbuffer();
			case "setuniquereport":
				return new Command_setuniquereport();
			case "untraceable":
				return new Command_untraceable();
			default:
				return null;
		}
	}

	/**
	 * Parses every non-blank line of a chunk; lines that are not understood are left out.
	 */
	public static List<IMsg> parseResponses(String pSChunk){
		List<IMsg> lMsgs = new ArrayList<IMsg>();
		for (String lSLine : pSChunk.split("[\r\n]+")){
			IMsg lMsg = parseResponse(lSLine);
			if (lMsg != null)
				lMsgs.add(lMsg);
		}
		return lMsgs;
	}

	/**
	 * Parses one reply line into a Command or a ResponseMsg; null for a blank line or a line that
	 * is neither a command nor "Kind:...".
	 */
	public static IMsg parseResponse(String pSLine){
		String lSLine = pSLine.trim();
		if (lSLine.isEmpty())
			return null;
		Command lCommand = getCommand(lSLine.split("\\s+", 2)[0]);
		if (lCommand != null){
			lCommand.FromString(lSLine);
			return lCommand;
		}
		int lColon = lSLine.indexOf(':');
		if (lColon <= 0)
			return null;
		String lSKind = lSLine.substring(0, lColon);
		String[] lSFields = lSLine.substring(lColon + 1).split(",");
		String lSHead = lSFields[0].indexOf(':') < 0 ? lSFields[0].trim() : null;
		ResponseMsg lMsg;
		switch (lSKind.toLowerCase(Locale.ENGLISH)){
			case "status":
				Response_Status lStatus = new Response_Status();
				lStatus.command = lSHead;
				lMsg = lStatus;
				break;
			case "tagdata":
				lMsg = new Response_TagData();
				break;
			case "tagproximitypercent":
				lMsg = new Response_TagProximityPercent();
				break;
			case "attributeinfo":
				lMsg = new Response_AttributeInfo();
				break;
			case "regulatoryconfig":
				lMsg = new Response_RegulatoryConfig();
				break;
			case "supportedlinkprofiles":
				lMsg = new Response_SupportedLinkProfiles();
				break;
			default:
				Response_Generic lGeneric = new Response_Generic();
				lGeneric.Name = lSKind;
				lGeneric.Head = lSHead;
				lMsg = lGeneric;
				break;
		}
		List<Response_TagData.TagAccessOperation> lOps = new ArrayList<Response_TagData.TagAccessOperation>();
		for (int i = lSHead == null ? 0 : 1; i < lSFields.length; i++){
			String[] lSPair = lSFields[i].split(":", 2);
			String lSKey = lSPair[0].trim();
			String lSValue = lSPair.length > 1 ? lSPair[1].trim() : "";
			if (lMsg instanceof Response_Generic){
				((Response_Generic) lMsg).Values.put(lSKey, lSValue);
			} else if (lMsg instanceof Response_TagData && findField(Response_TagData.TagAccessOperation.class, lSKey) != null){
				// "opration" starts the next operation; other operation fields fill the last one.
				if (lOps.isEmpty() || lSKey.equalsIgnoreCase("opration"))
					lOps.add(new Response_TagData.TagAccessOperation());
				setField(lOps.get(lOps.size() - 1), lSKey, lSValue);
			} else {
				setField(lMsg, lSKey, lSValue);
			}
		}
		if (!lOps.isEmpty())
			((Response_TagData) lMsg).tagAcessOprations = lOps.toArray(new Response_TagData.TagAccessOperation[lOps.size()]);
		return lMsg;
	}

	private static Field findField(Class<?> pClass, String pSKey){
		for (Field lField : pClass.getFields()){
			if (lField.getName().equalsIgnoreCase(pSKey))
				return lField;
		}
		return null;
	}

	/**
	 * Sets the public field named pSKey (ignoring case) from its text: numbers in decimal,
	 * booleans as true/false, ENUM_* through their getEnum. Unknown keys are ignored.
	 */
	private static void setField(Object pTarget, String pSKey, String pSValue){
		Field lField = findField(pTarget.getClass(), pSKey);
		if (lField == null)
			return;
		Class<?> lType = lField.getType();
		try {
			if (lType == String.class)
				lField.set(pTarget, pSValue);
			else if (lType == int.class)
				lField.setInt(pTarget, (int) ASCIIUtil.ParseValueTypeFromString(pSValue, "int"));
			else if (lType == boolean.class)
				lField.setBoolean(pTarget, Boolean.parseBoolean(pSValue));
			else if (lType.isEnum())
				lField.set(pTarget, lType.getMethod("getEnum", String.class).invoke(null, pSValue));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot set " + pSKey, e);
		}
	}
}
