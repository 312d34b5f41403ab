/*
 * Plain holder for one RF mode row; AccessOperationConfig appends every row it receives to one
 * shared static list, so that list builds up the whole table.
 */
package com.zebra.ASCII_SDK;

/**
 * One RF mode of the reply to getsupportedlinkprofiles, one line each, e.g.
 * "SupportedLinkProfiles:RFModeIndex:0,BDR:640000,M:FM0,DivideRatio:8,FLM:PR_ASK,...".
 */
public class Response_SupportedLinkProfiles extends ResponseMsg {
	public int RFModeIndex;
	public int BDR;
	public ENUM_MODULATION M;
	public ENUM_FORWARD_LINK_MODULATION FLM;
	public int PIE;
	public int MinTari;
	public int MaxTari;
	public int StepTari;
	public ENUM_SPECTRAL_MASK_INDICATOR SpectralMaskIndicator;
	public boolean EPCHAGTCConformance;
	public ENUM_DEVIDE_RATIO DivideRatio;
}
