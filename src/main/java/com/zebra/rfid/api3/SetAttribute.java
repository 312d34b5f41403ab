/*
 * Mutable value object that ReaderBase.setAttribute takes singly and setDefaultConfigurations
 * takes as an array; it has no behaviour beyond its accessors.
 */
package com.zebra.rfid.api3;

/**
 * A reader attribute to write: number, type, value and offset.
 */
public class SetAttribute {
    private int attnum;
    private String atttype;
    private String attvalue;
    private int offset;

    /**
     * Leaves attnum and offset at 0 and atttype and attvalue null.
     */
    public SetAttribute() {
    }

    /**
     * Stores the four values as given, without checks; both the value and its type are strings.
     */
    public SetAttribute(int attnum, String atttype, String attvalue, int offset) {
        this.attnum = attnum;
        this.atttype = atttype;
        this.attvalue = attvalue;
        this.offset = offset;
    }

    public int getAttnum() {
        return attnum;
    }

    public void setAttnum(int attnum) {
        this.attnum = attnum;
    }

    public String getAtttype() {
        return atttype;
    }

    public void setAtttype(String atttype) {
        this.atttype = atttype;
    }

    public String getAttvalue() {
        return attvalue;
    }

    public void setAttvalue(String attvalue) {
        this.attvalue = attvalue;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
