package com.belnozo.RFIDLibrary;

import com.belnozo.BTPort.BTSPPortEvent;
import com.belnozo.BTPort.BTSPPortEventListener;
import com.belnozo.TCPPort.TCPPortEvent;
import com.belnozo.TCPPort.TCPPortEventListener;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

public final class DLRFIDReader {

    private IOBuffer Buffer; // In/Out Buffer
    private OutputStream RS232Out; // RS232 Out Stream
    private OutputStream BTOut; // BT Out Stream
    private OutputStream TCPOut; // TCP Out Stream
    private DLRFIDPort ConnectionType; // Connection type

    private class DLRFIDInPacket { // Input packet

        private ByteBuffer IBuffer;

        /**
         * Parses one reply into tags as a state machine over AVPs: 0 source name, 1 antenna, 2
         * date, 3 tag type, 4 ID length, 5 ID. Optional states follow: 7 RSSI, then 9 and 10 for
         * TID length and TID. Each tag ends back in state 0.
         */
        protected NotFramedInfo getNotFramedTags(DLRFIDLogicalSource LSource, boolean rssi, boolean tid) throws DLRFIDException {
            int pos = 0;
            int status = 0;
            String err = "@ Communication Error";
            String Antenna = "";
            Date TagDate = null;
            short length = 12;
            short RSSI = 0;
            short TIDlen = 0;
            DLRFIDProtocol proto = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
            byte[] ID = {0, 0};

            ArrayList<DLRFIDTag> Tags = new ArrayList<DLRFIDTag>();
            while (IBuffer.position() < IBuffer.capacity()) {
                switch (status) {
                    case 0:
                        try {
                            pos = IBuffer.position();
                            // A source-name AVP that is missing, unreadable or for another source
                            // marks the end of the tag list. The position is restored and state 6
                            // reads the trailing status AVP.
                            String Source = getStringAVP((short) 251, 256);
                            if (Source.equals(LSource.GetName())) {
                                status = 1;
                            } else {
                                throw new DLRFIDException("@ Communication Error");
                            }
                        } catch (DLRFIDException e) {
                            IBuffer.position(pos);
                            status = 6;
                        }
                        break;
                    case 1:
                        try {
                            // Once the source matched, every remaining AVP of the tag is required.
                            // A failure here or in the later states aborts the whole reply with an
                            // exception.
                            Antenna = getStringAVP((short) 34, 5);
                            status = 2;
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 2:
                        try {
                            TagDate = new java.util.Date(getDateAVP((short) 16));
                            status = 3;
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 3:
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
                                // An unknown tag type keeps the previous protocol, which carries
                                // over between tags and starts as multiprotocol.
                                default:
                                    break;
                            }
                            status = 4;
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 4:
                        try {
                            length = getShortAVP((short) 15);
                            status = 5;
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 5:
                        try {
                            pos = IBuffer.position();
                            ID = getDataAVP((short) 17, length);
                            if (rssi == true) {
                                status = 7;
                            } else if (tid == true) {
                                status = 9;
                            } else {
                                DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna);
                                Tags.add(Tag);
                                status = 0;
                            }
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 6:
                        err = getAVPStatus();
                        // Jumping to capacity ends the while loop.
                        IBuffer.position(IBuffer.capacity());
                        break;
                    case 7:
                        try {
                            RSSI = getShortAVP((short) 122);
                            if (tid == true) {
                                status = 9;
                            } else {
                                DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, RSSI);
                                Tags.add(Tag);
                                status = 0;
                            }
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 9:
                        try {
                            TIDlen = getShortAVP((short) 80);
                            // A TID length of 0 means no TID AVP follows, and the tag is built
                            // without TID or date. RSSI is still 0 here when rssi is false.
                            if (TIDlen == 0) {
                                DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, RSSI);
                                Tags.add(Tag);
                                status = 0;
                            } else {
                                status = 10;
                            }
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                    case 10:
                        try {
                            byte[] aTID = getDataAVP((short) 77, TIDlen);
                            DLRFIDTag Tag = new DLRFIDTag(ID, proto, (short) ID.length, LSource, Antenna, RSSI, aTID, TagDate);
                            Tags.add(Tag);
                            status = 0;
                        } catch (DLRFIDException e) {
                            throw new DLRFIDException("@ Communication Error");
                        }
                        break;
                }
            }
            // The reply counts as successful only when state 6 read "Status_OK". If the buffer
            // ended before the status AVP, err keeps its initial text and the result is false.
            boolean rescod = true;
            if (err.equals("Status_OK") == false) {
                rescod = false;
            }
            return (new NotFramedInfo(Tags, rescod));
        }
    }

    /**
     * Collects incoming bytes from the Bluetooth and TCP listeners, splits them into packets held
     * in PacketCache by pid, and writes outgoing packets to the active connection.
     */
    private class IOBuffer implements BTSPPortEventListener, TCPPortEventListener {

        private ByteBuffer IBuffer;
        private ByteBuffer OBuffer;
        private ByteBuffer QBuffer;
        private byte[] global_rx_rowbuffer;
        private ByteBuffer tmp_ByteBuffer;
        /**
         * Shared between the listener threads and the packet readers; all access shown happens
         * under SerialBufferMutex.
         */
        private Hashtable<Short, DLQueue> PacketCache = new Hashtable<Short, DLQueue>();
        private short InventoryPID = 0;
        private short ProgressID = 0;
        private final Object SerialBufferMutex = new Object();

        public IOBuffer() {
            // Constructor 
        }

        /**
         * FIFO of raw packets for one pid. dequeue and peek on an empty queue throw
         * IndexOutOfBoundsException from LinkedList.get.
         */
        private class DLQueue {

            private LinkedList<ByteBuffer> list = new LinkedList<ByteBuffer>();

            public DLQueue() {
            }

            public boolean isEmpty() { // return true if the queue is empty
                return (list.size() == 0);
            }

            public void enqueue(ByteBuffer item) { // insert an item at the end of this Queue
                list.add(item);
            }

            public ByteBuffer dequeue() { // remove the item at the front of this Queue
                Object item = list.get(0);
                list.remove(0);
                return (ByteBuffer) item;
            }

            public ByteBuffer peek() { // return the item at the front of this Queue
                return (ByteBuffer) list.get(0);
            }
        }

        /**
         * Returns the current id and advances it; after 32767 the short wraps to -32768.
         */
        private synchronized short getProgressID() {
            short p = ProgressID;
            ProgressID++;
            return p;
        }

        /**
         * Appends the received bytes to any leftover partial data under SerialBufferMutex, then
         * parses out complete packets. Empty events change nothing. An exception is printed and
         * the accumulated bytes are kept.
         */
        @Override
        public void onDataEvent(BTSPPortEvent event) {
            int HaveToEnqueue;
            int size;
            int start = 0;
            byte[] indata = event.getData();
            synchronized (SerialBufferMutex) {
                try {
                    if (global_rx_rowbuffer == null) {
                        HaveToEnqueue = 0;
                        size = 0;
                    } else {
                        HaveToEnqueue = 1;
                        size = global_rx_rowbuffer.length;
                    }
                    int rx_data_len = indata.length;
                    if (rx_data_len >= 1) {
                        byte[] tmp = new byte[size + rx_data_len];
                        if (HaveToEnqueue == 1) {
                            System.arraycopy(global_rx_rowbuffer, 0, tmp, 0,
                                    global_rx_rowbuffer.length);
                            start = global_rx_rowbuffer.length;
                        }
                        System.arraycopy(indata, 0, tmp, start, rx_data_len);
                        global_rx_rowbuffer = new byte[tmp.length];
                        System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
                        UpdateCache();
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        }

        /**
         * Same as the Bluetooth handler, except that errors print a stack trace.
         */
        @Override
        public void onDataEvent(TCPPortEvent evt) {
            int HaveToEnqueue;
            int size;
            int start = 0;
            byte[] indata = evt.getData();
            synchronized (SerialBufferMutex) {
                try {
                    if (global_rx_rowbuffer == null) {
                        HaveToEnqueue = 0;
                        size = 0;
                    } else {
                        HaveToEnqueue = 1;
                        size = global_rx_rowbuffer.length;
                    }
                    int rx_data_len = indata.length;
                    if (rx_data_len >= 1) {
                        byte[] tmp = new byte[size + rx_data_len];
                        if (HaveToEnqueue == 1) {
                            System.arraycopy(global_rx_rowbuffer, 0, tmp, 0,
                                    global_rx_rowbuffer.length);
                            start = global_rx_rowbuffer.length;
                        }
                        System.arraycopy(indata, 0, tmp, start, rx_data_len);
                        global_rx_rowbuffer = new byte[tmp.length];
                        System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
                        UpdateCache();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void UpdateCache() {
            int length = 0;
            // Scans from offset length for whole packets. The loop stops once fewer than 7 bytes
            // remain past length, and those trailing bytes are kept for the next call. Every
            // return below first drops the consumed prefix, so the buffer always starts at an
            // unparsed byte.
            while (!(length + 6 >= global_rx_rowbuffer.length)) {
                // A header-framed packet starts with version short 1 at bytes 0-1, then the pid,
                // then a vendor int. Its upper two bytes are 0 because 21336 fits in 16 bits, so
                // bytes 4-5 must be zero. The length short sits at bytes 8-9.
                if ((global_rx_rowbuffer[length + 0] == 00) & (global_rx_rowbuffer[length + 1] == 01) & (global_rx_rowbuffer[length + 4] == 00) & (global_rx_rowbuffer[length + 5] == 00)) {
                    if (length + 10 < global_rx_rowbuffer.length) {
                        tmp_ByteBuffer = ByteBuffer.wrap(global_rx_rowbuffer);
                        tmp_ByteBuffer.position((length + 10) - 2);
                        short packetlen = tmp_ByteBuffer.getShort();
                        // A zero length is read as an 18-byte packet. Lengths under 10, including
                        // negative values from the signed short, cannot hold the header, so the
                        // scan moves on one byte.
                        if (packetlen == 0) {
                            packetlen = 18;
                        }
                        if (packetlen < 10) {
                            length++;
                            continue;
                        }
                        if (packetlen <= (global_rx_rowbuffer.length - length)) {
                            byte[] tmp = new byte[packetlen];
                            System.arraycopy(global_rx_rowbuffer, length, tmp, 0, packetlen);
                            tmp_ByteBuffer = ByteBuffer.wrap(tmp);
                            tmp_ByteBuffer.position(2);
                            short pid = tmp_ByteBuffer.getShort();
                            tmp_ByteBuffer.rewind();
                            DLQueue coda = new DLQueue();
                            coda.enqueue(tmp_ByteBuffer);
                            // Each header-framed packet starts a fresh queue for its pid, and put
                            // replaces whatever queue was held for it.
                            PacketCache.put(pid, coda);
                            length += packetlen;
                        } else {
                            // The packet has not fully arrived yet, so keep the bytes from its
                            // start and wait for more data.
                            if (length != 0) {
                                byte[] tmp = new byte[global_rx_rowbuffer.length - length];
                                System.arraycopy(global_rx_rowbuffer, length, tmp, 0,
                                        (global_rx_rowbuffer.length - length));
                                global_rx_rowbuffer = new byte[tmp.length];
                                System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
                            }
                            return;
                        }
                    } else {
                        // Fewer than 11 bytes remain from the frame start, so the length field may
                        // not have arrived; keep them and wait.
                        if (length != 0) {
                            byte[] tmp = new byte[global_rx_rowbuffer.length - length];
                            System.arraycopy(global_rx_rowbuffer, length, tmp, 0,
                                    (global_rx_rowbuffer.length - length));
                            global_rx_rowbuffer = new byte[tmp.length];
                            System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
                        }
                        return;
                    }
                } else {
                    // Otherwise try an AVP-framed packet: a zero short followed by a total length
                    // of at least 6. The loop bound guarantees the 4 bytes read here exist.
                    tmp_ByteBuffer = ByteBuffer.wrap(global_rx_rowbuffer);
                    tmp_ByteBuffer.position(length);
                    short avpheader = tmp_ByteBuffer.getShort();
                    short packetlen = tmp_ByteBuffer.getShort();
                    if ((avpheader == 0) && (packetlen >= 6)) {
                        if (packetlen <= (global_rx_rowbuffer.length - length)) {
                            byte[] tmp = new byte[packetlen];
                            System.arraycopy(global_rx_rowbuffer, length, tmp, 0, packetlen);
                            tmp_ByteBuffer = ByteBuffer.wrap(tmp);
                            tmp_ByteBuffer.getShort();
                            tmp_ByteBuffer.getShort();
                            tmp_ByteBuffer.getShort();
                            // wrap again so the packet is read from its start
                            tmp_ByteBuffer = ByteBuffer.wrap(tmp);
                            // AVP-framed packets carry no pid of their own. They are filed under
                            // the id last given to SetInventoryPID and appended behind any already
                            // queued, so they are read in arrival order.
                            short pid = getAVPPid();
                            boolean res = PacketCache.containsKey(pid);
                            if (res == false) {
                                DLQueue coda = new DLQueue();
                                coda.enqueue(tmp_ByteBuffer);
                                PacketCache.put(pid, coda);
                            } else {
                                try {
                                    DLQueue coda = (DLQueue) PacketCache.get(pid);
                                    coda.enqueue(tmp_ByteBuffer);
                                    PacketCache.remove(pid);
                                    PacketCache.put(pid, coda);

                                } catch (NullPointerException e) {
                                    DLQueue coda = new DLQueue();
                                    coda.enqueue(tmp_ByteBuffer);
                                    PacketCache.put(pid, coda);
                                }

                            }
                            length += packetlen;
                        } else {
                            if (length != 0) {
                                byte[] tmp = new byte[global_rx_rowbuffer.length - length];
                                System.arraycopy(global_rx_rowbuffer, length, tmp, 0,
                                        (global_rx_rowbuffer.length - length));
                                global_rx_rowbuffer = new byte[tmp.length];
                                System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
                            }
                            return;
                        }
                    } else {
                        // Neither framing matches, so resynchronise by advancing one byte.
                        length++;
                    }
                }
            }
            if (length != 0) {
                byte[] tmp = new byte[global_rx_rowbuffer.length - length];
                System.arraycopy(global_rx_rowbuffer, length, tmp, 0,
                        (global_rx_rowbuffer.length - length));
                global_rx_rowbuffer = new byte[tmp.length];
                System.arraycopy(tmp, 0, global_rx_rowbuffer, 0, tmp.length);
            }
        }

        /**
         * Must be set before an AVP-framed reply arrives, since UpdateCache files such packets
         * under this id when they are parsed.
         */
        private void SetInventoryPID(short p) {
            InventoryPID = p;
        }

        private short getAVPPid() {
            return InventoryPID;
        }

        /**
         * Drops only unparsed partial bytes; packets already split into PacketCache stay there.
         */
        protected void clearGBuffer() {
            synchronized (SerialBufferMutex) {
                global_rx_rowbuffer = null;
            }
        }

        /**
         * Returns true only when the write on the current connection raised no IOException. An
         * unrecognised ConnectionType returns false without sending.
         */
        private synchronized boolean SendPacket(DLRFIDOutPacket pack) {
            // Send packet
            boolean SendRes = false;
            // wrap shares the packet's backing array. The whole array is written regardless of
            // position or limit.
            byte[] tmp = pack.OBuffer.array();
            OBuffer = ByteBuffer.wrap(tmp);
            if (ConnectionType == DLRFIDPort.DLRFID_TCP) {
                SendRes = true;
                OBuffer.rewind();
                try {
                    TCPOut.flush();
                    TCPOut.write(OBuffer.array());
                    TCPOut.flush();
                } catch (IOException e) {
                    SendRes = false;
                }
            } else if (ConnectionType == DLRFIDPort.DLRFID_RS232) {
                SendRes = true;
                OBuffer.rewind();
                byte[] b = OBuffer.array();
                try {
                    // Single-byte packets are written without the preceding flush. BT output is
                    // not flushed after the write, unlike RS232 and TCP.
                    if (OBuffer.capacity() != 1) {
                        RS232Out.flush();
                    }
                    RS232Out.write(b);
                    RS232Out.flush();
                } catch (IOException e) {
                    SendRes = false;
                }
            } else if (ConnectionType == DLRFIDPort.DLRFID_BT) {
                SendRes = true;
                OBuffer.rewind();
                byte[] b = OBuffer.array();
                try {
                    if (OBuffer.capacity() != 1) {
                        BTOut.flush();
                    }
                    BTOut.write(b);
                } catch (IOException e) {
                    SendRes = false;
                }
            }
            return SendRes;
        }

        /**
         * Polls up to 1000 times with 10 ms pauses, about 10 s, and returns null when nothing
         * arrived. An IOException reading "TIMEOUT" ends the wait early. An interrupt neither ends
         * it nor counts as a try.
         */
        private DLRFIDInPacket GetPacket(short Id, short Command) {
            int i = 0;
            DLRFIDInPacket pack = null;
            int to = 1000;
            boolean out = false;
            while ((!out) && (i < to)) {
                try {
                    // Goes through the reader's Buffer field rather than this instance.
                    pack = Buffer._GetPacket(Id, Command);
                    if (pack != null) {
                        out = true;
                    } else {
                        Thread.sleep(10);
                        i++;
                    }
                } catch (IOException ioe) {
                    if (ioe.getMessage().equals("TIMEOUT")) {
                        out = true;
                    }
                } catch (InterruptedException r) {
                }
            }
            return pack;
        }

        /**
         * Polls up to 100 times with 10 ms pauses, about 1 s. Only running out of tries throws. A
         * "TIMEOUT" IOException or an interrupt ends the wait and returns null instead.
         */
        private DLRFIDInPacket GetPacket(short Id) throws DLRFIDException {
            int i = 0;
            int to = 100;
            DLRFIDInPacket pack = null;
            boolean out = false;
            while ((!out) && (i < to)) {
                try {
                    pack = Buffer._GetPacket(Id, (short) 0xFFFFFFFF);
                    if (pack != null) {
                        out = true;
                    } else {
                        Thread.sleep(10);
                        i++;
                    }
                } catch (IOException ioe) {
                    if (ioe.getMessage().equals("TIMEOUT")) {
                        out = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    out = true;
                }
            }
            if (i == to) {
                throw new DLRFIDException();
            }
            return pack;
        }

        /**
         * Lock order here is this object's monitor, then SerialBufferMutex; the data listeners
         * take only the mutex. Code taking both in the other order could deadlock.
         */
        private synchronized DLRFIDInPacket _GetPacket(short Id, short Command) throws IOException {
            DLRFIDInPacket myBuffer = null;
            try {
                short pid = Id;
                // RS232
                if (ConnectionType == DLRFIDPort.DLRFID_RS232) {
                    synchronized (SerialBufferMutex) {
                        boolean res = PacketCache.containsKey(pid);
                        if (res == true) {
                            DLQueue coda = (DLQueue) PacketCache.get(pid);
                            ByteBuffer buff = coda.dequeue();
                            PacketCache.remove(pid);
                            // A queue left empty is removed from the cache, so containsKey implies
                            // at least one packet and dequeue never meets an empty list.
                            if (coda.isEmpty() == false) {
                                PacketCache.put(pid, coda);
                            }
                            myBuffer = new DLRFIDInPacket(buff.array());
                            // Command is promoted to int, and (short) 0xFFFFFFFF is -1, equal to
                            // the int 0xFFFFFFFF. So the one-argument GetPacket skips the header
                            // and command checks.
                            if (Command != 0xFFFFFFFF) {
                                myBuffer.CheckHeader(pid);
                                if (myBuffer.CheckCommand(Command) == false) {
                                    DLQueue coda1 = new DLQueue();
                                    coda1.enqueue(buff);
                                    PacketCache.put(pid, coda1);
                                }
                            }
                        }
                    }
                }
                if (ConnectionType == DLRFIDPort.DLRFID_BT) {
                    synchronized (SerialBufferMutex) {
                        boolean res = PacketCache.containsKey(pid);
                        if (res == true) {
                            DLQueue coda = (DLQueue) PacketCache.get(pid);
                            ByteBuffer buff = coda.dequeue();
                            PacketCache.remove(pid);
                            if (coda.isEmpty() == false) {
                                PacketCache.put(pid, coda);
                            }
                            myBuffer = new DLRFIDInPacket(buff.array());
                            if (Command != 0xFFFFFFFF) {
                                myBuffer.CheckHeader(pid);
                                if (myBuffer.CheckCommand(Command) == false) {
                                    DLQueue coda1 = new DLQueue();
                                    coda1.enqueue(buff);
                                    PacketCache.put(pid, coda1);
                                }
                            }
                        }
                    }
                }
                if (ConnectionType == DLRFIDPort.DLRFID_TCP) {
                    synchronized (SerialBufferMutex) {
                        boolean res = PacketCache.containsKey(pid);
                        if (res == true) {
                            DLQueue coda = (DLQueue) PacketCache.get(pid);
                            ByteBuffer buff = coda.dequeue();
                            PacketCache.remove(pid);
                            if (coda.isEmpty() == false) {
                                PacketCache.put(pid, coda);
                            }
                            myBuffer = new DLRFIDInPacket(buff.array());
                            if (Command != 0xFFFFFFFF) {
                                myBuffer.CheckHeader(pid);
                                if (myBuffer.CheckCommand(Command) == false) {
                                    DLQueue coda1 = new DLQueue();
                                    coda1.enqueue(buff);
                                    PacketCache.put(pid, coda1);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
            return myBuffer;
        }

        /**
         * Consumes a 10-byte header: version short 1, the expected id, vendor int 21336 and a
         * length short. On a match the position is left after the header. On a mismatch, or with
         * fewer than 10 bytes left, the position is restored so the caller can read from the same
         * place.
         */
        private boolean CheckHeaderInside(short Id) throws IOException {
            // Checks reader packet's header, returns false if it doesn't match
            boolean HeadRes = false;
            int pos = IBuffer.position();
            if ((IBuffer.capacity() - pos) >= 10) {
                // At least the size of the header
                short TxVer;
                short lId;
                try {
                    TxVer = IBuffer.getShort();
                    lId = IBuffer.getShort();
                } catch (BufferUnderflowException e) {
                    throw new IOException("BADPACKET");
                }
                int VendorID = IBuffer.getInt();
                if ((TxVer == 1)
                        && (lId == Id)
                        && (VendorID == 21336)) {
                    try {
                        IBuffer.getShort();
                        HeadRes = true;
                    } catch (BufferUnderflowException e) {
                        IBuffer.position(pos);
                        throw new IOException("BADPACKET");
                    }
                } else {
                    IBuffer.position(pos);
                }
            }
            return HeadRes;
        }
    }

    /**
     * Result of getNotFramedTags: the parsed tags and whether the reader reported Status_OK.
     */
    private class NotFramedInfo { // not framed tag's info

        private ArrayList<DLRFIDTag> TagsArray;
        private boolean rescod;

        public NotFramedInfo(ArrayList<DLRFIDTag> tags, boolean res) {
            TagsArray = tags;
            rescod = res;
        }

        public ArrayList<DLRFIDTag> getTags() {
            return this.TagsArray;
        }

        public boolean getResult() {
            return this.rescod;
        }
    }
}
