// Stand-in for the RFID reader behind the RFID manager service. It reads each command line with the
// ASCII_SDK classes, keeps what the set commands establish, and computes every reply from that and
// from the tags, capabilities and password the test gives it: statuses ("Status:<command>,Status:
// <text>"), configuration echoes, data lines, tag reports and notifications.
package com.zebra.rfid.rfidmanager;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_BlockErase;
import com.zebra.ASCII_SDK.Command_BlockPermaLock;
import com.zebra.ASCII_SDK.Command_Connect;
import com.zebra.ASCII_SDK.Command_ExecAccessSequence;
import com.zebra.ASCII_SDK.Command_GetAttrInfo;
import com.zebra.ASCII_SDK.Command_GetDeviceInfo;
import com.zebra.ASCII_SDK.Command_GetRegion;
import com.zebra.ASCII_SDK.Command_Inventory;
import com.zebra.ASCII_SDK.Command_Kill;
import com.zebra.ASCII_SDK.Command_LocateTag;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_Read;
import com.zebra.ASCII_SDK.Command_Recommission;
import com.zebra.ASCII_SDK.Command_SetAccessCriteria;
import com.zebra.ASCII_SDK.Command_SetAttr;
import com.zebra.ASCII_SDK.Command_SetDynamicPower;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.Command_authenticate;
import com.zebra.ASCII_SDK.Command_crypto;
import com.zebra.ASCII_SDK.Command_readbuffer;
import com.zebra.ASCII_SDK.Command_untraceable;
import com.zebra.ASCII_SDK.ENUM_ACCESS_PERMISSIONS;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_SESSION;
import com.zebra.ASCII_SDK.ENUM_SL_FLAG;
import com.zebra.ASCII_SDK.ENUM_STATE;
import com.zebra.ASCII_SDK.Param_Accesscriteria;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.Param_UntraceableConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SimulatedReader {
    public interface Output {
        void line(String text);
    }

    /** One tag in the field; banks are hex text, four digits a word. */
    public static class Tag {
        public String epc;
        public String tid = "";
        public String user = "";
        public String reserved = "0000000000000000";
        public int rssi;
        public int proximity;
        /** Lock state of each bank that a lock command changed. */
        public final Map<String, ENUM_ACCESS_PERMISSIONS> locks = new LinkedHashMap<String, ENUM_ACCESS_PERMISSIONS>();
        /** Permalocked blocks as "bank:word"; a block is one word here. */
        public final Set<String> permalocked = new HashSet<String>();
        /** What untraceable left in view: the EPC words shown (-1 all) and the hidden banks. */
        int epcWords = -1;
        final Set<String> hidden = new HashSet<String>();
        /** The response buffer that authenticate fills and readbuffer reads. */
        String buffer = "";

        public Tag(String epc, int rssi) {
            this.epc = epc;
            this.rssi = rssi;
        }

        String bank(String name) {
            switch (name) {
                // The EPC bank here always starts with a CRC word of "0000" and a fixed PC word
                // "3000", whatever the EPC holds or how long it is, unlike a Gen2 tag, where the
                // first word is a CRC-16 the tag computes over the PC and EPC, and the PC word's
                // length field follows the EPC length.
                case "epc": return "0000" + "3000" + epc;
                case "tid": return tid;
                case "user": return user;
                default: return reserved;
            }
        }

        /** A bank as a reader sees it, after untraceable. */
        String shown(String name) {
            String data = hidden.contains(name) ? "" : bank(name);
            return name.equals("epc") && epcWords >= 0 ? data.substring(0, Math.min(data.length(), 8 + epcWords * 4)) : data;
        }

        void setBank(String name, String data) {
            switch (name) {
                // Writing the EPC bank drops its first two words (CRC and PC) and keeps only what
                // follows, so a write over those words leaves them at the fixed values on the next
                // read; on a Gen2 tag the PC word is writable and the tag recomputes the CRC.
                case "epc": epc = data.substring(8); break;
                case "tid": tid = data; break;
                case "user": user = data; break;
                default: reserved = data;
            }
        }
    }

    public final List<Tag> tags = Collections.synchronizedList(new ArrayList<Tag>());
    /** Connection password; null accepts any. */
    public volatile String password;
    public final Map<String, String> capabilities = new LinkedHashMap<String, String>();
    /** Region code to name. */
    public final Map<String, String> regions = new LinkedHashMap<String, String>();
    public final Map<String, String> version = new LinkedHashMap<String, String>();
    public volatile int batteryLevel = 100;
    /** What getdeviceinfo reports for power (voltage times current) and temperature. */
    public volatile float voltage = 3.7f;
    public volatile float current = 0.5f;
    public volatile int ambientTemp = 25;
    public volatile int paTemp = 30;
    /** Channels by region code, space separated; a region not here offers none. */
    public final Map<String, String> channels = new LinkedHashMap<String, String>();
    /** Reader attributes by number, as setattr leaves them. */
    public final Map<Integer, String> attributes = new LinkedHashMap<Integer, String>();
    /** Every command line received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Command> settings = new LinkedHashMap<String, Command>();
    private volatile Output output;
    private volatile boolean running;
    /** Counts inventories, so a stop timeout ends only the one that set it. */
    private int inventories;
    private List<Command> sequence;
    private List<Command> program = new ArrayList<Command>();

    {
        // The settings a reader holds before anything sets them.
        Command_SetQueryParams query = new Command_SetQueryParams();
        query.setPopulation(32);
        query.setQuerySelect(ENUM_SL_FLAG.SL_ALL);
        query.setQuerySession(ENUM_SESSION.SESSION_S0);
        query.setQueryTarget(ENUM_STATE.STATE_A);
        settings.put("setqueryparams", query);
        Command_SetRegulatory regulatory = new Command_SetRegulatory();
        regulatory.setregion("NA");
        settings.put("setregulatory", regulatory);
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    private void send(String text) {
        output.line(text);
    }

    private void status(String command, String text) {
        send("Status:" + command + ",Status:" + text);
    }

    /** Takes one write of the client, which may hold several command lines. */
    public synchronized void receive(String text) {
        for (String line : text.split("[\r\n]+")) {
            line = line.trim();
            if (!line.isEmpty()) {
                received.add(line);
                command(line);
            }
        }
    }

    private void command(String line) {
        String name = line.split("\\s+", 2)[0].toLowerCase(Locale.ENGLISH);
        Command cmd = ASCIIProcessor.getCommand(name);
        if (cmd == null) {
            if (name.startsWith("get") && ASCIIProcessor.getCommand("set" + name.substring(3)) != null)
                send(setting("set" + name.substring(3)).ToString());
            else
                status(name, "Unknown command");
            return;
        }
        cmd.FromString(line);
        switch (name) {
            case "connect":
                String given = ((Command_Connect) cmd).getpassword();
                status(name, password == null || password.equals(given) ? "Connection Successful" : "Password mismatch error");
                break;
            case "abort":
                if (running) {
                    running = false;
                    status(name, "OK");
                    send("Notification:InventoryStop");
                } else {
                    status(name, "No Radio Operation in Progress");
                }
                break;
            case "inventory":
                status(name, "OK");
                running = true;
                send("Notification:InventoryStart");
                inventory(((Command_Inventory) cmd).AccessConfig.getDoSelect());
                break;
            case "locatetag":
                status(name, "OK");
                running = true;
                String epc = hex(((Command_LocateTag) cmd).getepc());
                synchronized (tags) {
                    for (Tag t : tags)
                        if (t.epc.equalsIgnoreCase(epc))
                            send("TagProximityPercent:Proximitypercent:" + t.proximity);
                }
                break;
            case "getcapabilities":
                send("Capabilities:" + join(capabilities));
                status(name, "OK");
                break;
            case "getallsupportedregions":
                send("SupportedRegions:" + join(regions));
                status(name, "OK");
                break;
            case "getversion":
                send("Version:" + join(version));
                status(name, "OK");
                break;
            case "getsupportedlinkprofiles":
                status(name, "OK");
                break;
            case "getdeviceinfo":
                if (((Command_GetDeviceInfo) cmd).getbattery())
                    send("Notification:Battery,Cause:query,Level:" + batteryLevel + ",Charging:false");
                if (((Command_GetDeviceInfo) cmd).getpower())
                    send("Notification:Power,Cause:query,Voltage:" + voltage + ",Current:" + current + ",Power:" + voltage * current);
                if (((Command_GetDeviceInfo) cmd).gettemperature())
                    send("Notification:Temperature,Cause:query,AmbientTemp:" + ambientTemp + ",PATemp:" + paTemp);
                break;
            case "setattr":
                attributes.put(((Command_SetAttr) cmd).getattnum(), ((Command_SetAttr) cmd).getattvalue());
                status(name, "OK");
                break;
            case "getregion":
                String region = ((Command_GetRegion) cmd).getregion();
                send("RegulatoryConfig:HoppingConfigurable:true,SupportedChannels:" + (channels.containsKey(region) ? channels.get(region) : ""));
                status(name, "OK");
                break;
            case "getattrinfo":
                int number = ((Command_GetAttrInfo) cmd).getattnum();
                String value = attributes.containsKey(number) ? attributes.get(number) : "0";
                send("AttributeInfo:AttNum:" + number + ",Type:B,Length:1,Offset:0,Value:" + value);
                status(name, "OK");
                break;
            case "beginaccesssequence":
                sequence = new ArrayList<Command>();
                status(name, "OK");
                break;
            case "endaccesssequence":
                program = sequence == null ? new ArrayList<Command>() : sequence;
                sequence = null;
                status(name, "OK");
                break;
            case "execaccesssequence":
                status(name, "OK");
                for (Command op : program)
                    report(op, ((Command_ExecAccessSequence) cmd).getCriteriaIndex());
                send("Notification:InventoryStop");
                break;
            case "read":
            case "write":
            case "lock":
            case "kill":
            case "recommission":
            case "blockerase":
            case "blockpermalock":
                if (sequence != null) {
                    sequence.add(cmd);
                    status(name, "OK");
                } else {
                    access(name, cmd);
                }
                break;
            case "authenticate":
            case "readbuffer":
            case "untraceable":
            case "crypto":
                gen2v2(name, cmd);
                break;
            default:
                if (name.startsWith("set"))
                    settings.put(name, cmd);
                status(name, "OK");
        }
    }

    private Command setting(String name) {
        Command c = settings.get(name);
        return c != null ? c : ASCIIProcessor.getCommand(name);
    }

    /** Reads or writes the tag that matches the access criteria, then reports and stops. */
    private void access(String name, Command cmd) {
        Command dpo = settings.get("setdynamicpower");
        if (dpo != null && ((Command_SetDynamicPower) dpo).getEnable()) {
            status(name, "Command Not Allowed if Dynamic Power is Enabled");
            return;
        }
        status(name, "OK");
        report(cmd, (short) 0);
        send("Notification:InventoryStop");
    }

    /**
     * Reports the tags that match every select record (when the inventory asks for them), as many
     * rounds as the stop trigger counts, and stops on its tag or round count or after its timeout.
     */
    private void inventory(boolean select) {
        final Command_SetStopTrigger stop = (Command_SetStopTrigger) setting("setstoptrigger");
        long rounds = stop.getEnableStopOnInventoryCount() ? stop.getStopInventoryCount() : 1;
        long reported = 0;
        synchronized (tags) {
            // Every round reports every tag again, whatever setqueryparams holds, unlike Gen2 tags
            // in sessions S1 to S3, which keep their inventoried flag after answering and do not
            // answer another round that targets the same flag state.
            for (long round = 0; round < rounds; round++)
                for (Tag t : tags)
                    if ((!select || selected(t)) && !(stop.getEnableStopOntagcount() && reported >= stop.getStopTagCount())) {
                        send("TagData:EPCId:" + t.shown("epc").substring(8) + ",RSSI:" + t.rssi);
                        reported++;
                    }
        }
        final int inventory = ++inventories;
        if (stop.getEnableStopOnInventoryCount() || (stop.getEnableStopOntagcount() && reported >= stop.getStopTagCount())) {
            running = false;
            send("Notification:InventoryStop");
        } else if (stop.getEnableStopOnTimeout()) {
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (SimulatedReader.this) {
                        if (running && inventory == inventories) {
                            running = false;
                            send("Notification:InventoryStop");
                        }
                    }
                }
            }, stop.getStopTimeout());
        }
    }

    /** Whether a tag matches the pattern of every select record, at its bit offset and length. */
    private boolean selected(Tag tag) {
        Command c = settings.get("setselectrecords");
        Param_SelectRecord[] records = c == null ? null : ((Command_SetSelectRecords) c).SelectRecord;
        for (int i = 0; records != null && i < records.length; i++) {
            String want = hex(records[i].getMatchPattern());
            // Offsets and lengths are cut to whole hex digits (bits divided by 4), so a pattern
            // that starts or ends inside a nibble matches differently from a Gen2 Select, which
            // compares bit by bit; every record must also match, with no Select action that
            // inverts or deasserts.
            want = want.substring(0, Math.min(want.length(), records[i].getMatchLength() / 4));
            String data = tag.bank(records[i].getMaskBank() == null ? "epc" : records[i].getMaskBank().getEnumValue());
            if (!data.regionMatches(true, records[i].getMaskStartPos() / 4, want, 0, want.length()))
                return false;
        }
        return true;
    }

    /**
     * Runs a Gen2v2 command on the tags the criteria select, answering from each tag: authenticate
     * and crypto answer the message or challenge, authenticate may store that answer in the
     * tag's buffer for readbuffer, and untraceable changes what the tag shows.
     */
    private void gen2v2(String name, Command cmd) {
        short criteria = cmd instanceof Command_authenticate ? ((Command_authenticate) cmd).getCriteriaIndex()
                : cmd instanceof Command_readbuffer ? ((Command_readbuffer) cmd).getCriteriaIndex()
                : cmd instanceof Command_untraceable ? ((Command_untraceable) cmd).getCriteriaIndex() : ((Command_crypto) cmd).getCriteriaIndex();
        List<Tag> targets = targets(criteria);
        if (targets.isEmpty()) {
            status(name, "Tag Not Found");
            return;
        }
        status(name, "OK");
        for (Tag tag : targets) {
            String response;
            if (cmd instanceof Command_authenticate) {
                response = answer(((Command_authenticate) cmd).getMsgData(), tag);
                if (((Command_authenticate) cmd).getStoreResp())
                    tag.buffer = response;
            } else if (cmd instanceof Command_readbuffer) {
                Command_readbuffer read = (Command_readbuffer) cmd;
                int from = Math.min(tag.buffer.length(), read.getwordptr() * 4);
                response = tag.buffer.substring(from, Math.min(tag.buffer.length(), from + read.getbitcount() / 4));
            } else if (cmd instanceof Command_untraceable) {
                Param_UntraceableConfig config = ((Command_untraceable) cmd).UntraceableConfig;
                if (config.gethideepc())
                    tag.epcWords = config.getepcLen();
                if (config.getshowepc())
                    tag.epcWords = -1;
                hide(tag, "tid", config.gethidealltid(), config.getshowtid());
                hide(tag, "user", config.gethideuser(), config.getshowuser());
                response = tag.shown("epc").substring(8);
            } else {
                response = answer(((Command_crypto) cmd).getChallenge(), tag);
            }
            send("TagData:EPCId:" + tag.epc + ",response:" + response + ",result:ok");
        }
    }

    /** A tag's answer to a message: each hex digit XORed with the EPC digit at its place. */
    private static String answer(String message, Tag tag) {
        StringBuilder b = new StringBuilder();
        // The response is the message XORed with the EPC, digit by digit, unlike a Gen2v2 tag,
        // whose authenticate and crypto responses come from its cryptographic suite and key.
        for (int i = 0; message != null && i < message.length(); i++)
            b.append(Integer.toHexString(Character.digit(message.charAt(i), 16) ^ Character.digit(tag.epc.charAt(i % tag.epc.length()), 16)));
        return b.toString().toUpperCase(Locale.ENGLISH);
    }

    private static void hide(Tag tag, String bank, boolean hide, boolean show) {
        if (hide)
            tag.hidden.add(bank);
        if (show)
            tag.hidden.remove(bank);
    }

    /**
     * Runs one read or write on the tag the access criteria select, or on every tag when neither
     * the command nor the sequence that runs it names criteria, and reports each result.
     */
    private void report(Command cmd, short sequenceCriteria) {
        short criteria = sequenceCriteria > 0 ? sequenceCriteria : cmd instanceof Command_Read ? ((Command_Read) cmd).getCriteriaIndex()
                : cmd instanceof Command_Write ? ((Command_Write) cmd).getCriteriaIndex()
                : cmd instanceof Command_Lock ? ((Command_Lock) cmd).getCriteriaIndex()
                : cmd instanceof Command_BlockErase ? ((Command_BlockErase) cmd).getCriteriaIndex()
                : cmd instanceof Command_BlockPermaLock ? ((Command_BlockPermaLock) cmd).getCriteriaIndex()
                : cmd instanceof Command_Recommission ? ((Command_Recommission) cmd).getCriteriaIndex() : ((Command_Kill) cmd).getCriteriaIndex();
        for (Tag tag : targets(criteria)) {
            if (cmd instanceof Command_Read) {
                Command_Read read = (Command_Read) cmd;
                String bank = read.getBank().getEnumValue();
                String data = tag.shown(bank);
                int from = Math.min(data.length(), read.getOffset() * 4);
                int to = read.getLength() == 0 ? data.length() : Math.min(data.length(), from + read.getLength() * 4);
                send("TagData:EPCId:" + tag.epc + ",opration:read,operationStatus:ok,memoryBank:" + bank
                        + ",memoryBankData:" + data.substring(from, to));
            } else if (cmd instanceof Command_Lock) {
                Command_Lock lock = (Command_Lock) cmd;
                boolean allowed = password(tag, 2) == lock.getPassword();
                if (allowed) {
                    lockBank(tag, "epc", lock.getEpcMem());
                    lockBank(tag, "tid", lock.getTidMem());
                    lockBank(tag, "user", lock.getUserMem());
                }
                send("TagData:EPCId:" + tag.epc + ",opration:lock,operationStatus:" + (allowed ? "ok" : "Password error"));
            } else if (cmd instanceof Command_BlockErase) {
                Command_BlockErase erase = (Command_BlockErase) cmd;
                String bank = erase.getBank().getEnumValue();
                StringBuilder data = new StringBuilder(tag.bank(bank));
                int from = Math.min(data.length(), erase.getOffset() * 4);
                int to = Math.min(data.length(), from + erase.getLength() * 4);
                for (int i = from; i < to; i++)
                    data.setCharAt(i, '0');
                tag.setBank(bank, data.toString());
                send("TagData:EPCId:" + tag.epc + ",opration:blockerase,operationStatus:ok,memoryBank:" + bank
                        + ",wordsOperationSucceeded:" + (to - from) / 4);
            } else if (cmd instanceof Command_BlockPermaLock) {
                // The mask covers blockrange x 16 blocks from block blockptr x 16, first block in
                // its top bit; with dolock its set bits permalock, and the reply gives the lock state.
                Command_BlockPermaLock permalock = (Command_BlockPermaLock) cmd;
                String bank = permalock.getBank().getEnumValue();
                byte[] mask = permalock.getBlockMask();
                byte[] state = new byte[permalock.getBlockRange() * 4];
                for (int i = 0; i < state.length * 4; i++) {
                    String block = bank + ":" + (permalock.getBlockPtr() * 16 + i);
                    if (permalock.getDoLock() && mask != null && i / 4 < mask.length && (mask[i / 4] & (8 >> i % 4)) != 0)
                        tag.permalocked.add(block);
                    if (tag.permalocked.contains(block))
                        state[i / 4] |= 8 >> i % 4;
                }
                send("TagData:EPCId:" + tag.epc + ",opration:blockpermalock,operationStatus:ok,memoryBank:" + bank
                        + ",BlockPermaLocakResult:" + hex(state));
            } else if (cmd instanceof Command_Recommission) {
                // With the kill password: bit 4 unlocks the banks, bit 2 makes user memory inaccessible.
                Command_Recommission recommission = (Command_Recommission) cmd;
                boolean allowed = recommission.getPassword() != 0 && password(tag, 0) == recommission.getPassword();
                if (allowed && (recommission.getOpCode() & 4) != 0)
                    tag.locks.clear();
                if (allowed && (recommission.getOpCode() & 2) != 0)
                    tag.user = "";
                send("TagData:EPCId:" + tag.epc + ",opration:recommission,operationStatus:" + (allowed ? "ok" : "Password error"));
            } else if (cmd instanceof Command_Kill) {
                long kill = ((Command_Kill) cmd).getPassword();
                boolean killed = kill != 0 && password(tag, 0) == kill;
                send("TagData:EPCId:" + tag.epc + ",opration:kill,operationStatus:" + (killed ? "ok" : "Password error"));
                if (killed)
                    tags.remove(tag);
            } else {
                Command_Write write = (Command_Write) cmd;
                String bank = write.getBank().getEnumValue();
                ENUM_ACCESS_PERMISSIONS lock = tag.locks.get(bank);
                String words = hex(write.getData());
                boolean permalocked = false;
                for (int w = 0; w < words.length() / 4; w++)
                    permalocked |= tag.permalocked.contains(bank + ":" + (write.getOffset() + w));
                if (permalocked || lock == ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE || (lock == ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE
                        && password(tag, 2) != write.getPassword())) {
                    send("TagData:EPCId:" + tag.epc + ",opration:write,operationStatus:Memory locked,memoryBank:" + bank
                            + ",wordsOperationSucceeded:0");
                    continue;
                }
                StringBuilder data = new StringBuilder(tag.bank(bank));
                int from = write.getOffset() * 4;
                while (data.length() < from + words.length())
                    data.append('0');
                data.replace(from, from + words.length(), words);
                String addressed = tag.epc;
                tag.setBank(bank, data.toString());
                send("TagData:EPCId:" + addressed + ",opration:write,operationStatus:ok,memoryBank:" + bank
                        + ",wordsOperationSucceeded:" + words.length() / 4);
            }
        }
    }

    /** The kill (word 0) or access (word 2) password of a tag. */
    private static long password(Tag tag, int word) {
        String reserved = tag.reserved + "0000000000000000";
        return Long.parseLong(reserved.substring(word * 4, word * 4 + 8), 16);
    }

    private static void lockBank(Tag tag, String bank, ENUM_ACCESS_PERMISSIONS permission) {
        if (permission != null)
            tag.locks.put(bank, permission);
    }

    /** The tag the access criteria select, or every tag when there are no criteria. */
    private List<Tag> targets(short criteria) {
        List<Tag> targets = new ArrayList<Tag>();
        if (criteria <= 0) {
            targets.addAll(tags);
        } else if (matchingTag() != null) {
            targets.add(matchingTag());
        }
        return targets;
    }

    private Tag matchingTag() {
        Command c = settings.get("setaccesscriteria");
        Param_Accesscriteria f = c == null ? null : ((Command_SetAccessCriteria) c).AccessFilterRecord[0];
        if (f == null || f.getfilter1data() == null)
            return null;
        String want = hex(f.getfilter1data());
        ENUM_MEMORY_BANK bank = f.getfilter1maskbank();
        int at = f.getfilter1maskstartpos() * 4;
        synchronized (tags) {
            for (Tag t : tags) {
                String data = t.bank(bank == null ? "epc" : bank.getEnumValue());
                if (data.regionMatches(true, at, want, 0, want.length()))
                    return t;
            }
        }
        return null;
    }

    private static String hex(byte[] nibbles) {
        return nibbles == null ? "" : (String) ASCIIUtil.ConvertArrayToString(nibbles, "byteArray", "HEX");
    }

    private static String join(Map<String, String> values) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet())
            b.append(b.length() == 0 ? "" : ",").append(e.getKey()).append(':').append(e.getValue());
        return b.toString();
    }
}
