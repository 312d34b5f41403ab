/*
 * Manages one reader connection. connect builds a service whose incoming data fills a queue, an
 * executor that is given that queue and writes commands back through the service, and a ReaderApi
 * handle. It then wires that handle and one shared LibraryParams into Config, Actions and Events,
 * and starts the event threads. isConnected reports whether the executor is held, and disconnect
 * tears everything down in reverse order. All instances share one static logger that buffers its
 * records in memory.
 */
package com.zebra.rfid.api3;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * One RFID reader reached through the RFID manager service. connect() opens it and hands the
 * handle to Config, Actions and Events; disconnect() closes it.
 */
public class RFIDReader {
    static ByteArrayOutputStream logBuffer = new ByteArrayOutputStream();
    /**
     * Autoflush is on, so each record the stream handler writes lands in logBuffer at once.
     */
    static PrintStream logStream = new PrintStream(logBuffer, true);
    static Handler logHandler = new StreamHandler(logStream, new SimpleFormatter());
    /**
     * Keeps up to 1000 records in a ring and pushes them to the stream handler only when a record
     * at WARNING or higher arrives. Lower records wait in the ring and the oldest are overwritten.
     */
    static MemoryHandler memoryHandler = new MemoryHandler(logHandler, 1000, Level.WARNING);
    static final Logger logger = Logger.getLogger("RFIDAPI3");

    static {
        // The log goes to the library's own buffer (Config.GetLogBuffer), not to the console.
        logger.setUseParentHandlers(false);
        logger.addHandler(memoryHandler);
    }

    public Config Config;
    public Actions Actions;
    public Events Events;

    private String hostName;
    private String password;
    private int handle;
    private API3Service connection;
    private AccessCommandExecutor executor;

    public RFIDReader(String hostName, String password) {
        this.hostName = hostName;
        this.password = password;
    }

    /**
     * True from a successful connect until disconnect. A failed connect leaves it false because
     * executor is assigned only after the password check passes.
     */
    public boolean isConnected() {
        return executor != null;
    }

    /**
     * Binds the service, connects the reader and makes Config, Actions and Events ready.
     * Readers must have been created first, since the service needs its context.
     */
    public void connect() throws InvalidUsageException, OperationFailureException {
        // Checked before any service work, so nothing has to be undone on this failure.
        if (Readers.m_scontext == null)
            throw new InvalidUsageException("connect - Readers not created", "ERROR_PARAMETER_NULL");
        final API3Service service = new API3Service();
        // The queue is unbounded, so offer in the data callback never blocks; the same queue is
        // handed to the executor.
        final BlockingQueue<String> out = new LinkedBlockingQueue<String>();
        service.setDataHandler(new API3Service.SerialDataHandler() {
            @Override
            public void dataReceivedFromPort(String data) {
                out.offer(data);
            }
        });
        // No reader handle exists yet, so the service is deinitialized and the failure is reported
        // with handle 0.
        if (!service.connect(hostName)) {
            service.deInit();
            throw new OperationFailureException(0, "Connect", RFIDResults.RFID_COMM_NO_CONNECTION);
        }
        // The transport sends each command as the string's bytes in the platform default charset.
        AccessCommandExecutor ace = new AccessCommandExecutor(out);
        ace.transport = new ReaderBase.Transport() {
            @Override
            public void send(String command) {
                service.writeData(command.getBytes());
            }
        };
        // The handle is opened before the password check, so the failure path below must close it.
        int h = ReaderApi.open(ace, service);
        RFIDResults result = ace.connect(password);
        // Undoes setup in reverse order (executor, its router, the handle, then the service)
        // before reporting the result against the handle just closed.
        if (result != RFIDResults.RFID_API_SUCCESS) {
            ace.release();
            ace.stopRouter();
            ReaderApi.close(h);
            service.disconnect();
            service.deInit();
            ResultChecker.checkResult(h, "Connect", result, true);
        }
        // Fields are set only after a successful connect, so isConnected and disconnect never see
        // a half-built reader.
        connection = service;
        executor = ace;
        handle = h;

        // Capabilities are read once here, tied to the new handle, and handed to Config.
        ReaderCapabilities caps = new ReaderCapabilities();
        caps.readerHandle = h;
        ReaderApi.getReaderCapabilities(h, caps);

        // One LibraryParams instance goes to Config, Actions and Events, so a value set through
        // one is seen by the others.
        LibraryParams lp = new LibraryParams();
        Config = new Config();
        Config.readerHandle = h;
        Config.readerCapabilities = caps;
        Config.initialize(lp);
        Actions = new Actions();
        // Every sub-object that talks to the reader gets the same handle before Actions.init runs.
        Actions.handle = h;
        Actions.Inventory.readerHandle = h;
        Actions.TagAccess.handle = h;
        Actions.TagAccess.OperationSequence.handle = h;
        Actions.gen2v2Access.handle = h;
        Actions.TagLocationing.handle = h;
        // A non-zero handle makes the reader's PreFilters send each add and delete to the reader.
        Actions.PreFilters.readerHandle = h;
        Actions.init(lp, false);
        Events = new Events();
        Events.initialize(lp);
        Events.readerHandle = h;
        Events.hostName = hostName;
        // The state is marked CONNECTED before the threads start.
        Events.setRfidConnectionState(ConnectionState.CONNECTED);
        // The event pump also ends the access waits early on the inventory stop.
        Events.startThreads();
    }

    /** Connects the reader again over the open service; a reader without a region is refused. */
    public void reconnect() throws InvalidUsageException, OperationFailureException {
        // Must follow connect and precede disconnect; otherwise executor is null and this throws
        // NullPointerException.
        ResultChecker.checkResult(handle, "Reconnect", executor.reconnect(password), true);
    }

    public void disconnect() throws InvalidUsageException, OperationFailureException {
        // Calls before connect or repeated calls return quietly.
        if (executor == null)
            return;
        // Order mirrors connect in reverse: events first, then the executor and its router, the
        // handle, and finally the service.
        Events.shutdown();
        executor.release();
        executor.stopRouter();
        ReaderApi.close(handle);
        connection.disconnect();
        connection.deInit();
        // Clearing executor makes isConnected false; Config, Actions, Events and handle keep their
        // old values.
        executor = null;
        connection = null;
    }
}
