/*
 * Plain holder; AccessOperationConfig stores the latest one, replacing any earlier reply.
 */
package com.zebra.ASCII_SDK;

/**
 * The reply to getregion, e.g. "RegulatoryConfig:HoppingConfigurable:true,SupportedChannels:1 5 9"
 * (channels space separated).
 */
public class Response_RegulatoryConfig extends ResponseMsg {
	public boolean HoppingConfigurable;
	public String SupportedChannels;
}
