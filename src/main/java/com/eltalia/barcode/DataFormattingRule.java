/*
 * Holds only a public ruleName, the same string that the Remove calls take in place of a rule
 * object.
 */
package com.eltalia.barcode;

/**
 * Data-formatting rule of a profile. The service tells rules apart by name.
 */
public class DataFormattingRule {
    public String ruleName;

    public DataFormattingRule(String ruleName) {
        this.ruleName = ruleName;
    }
}
