package com.telvavio.decoderapijni.bean;

import java.io.Serializable;

/**
 * One symbology of the decoder's enable lists: its name, the parameter id it is set under, and
 * whether it is enabled.
 */
public class CodeEnableBean implements Serializable {
    private String name ;
    private String id ;
    private boolean enable ;

    public CodeEnableBean(String name, String id, boolean enable) {
        this.name = name;
        this.id = id;
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isEnable() {
        return enable;
    }
}
