/*
 * Keeps a local list of pre-filters. When readerHandle is non-zero, each change is first sent
 * through ReaderApi and checked, and only then applied to the list, so if the check throws the
 * list stays as it was. A PreFilter builds its PreFilterSpec in toSpec from its hex pattern,
 * offsets, bank, truncate action and state-aware action. The index the reader returns on add is
 * kept on the filter so a later delete can name it. PreFilter and StateAwareAction are inner
 * classes, so each is created from a PreFilters instance.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIUtil;

import java.util.ArrayList;

/**
 * The pre-filters (select records) of a reader. The reader's own list (Actions.PreFilters) has
 * its handle set and passes each add and delete on to the reader; a list built by the application,
 * as AntennaConfig does, stays local.
 */
public class PreFilters {
    private final ArrayList<PreFilter> preFilters = new ArrayList<PreFilter>();
    /**
     * Zero means no reader, and add, delete and deleteAll then only edit the list.
     * RFIDReader.connect sets it on the reader's own list.
     */
    int readerHandle;

    /**
     * Clears the list without telling the reader, unlike deleteAll.
     */
    void initFilters() {
        preFilters.clear();
    }

    public int length() {
        return preFilters.size();
    }

    /**
     * The index goes straight to ArrayList.get, so anything outside 0 to length()-1 throws
     * IndexOutOfBoundsException.
     */
    public PreFilter getPreFilter(int index) {
        return preFilters.get(index);
    }

    public void add(PreFilter preFilter) throws InvalidUsageException, OperationFailureException {
        if (readerHandle != 0) {
            // One-element array used as an out parameter for the index the reader assigns.
            int[] index = new int[1];
            // The spec is built now from the filter's current settings; setter calls made later do
            // not reach the reader.
            check("AddPreFilter", RFIDResults.GetRFIDResultsValue(ReaderApi.addPreFilter(readerHandle, (short) 0, preFilter.toSpec(), index)));
            // Only a reader-backed list records an index; in a local list filterIndex keeps what
            // it held, which is 0 for a new filter.
            preFilter.filterIndex = index[0];
        }
        // ArrayList allows duplicates, so adding the same filter twice stores it twice.
        preFilters.add(preFilter);
    }

    public void delete(PreFilter preFilter) throws InvalidUsageException, OperationFailureException {
        if (readerHandle != 0)
            check("DeletePreFilter", RFIDResults.GetRFIDResultsValue(ReaderApi.deletePreFilter(readerHandle, (short) 0, preFilter.filterIndex)));
        // PreFilter does not override equals, so remove drops only the first occurrence of this
        // same instance, and a filter not in the list is ignored.
        preFilters.remove(preFilter);
    }

    public void deleteAll() throws InvalidUsageException, OperationFailureException {
        if (readerHandle != 0)
            check("DeleteAllPreFilters", ReaderApi.deleteAllPreFilters(readerHandle));
        // Clears local entries even if the reader never knew of them.
        preFilters.clear();
    }

    /**
     * Calls ResultChecker only for a non-success result, passing this list's handle and the
     * operation name as context.
     */
    private void check(String context, RFIDResults result) throws InvalidUsageException, OperationFailureException {
        if (result != RFIDResults.RFID_API_SUCCESS)
            ResultChecker.checkResult(readerHandle, context, result, true);
    }

    /**
     * One pre-filter: the pattern as hex text, where it lies, and what it does to matching tags.
     */
    public class PreFilter {
        /**
         * Kept as text; toSpec parses it with ASCIIUtil in HEX form every time it is called.
         */
        String tagPattern;
        int bitOffset;
        /**
         * Narrowed to short in toSpec, so a count of 40000 becomes -25536; bitOffset is narrowed
         * the same way.
         */
        int tagPatternBitCount;
        MEMORY_BANK memoryBank;
        /**
         * Truncate action defaults to TRUNCATE_ACTION_UNSPECIFIED, while memoryBank has no default
         * and reaches the spec as null if never set.
         */
        TRUNCATE_ACTION truncateAction = TRUNCATE_ACTION.TRUNCATE_ACTION_UNSPECIFIED;
        int filterIndex;
        /**
         * Public field that toSpec reads for the target and action, so changes to it affect only
         * specs built afterwards.
         */
        public StateAwareAction StateAwareAction = new StateAwareAction();

        public void setTagPattern(String tagPattern) {
            this.tagPattern = tagPattern;
        }

        public void setBitOffset(int bitOffset) {
            this.bitOffset = bitOffset;
        }

        public void setTagPatternBitCount(int tagPatternBitCount) {
            this.tagPatternBitCount = tagPatternBitCount;
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }

        public void setTruncateAction(TRUNCATE_ACTION truncateAction) {
            this.truncateAction = truncateAction;
        }

        void setFilterIndex(int filterIndex) {
            this.filterIndex = filterIndex;
        }

        /**
         * The select record the executor sends: a state-aware filter with this pattern.
         */
        PreFilterSpec toSpec() {
            PreFilterSpec spec = new PreFilterSpec();
            // The parse runs on each call, and its result is cast to byte[], so a result of
            // another type throws ClassCastException.
            spec.tagPattern = (byte[]) ASCIIUtil.ParseArrayFromString(tagPattern, "byteArrayTwoNibble", "HEX");
            // Both casts wrap past 32767; an offset of 32 stays 32.
            spec.matchLength = (short) tagPatternBitCount;
            spec.startPosition = (short) bitOffset;
            spec.memoryBank = memoryBank;
            // Always state-aware, whatever the caller set.
            spec.filterAction = FILTER_ACTION.FILTER_ACTION_STATE_AWARE;
            spec.truncateAction = truncateAction;
            // Copies the two values rather than the StateAwareAction object, so a spec already
            // built keeps them even if the setters are called later.
            spec.filterActionParams.stateAwareParams.stateAwareAction = StateAwareAction.stateAwareAction;
            spec.filterActionParams.stateAwareParams.target = StateAwareAction.target;
            return spec;
        }
    }

    /**
     * The state-aware action of a pre-filter and the flag it acts on.
     */
    public class StateAwareAction {
        /**
         * Defaults used when the caller sets nothing: target TARGET_SL and action
         * STATE_AWARE_ACTION_INV_A_NOT_INV_B.
         */
        TARGET target = TARGET.TARGET_SL;
        STATE_AWARE_ACTION stateAwareAction = STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A_NOT_INV_B;

        public void setTarget(TARGET target) {
            this.target = target;
        }

        public void setStateAwareAction(STATE_AWARE_ACTION stateAwareAction) {
            this.stateAwareAction = stateAwareAction;
        }
    }
}
