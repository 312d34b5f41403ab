/*
 * Holds one reader attribute that is filled in through package-private setters. From outside the
 * package only the value can be read back; the number, length, offset, type and property value
 * stay internal.
 */
package com.zebra.rfid.api3;

/**
 * A reader attribute as read back by Config.getAttribute.
 */
public class AttributeInfo {
    private int attNum;
    private int length;
    private int offset;
    private String propertyVal;
    private String type;
    private String value;

    public String getValue() {
        return value;
    }

    void setAttNum(int attNum) {
        this.attNum = attNum;
    }

    void setLength(int length) {
        this.length = length;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    void setPropertyVal(String propertyVal) {
        this.propertyVal = propertyVal;
    }

    void setType(String type) {
        this.type = type;
    }

    void setValue(String value) {
        this.value = value;
    }
}
