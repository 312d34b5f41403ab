/*
 * Enum-like class of eight fixed instances, each carrying a name and an ordinal from 0 to 7.
 * GetAccessOperationCodeValue maps the operation word of a tag report to one of them. getValue,
 * equals(int) and toString then expose the ordinal and the name.
 */
package com.zebra.rfid.api3;

/**
 * Tag access operation codes.
 */
public class ACCESS_OPERATION_CODE {
    public static final ACCESS_OPERATION_CODE ACCESS_OPERATION_READ = new ACCESS_OPERATION_CODE("ACCESS_OPERATION_READ", 0);
    public static final ACCESS_OPERATION_CODE ACCESS_OPERATION_WRITE = new ACCESS_OPERATION_CODE("ACCESS_OPERATION_WRITE", 1);
    public static final ACCESS_OPERATION_CODE ACCESS_OPERATION_LOCK = new ACCESS_OPERATION_CODE("ACCESS_OPERATION_LOCK", 2);
    public static final ACCESS_OPERATION_CODE ACCESS_OPERATION_KILL = new ACCESS_OPERATION_CODE("ACCESS_OPERATION_KILL", 3);
    public static final ACCESS_OPERATION_CODE ACCESS_OPERATION_BLOCK_WRITE = new ACCESS_OPERATION_CODE("ACCESS_OPERATION_BLOCK_WRITE", 4);
    public static final ACCESS_OPERATION_CODE ACCESS_OPERATION_BLOCK_ERASE = new ACCESS_OPERATION_CODE("ACCESS_OPERATION_BLOCK_ERASE", 5);
    public static final ACCESS_OPERATION_CODE ACCESS_OPERATION_BLOCK_PERMALOCK = new ACCESS_OPERATION_CODE("ACCESS_OPERATION_BLOCK_PERMALOCK", 6);
    public static final ACCESS_OPERATION_CODE ACCESS_OPERATION_RECOMMISSION = new ACCESS_OPERATION_CODE("ACCESS_OPERATION_RECOMMISSION", 7);

    private final String name;
    public final int ordinal;

    /**
     * Private, so the eight constants are the only instances and can be compared with ==.
     */
    private ACCESS_OPERATION_CODE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Maps the operation name of a tag report (the command name, e.g. "read" or "blockerase",
     * any case) to its constant; null for any other name.
     */
    public static ACCESS_OPERATION_CODE GetAccessOperationCodeValue(String op) {
        if (op == null) return null;
        // Input is trimmed and lowercased first, so " BlockErase " returns
        // ACCESS_OPERATION_BLOCK_ERASE.
        switch (op.trim().toLowerCase()) {
            case "read": return ACCESS_OPERATION_READ;
            case "write": return ACCESS_OPERATION_WRITE;
            case "lock": return ACCESS_OPERATION_LOCK;
            case "kill": return ACCESS_OPERATION_KILL;
            case "blockwrite": return ACCESS_OPERATION_BLOCK_WRITE;
            case "blockerase": return ACCESS_OPERATION_BLOCK_ERASE;
            case "blockpermalock": return ACCESS_OPERATION_BLOCK_PERMALOCK;
            case "recommission": return ACCESS_OPERATION_RECOMMISSION;
        }
        // Unknown words, such as "block_erase", return null rather than throwing, so callers must
        // test for null.
        return null;
    }

    /**
     * Overloads rather than overrides Object.equals: ACCESS_OPERATION_WRITE.equals(1) is true,
     * while equals(Object) still compares identity.
     */
    public boolean equals(int val) {
        return val == ordinal;
    }

    public int getValue() {
        return ordinal;
    }

    @Override
    public String toString() {
        return name;
    }
}
