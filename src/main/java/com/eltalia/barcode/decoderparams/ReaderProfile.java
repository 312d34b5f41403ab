/*
 * A profile carries nothing but profileName; CopyProfile takes one as source and one as
 * destination.
 */
package com.eltalia.barcode.decoderparams;

/**
 * Names a settings profile kept by the service. A null profile means the current settings.
 */
public class ReaderProfile {
    public String profileName;

    public ReaderProfile(String profileName) {
        this.profileName = profileName;
    }
}
