/*
 * Mutable holder for one pattern entry. It stores whatever it is given and checks nothing, so
 * matching the byte lengths to the bit offset and bit count is up to the caller.
 */
package com.zebra.rfid.api3;

/**
 * One tag pattern of an AccessFilter: the pattern and mask bytes, the memory bank, and the bit
 * offset and bit count of the pattern.
 */
public class TagPatternBase {
    private byte[] tagPattern;
    private byte[] tagMask;
    private MEMORY_BANK memoryBank;
    private int bitOffset;
    private int tagPatternBitCount;

    public byte[] getTagPattern() {
        return tagPattern;
    }

    /**
     * Stores the caller's array itself, so later edits to that array change this pattern.
     * setTagMask behaves the same way.
     */
    public void setTagPattern(byte[] tagPattern) {
        this.tagPattern = tagPattern;
    }

    public byte[] getTagMask() {
        return tagMask;
    }

    public void setTagMask(byte[] tagMask) {
        this.tagMask = tagMask;
    }

    public MEMORY_BANK getMemoryBank() {
        return memoryBank;
    }

    public void setMemoryBank(MEMORY_BANK memoryBank) {
        this.memoryBank = memoryBank;
    }

    public int getBitOffset() {
        return bitOffset;
    }

    public void setBitOffset(int bitOffset) {
        this.bitOffset = bitOffset;
    }

    public int getTagPatternBitCount() {
        return tagPatternBitCount;
    }

    public void setTagPatternBitCount(int tagPatternBitCount) {
        this.tagPatternBitCount = tagPatternBitCount;
    }
}
