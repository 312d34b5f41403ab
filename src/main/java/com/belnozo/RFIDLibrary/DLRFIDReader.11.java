package com.belnozo.RFIDLibrary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** Class used to manage RFID Reader device connections and commands */
public final class DLRFIDReader {

	private IOBuffer Buffer;

	private class DLRFIDInPacket {
		private ByteBuffer IBuffer;


		/**
		 * Parses one inbound packet into tags as a state machine. Non-compact records are read in
		 * the order source, antenna, date, protocol, ID length, ID. After the ID come RSSI, TID
		 * length, TID, XPC and PC, each read only when its flag is set. The flags must match what
		 * the packet actually carries, because once a flag is set its AVP is required and a
		 * missing one throws.
		 */
		private ArrayList<DLRFIDTag> getIDsAVPNew(DLRFIDLogicalSource LSource, boolean compact, boolean rssi, boolean TID, boolean XPC, boolean PC) throws DLRFIDException {
			int pos = 0;
			int status = 0;
			String err = "@ Communication Error";
			String Antenna = "";
			Date TagDate = null;
			short length = 12;
			short TIDlen = 4;
			short m_rssi = 0;
			DLRFIDProtocol proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
            byte[] ID = {0, 0};
            byte[] TIDa = {0, 0};
            byte[] XPCa = {0, 0, 0, 0};
            ArrayList<DLRFIDTag> Tags = new ArrayList<DLRFIDTag>();

            // Compact records carry only the ID and the optional fields, so parsing starts in
            // state 7 and every finished tag loops back there instead of to state 0.
            if (compact)
                status = 7;
			// The loop stops only when position reaches capacity, which state 6 forces. With an
			// empty buffer the loop never runs, err keeps its default and the method throws.
			while (IBuffer.position() < IBuffer.capacity())
				switch (status) {
				case 0:			/* Exiting Cycle or start of a new tag */
					try {
						pos = IBuffer.position();
						// A missing source AVP and a source name that differs from LSource are
						// treated the same way: both end the tag list.
						String Source = getStringAVP((short) 251, 256);
						if (Source.equals(LSource.GetName()))
							status = 1;
						else
							throw new DLRFIDException("@ Communication Error");
					} catch (DLRFIDException e) {
						// Rewind so the status AVP is read from where the source AVP was expected.
						IBuffer.position(pos);
						status = 6;
					}
					break;
				case 1:			/* Antenna */
					try {
						Antenna = getStringAVP((short) 34, 5);
						status = 2;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 2:			/* Date */
					try {
						TagDate = new Date(getDateAVP((short) 16));
						status = 3;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 3:			/* Protocol */
					try {
						short TagType = getShortAVP((short) 18);
						// An unknown protocol code leaves proto unchanged, so the tag inherits the
						// previous tag's protocol, or multiprotocol for the first tag.
						switch (TagType) {
						case 0:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6b;
							break;
						case 1:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G1;
							break;
						case 2:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6a;
							break;
						case 3:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
							break;
						case 4:
							proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
							break;
						case 5:
							proto = DLRFIDProtocol.DLRFID_EPC119;
							break;
						default:
							break;
						}
						status = 4;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 4:			/* ID length */
					try {
						length = (short) getShortAVP((short) 15);
						status = 5;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 5:			/* ID */
					try {
						pos = IBuffer.position();
						ID = getDataAVP((short) 17, length);
						if (rssi)
                            status = 8;
                        else if (TID)
                            status = 9;
                        else if (XPC)
                            status = 11;
                        else if (PC)
                            status = 12;
						else {
							DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, TagDate);
							Tags.add(Tag);
							status = 0;
						}
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
                case 6:
					err = getAVPStatus();
					// Jumping to capacity ends the loop; any bytes after the status AVP are
					// ignored.
					IBuffer.position(IBuffer.capacity());
					break;
                case 7:         /* Compact mode */
                    try {
                        // Compact records carry no protocol, antenna or date, so these are fixed
                        // and the tag is built without a date.
                        proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
                        Antenna = "Ant0";
                        pos = IBuffer.position();
						ID = getDataAVPCompact((short) 17);
                        if (rssi)
                            status = 8;
                        else if (TID)
                            status = 9;
                        else if (XPC)
                            status = 11;
                        else if (PC)
                            status = 12;
                        else {
                            DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna);
                            Tags.add(Tag);
                            status = 7;
                        }
                    } catch (DLRFIDException e) {
                        // In compact mode a failed ID read marks the end of the tag list; rewind
                        // so the status AVP can be read.
                        IBuffer.position(pos);
                        status = 6;
                    }
                    break;
                case 8:         /* RSSI */
                    try {
						m_rssi = (short) getShortAVP((short) 122);
						if (TID)
							status = 9;
                        else if (XPC)
                            status = 11;
                        else if (PC)
                            status = 12;
                        else {
							DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, m_rssi, null, TagDate);
							Tags.add(Tag);
                            if (compact)
								status = 7;
                            else
								status = 0;
						}
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
                case 9:         /* TID length */
                    try {
                        TIDlen = (short) getShortAVP((short) 80);
                        // A zero TID length with no XPC or PC completes the tag here and skips
                        // state 10. If XPC or PC follows, state 10 still reads a TID AVP of length
                        // zero.
                        if (TIDlen == 0 && !XPC && !PC) {
                            DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, m_rssi, null, TagDate);
                            Tags.add(Tag);
                            if (compact)
								status = 7;
                            else
								status = 0;
                        } else
							status = 10;
                    } catch (DLRFIDException e) {
                        throw new DLRFIDException("@ Communication Error");
                    }
                    break;
                case 10:         /* TID */
                    try {
                        TIDa = getDataAVP((short) 77, TIDlen);
                        if (XPC)
                            status = 11;
                        else if (PC)
                            status = 12;
                        else {
                            DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, m_rssi, TIDa, TagDate);
                            Tags.add(Tag);
                            if (compact)
								status = 7;
                            else
								status = 0;
                        }
                    } catch (DLRFIDException e) {
                        throw new DLRFIDException("@ Communication Error");
                    }
                    break;
                case 11:         /* XPC */
                    try {
                        XPCa = getDataAVP((short) 124, 4);
                        if (PC)
                            status = 12;
                        else {
                            // TIDa keeps its initial two-byte value when TID was not requested,
                            // and that value is passed to the tag.
                            DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, m_rssi, TIDa, XPCa, TagDate);
                            Tags.add(Tag);
                            if (compact)
								status = 7;
                            else
								status = 0;
                        }
                    } catch (DLRFIDException e) {
                        throw new DLRFIDException("@ Communication Error");
                    }
                    break;
                case 12:         /* PC */
                    try {
                        byte[] PCa = getDataAVP((short) 125, 2);
                        DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, m_rssi, TIDa, XPCa, PCa, TagDate);
                        Tags.add(Tag);
                    } catch (DLRFIDException e) {
                        throw new DLRFIDException("@ Communication Error");
                    }
                    // State 12 always completes a tag, because PC is the last optional field.
                    if (compact)
						status = 7;
                    else
						status = 0;
					break;
				}
			// Only a status AVP decoding to "Status_OK" returns the list. Any other status text
			// becomes the exception message, even when tags were parsed.
			if (!err.equals("Status_OK"))
				throw new DLRFIDException(err);
			return Tags;
		}

		/**
		 * Older record layout with no optional fields: source, antenna, date, protocol, ID length,
		 * ID, repeated until the source AVP fails, then the status AVP.
		 */
		private ArrayList<DLRFIDTag> getIDsAVP(DLRFIDLogicalSource LSource) throws DLRFIDException {
			int pos = 0;
			int status = 0;
			String err = "@ Communication Error";
			String Antenna = "";
			Date TagDate = null;
			short length = 12;
			DLRFIDProtocol proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
			ArrayList<DLRFIDTag> Tags = new ArrayList<DLRFIDTag>();

			while (IBuffer.position() < IBuffer.capacity())
				switch (status) {
				case 0:			/* Exiting Cycle or start of a new tag */
					try {
						pos = IBuffer.position();
						String Source = getStringAVP((short) 251, 256);
						if (Source.equals(LSource.GetName()))
							status = 1;
						else
							throw new DLRFIDException("@ Communication Error");
					} catch (DLRFIDException e) {
						IBuffer.position(pos);
						status = 6;
					}
					break;
				case 1:			/* Antenna */
					try {
						Antenna = getStringAVP((short) 34, 5);
						status = 2;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 2:			/* Date */
					try {
						// Date(long) takes the value as milliseconds since the epoch.
						TagDate = new Date(getDateAVP((short) 16));
						status = 3;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 3:			/* Protocol */
					try {
						short TagType = getShortAVP((short) 18);
						switch (TagType) {
						case 0:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6b;
							break;
						case 1:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G1;
							break;
						case 2:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6a;
							break;
						case 3:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
							break;
						case 4:
							proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
							break;
						case 5:
							proto = DLRFIDProtocol.DLRFID_EPC119;
							break;
						default:
							break;
						}
						status = 4;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 4:			/* ID length */
					try {
						length = (short) getShortAVP((short) 15);
						status = 5;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 5:			/* ID */
					try {
						pos = IBuffer.position();
						byte[] ID = getDataAVP((short) 17, length);
						DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, TagDate);
						Tags.add(Tag);
						status = 0;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 6:
					err = getAVPStatus();
					IBuffer.position(IBuffer.capacity());
					break;
				}
			if (!err.equals("Status_OK"))
				throw new DLRFIDException(err);
			return Tags;
		}

		/**
		 * Parses notification records in a different order than tag lists: ID length, protocol,
		 * ID, event type, source, date. The record list ends when the length AVP can no longer be
		 * read.
		 */
		private ArrayList<DLRFIDNotify> getReportBufferAVP() throws DLRFIDException {
			int pos = 0;
			int status = 0;
			String Source = "";
			String err = "@ Communication Error";
			short length = 12;
			DLRFIDProtocol proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
			DLRFIDTagEventType EventType = DLRFIDTagEventType.TAG_UNKNOWN;
			byte[] ID = null;
			ArrayList<DLRFIDNotify> Tags = new ArrayList<DLRFIDNotify>();

			while (IBuffer.position() < IBuffer.capacity())
				switch (status) {
				case 0:			/* Exiting Cycle or start of a new tag */
					try {
						pos = IBuffer.position();
						length = (short) getShortAVP((short) 15);
						status = 1;
					} catch (DLRFIDException e) {
						IBuffer.position(pos);
						status = 6;
					}
					break;
				case 1:			/* Protocol */
					try {
						short TagType = getShortAVP((short) 18);
						switch (TagType) {
						case 0:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6b;
							break;
						case 1:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G1;
							break;
						case 2:
							proto = DLRFIDProtocol.DLRFID_ISO18000_6a;
							break;
						case 3:
							proto = DLRFIDProtocol.DLRFID_EPC_C1G2;
							break;
						case 4:
							proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
							break;
						case 5:
							proto = DLRFIDProtocol.DLRFID_EPC119;
							break;
						default:
							break;
						}
						status = 2;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 2:			/* ID */
					try {
						pos = IBuffer.position();
						ID = getDataAVP((short) 17, length);
						status = 3;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 3:			/* Event Type */
					try {
						int Event = getIntAVP((short) 14);
						// Unlisted event codes, including 2, keep the previous record's event
						// type, or TAG_UNKNOWN for the first record.
						switch (Event) {
						case 1:
							EventType = DLRFIDTagEventType.TAG_GLIMPSED;
							break;
						case 3:
							EventType = DLRFIDTagEventType.TAG_OBSERVED;
							break;
						case 4:
							EventType = DLRFIDTagEventType.TAG_LOST;
							break;
						default:
							break;
						}
						status = 4;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 4:			/* Logical Source */
					try {
						Source = getStringAVP((short) 251, 256);
						status = 5;
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					break;
				case 5:			/* Date */
					try {
						Date TagDate = new Date(getDateAVP((short) 16));
						// A notification is added only once an ID has been read.
						if (ID != null && TagDate != null) {
							DLRFIDNotify nTag = new DLRFIDNotify(ID, Source, (short) ID.length, proto, EventType, TagDate);
							Tags.add(nTag);
						}
					} catch (DLRFIDException e) {
						throw new DLRFIDException("@ Communication Error");
					}
					status = 0;
					break;
				case 6:
					err = getAVPStatus();
					IBuffer.position(IBuffer.capacity());
					break;
				}
			if (!err.equals("Status_OK"))
				throw new DLRFIDException(err);
			return Tags;
		}


		/**
		 * Reads the status AVP at the current position. It returns "Status_OK" only for code 0,
		 * and otherwise a text starting with "@". The position is left after the fields it read.
		 */
		private String getAVPStatus() {
			short currentType, currentSize;
			int pos = IBuffer.position();
			String Status = "@ AVP_ERROR";
			try {
				// The first two bytes are skipped. position() throws IllegalArgumentException past
				// the limit, which is reported as "@ AVP_ERROR".
				IBuffer.position(pos + 2);
			} catch (IllegalArgumentException e) {
				return Status;
			}
			try {
				// The length counts the 6 bytes of skipped field, length and type. A length of 8
				// therefore gives currentSize 2, the width of the status value.
				currentSize = (short) (IBuffer.getShort() - 6);
				currentType = IBuffer.getShort();
				if (currentType == 2) {
					int status = IBuffer.getShort();
					// Codes not listed, such as 108 or 208, map to "@ Generic Error".
					return switch (status) {
						case 0 -> "Status_OK";
						case 100 -> "@ Channel Name exist";
						case 101 -> "@ Channel address already in use";
						case 102 -> "@ Unknown Error";
						case 103 -> "@ Bad Channel";
						case 104 -> "@ Invalid Source Name";
						case 105 -> "@ Invalid Channel Name";
						case 106 -> "@ To many Channels";
						case 107 -> "@ To many Sources";
						case 109 -> "@ Source not in Channel";
						case 110 -> "@ Bad timer value";
						case 111 -> "@ Trigger name exist";
						case 112 -> "@ To manu Triggers";
						case 113 -> "@ Bad Trigger";
						case 114 -> "@ Bad Address";
						case 115 -> "@ Invalid Protocol";
						case 116 -> "@ Bad Port Address";
						case 117 -> "@ Can't connect to server";
						case 118 -> "@ Invalid Trigger Name";
						case 119 -> "@ Invalid Time";
						case 120 -> "@ Source not found";
						case 121 -> "@ Trigger not found";
						case 122 -> "@ Channel not found";
						case 123 -> "@ Bad ReadPoint";
						case 124 -> "@ Channel busy";
						case 125 -> "@ Trigger busy";
						case 126 -> "@ Internal Filesystem error";
						case 127 -> "@ Invalid Command";
						case 128 -> "@ Bad Parameter's value";
						case 129 -> "@ Notify Server not ready";
						case 183 -> "@ Power value out of range";
						case 200 -> "@ Invalid parameter";
						case 201 -> "@ Logical Source disabled";
						case 202 -> "@ Tag not present";
						case 203 -> "@ Error writing in Tag";
						case 204 -> "@ Error Reading Tag";
						case 205 -> "@ Bad Tag's address";
						case 206 -> "@ Invalid function";
						case 207 -> "@ Select/Unselect error";
						case 209 -> "@ Tag Locked";
						case 210 -> "@ Unsupported";
						case 211 -> "@ Power Error";
						case 212 -> "@ Non Specific Error";
						case 213 -> "@ Kill Tag Error";
						case 214 -> "@ Channels Fulls";
						case 215 -> "@ Error Matching ReadPoint";
						default -> "@ Generic Error";
					};

				}
			} catch (BufferUnderflowException e) {
				// A truncated status AVP returns "@ AVP_ERROR" without the dump below.
				return Status;
			}
			// Reached when the AVP type is not 2. The buffer is dumped to stdout and to a file
			// before returning, and the non-OK text makes callers throw.
			Status = "@ Internal Error!";
			System.out.println("Internal Error! ==> IBuffer :");
			System.out.println(Arrays.toString(IBuffer.array()));
			System.out.println("IBuffer position: " + IBuffer.position());
			System.out.println("IBuffer currentSize e currentType: " + currentSize + " " + currentType);
			OutputStream out = null;
			try {
				File file = new File("//storage//emulated//0//Download", "PorcaTRoia.txt");
				out = new BufferedOutputStream(new FileOutputStream(file));
				out.write(("Internal Error! ==> IBuffer :").getBytes("UTF-8"));
				out.write((Arrays.toString(IBuffer.array())).getBytes("UTF8"));
				out.write((new String("IBuffer position: " + IBuffer.position())).getBytes("UTF-8"));
				out.write(("IBuffer currentSize e currentType: " + currentSize + " " + currentType).getBytes("UTF-8")) ;
				out.close();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return Status;
		}
	}
}
