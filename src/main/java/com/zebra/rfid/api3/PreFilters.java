package com.zebra.rfid.api3;

import java.util.ArrayList;

/**
 * The pre-filters (select records) of a reader.
 */
public class PreFilters {
    private final ArrayList<PreFilter> preFilters = new ArrayList<PreFilter>();

    void initFilters() {
        preFilters.clear();
    }

    public int length() {
        return preFilters.size();
    }

    public PreFilter getPreFilter(int index) {
        return preFilters.get(index);
    }

    public void add(PreFilter preFilter) {
        preFilters.add(preFilter);
    }

    /**
     * One pre-filter: the pattern as hex text, where it lies, and what it does to matching tags.
     */
    public class PreFilter {
        String tagPattern;
        int bitOffset;
        int tagPatternBitCount;
        MEMORY_BANK memoryBank;
        TRUNCATE_ACTION truncateAction;
        int filterIndex;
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
    }

    /**
     * The state-aware action of a pre-filter and the flag it acts on.
     */
    public class StateAwareAction {
        TARGET target;
        STATE_AWARE_ACTION stateAwareAction;

        public void setTarget(TARGET target) {
            this.target = target;
        }

        public void setStateAwareAction(STATE_AWARE_ACTION stateAwareAction) {
            this.stateAwareAction = stateAwareAction;
        }
    }
}
