/*
 * Holds one attribute entry of four strings and an int; the constructor sets them all at once, and
 * each can then be read or replaced on its own, stored exactly as passed, nulls included.
 */
package com.telvavio.decoderapijni.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the class shape, so adding or
 * removing members breaks reading older serialized instances.
 */
public class AttrHelpBean implements Serializable {
    private String name ;
    private String cnName ;
    private String type ;
    /**
     * The 0 default never survives, since the only constructor always assigns this field.
     */
    private int saveValue = 0;
    private String valueText ;


    public AttrHelpBean(String name, String cnName, String type, int saveValue, String valueText) {
        this.name = name;
        this.cnName = cnName;
        this.type = type;
        this.saveValue = saveValue;
        this.valueText = valueText;
    }

    public String getCnName() {
        return cnName;
    }

    public String getName() {
        return name;
    }

    public int getSaveValue() {
        return saveValue;
    }

    public String getType() {
        return type;
    }

    public String getValueText() {
        return valueText;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSaveValue(int saveValue) {
        this.saveValue = saveValue;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

}
