/*
 * Plain field holder filled from one attribute reply; AccessOperationConfig keeps only the latest
 * one.
 */
package com.zebra.ASCII_SDK;

/**
 * The reply to getattrinfo, e.g. "AttributeInfo:AttNum:140,Type:B,Length:1,Offset:0,Value:2".
 */
public class Response_AttributeInfo extends ResponseMsg {
	public int AttNum;
	public int Length;
	public int Offset;
	public String Type;
	public String Value;
	public String propertyVal;
}
