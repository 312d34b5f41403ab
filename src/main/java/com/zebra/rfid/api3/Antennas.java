/*
 * Each getter creates an empty holder, lets ReaderApi fill it for the stored reader handle and the
 * given antenna, and returns it once check passes. Each setter passes the caller's holder down in
 * the same way. check hands any result other than RFID_API_SUCCESS to ResultChecker, tagged with
 * the operation name. The holder types are inner classes, so every instance is tied to an Antennas
 * object.
 */
package com.zebra.rfid.api3;

/**
 * The antennas of a reader and the holders of their settings.
 */
public class Antennas {
    int readerHandle;
    int numAntennas;

    Antennas(int readerHandle, int numAntennas) {
        this.readerHandle = readerHandle;
        this.numAntennas = numAntennas;
    }

    /**
     * antennaID is narrowed to short, so values above 32767 wrap; 40000 is sent as -25536.
     */
    public AntennaRfConfig getAntennaRfConfig(int antennaID) throws InvalidUsageException, OperationFailureException {
        AntennaRfConfig rfConfig = new AntennaRfConfig();
        // Only the RF slot is given a holder; the other two config slots are passed as null.
        check("GetAntennaRfConfig", ReaderApi.getAntennaConfig(readerHandle, (short) antennaID, null, rfConfig, null));
        return rfConfig;
    }

    public void setAntennaRfConfig(int antennaID, AntennaRfConfig rfConfig) throws InvalidUsageException, OperationFailureException {
        check("SetAntennaRfConfig", ReaderApi.setAntennaConfig(readerHandle, (short) antennaID, null, rfConfig, null));
    }

    public SingulationControl getSingulationControl(int antennaID) throws InvalidUsageException, OperationFailureException {
        // SingulationControl is an inner class, so code outside Antennas must write antennas.new
        // SingulationControl(); here the enclosing instance is implicit.
        SingulationControl control = new SingulationControl();
        check("GetSingulationControl", ReaderApi.getSingulationControl(readerHandle, (short) antennaID, control));
        return control;
    }

    public void setSingulationControl(int antennaID, SingulationControl control) throws InvalidUsageException, OperationFailureException {
        check("SetSingulationControl", ReaderApi.setSingulationControl(readerHandle, (short) antennaID, control));
    }

    private void check(String context, RFIDResults result) throws InvalidUsageException, OperationFailureException {
        // A success result returns at once; every other result goes to ResultChecker.checkResult
        // together with the reader handle and the context name.
        if (result != RFIDResults.RFID_API_SUCCESS)
            ResultChecker.checkResult(readerHandle, context, result, true);
    }

    /**
     * Power, tari and RF mode of an antenna.
     */
    public class AntennaRfConfig {
        /**
         * These fields stay zero until they are set or filled by getAntennaRfConfig.
         */
        private short transmitPowerIndex;
        private long tari;
        private long rfModeTableIndex;

        public short getTransmitPowerIndex() {
            return transmitPowerIndex;
        }

        public void setTransmitPowerIndex(short transmitPowerIndex) {
            this.transmitPowerIndex = transmitPowerIndex;
        }

        public long getTari() {
            return tari;
        }

        public void setTari(long tari) {
            this.tari = tari;
        }

        public long getrfModeTableIndex() {
            return rfModeTableIndex;
        }

        public void setrfModeTableIndex(long rfModeTableIndex) {
            this.rfModeTableIndex = rfModeTableIndex;
        }
    }

    /**
     * Gen2 singulation: tag population, session, and the inventory state and SL flag to act on.
     */
    public class SingulationControl {
        private short tagPopulation;
        /**
         * Starts null until it is set or filled by getSingulationControl.
         */
        private SESSION session;
        /**
         * Public field that shares the name of its type; it is created eagerly, so it is never
         * null unless a caller replaces it.
         */
        public Action Action = new Action();

        public short getTagPopulation() {
            return tagPopulation;
        }

        public void setTagPopulation(short tagPopulation) {
            this.tagPopulation = tagPopulation;
        }

        public SESSION getSession() {
            return session;
        }

        public void setSession(SESSION session) {
            this.session = session;
        }

        public class Action {
            private INVENTORY_STATE inventoryState;
            private SL_FLAG slFlag;

            public INVENTORY_STATE getInventoryState() {
                return inventoryState;
            }

            public void setInventoryState(INVENTORY_STATE inventoryState) {
                this.inventoryState = inventoryState;
            }

            public SL_FLAG getSLFlag() {
                return slFlag;
            }

            public void setSLFlag(SL_FLAG slFlag) {
                this.slFlag = slFlag;
            }
        }
    }

    /**
     * Transmit power of an antenna.
     */
    public class Config {
        /**
         * Holder tied to an Antennas instance; unrelated to com.zebra.adc.decoder.Config despite
         * the shared simple name.
         */
        private short transmitPowerIndex;

        public short getTransmitPowerIndex() {
            return transmitPowerIndex;
        }

        public void setTransmitPowerIndex(short transmitPowerIndex) {
            this.transmitPowerIndex = transmitPowerIndex;
        }
    }

    /**
     * RF mode table index and tari of an antenna.
     */
    public class RFMode {
        private short tableIndex;
        /**
         * Typed int here and the table index short, while AntennaRfConfig keeps tari and its table
         * index as long, so values only move from there to here through explicit casts.
         */
        private int tari;

        public short getTableIndex() {
            return tableIndex;
        }

        public void setTableIndex(short tableIndex) {
            this.tableIndex = tableIndex;
        }

        public int getTari() {
            return tari;
        }

        public void setTari(int tari) {
            this.tari = tari;
        }
    }
}
