/*
 * Same shape as DataFormattingRule, but only the _Profile_V2 rule calls take it or return it.
 */
package com.eltalia.barcode;

/**
 * Data-formatting rule of a profile, second form; never converted to or from DataFormattingRule.
 * The service tells rules apart by name.
 */
public class DataFormattingRuleV2 {
    public String ruleName;

    public DataFormattingRuleV2(String ruleName) {
        this.ruleName = ruleName;
    }
}
