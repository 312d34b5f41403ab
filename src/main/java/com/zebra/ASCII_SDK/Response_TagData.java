/*
 * Plain holder for one tag report; AccessOperationConfig sends it to the executor's response
 * queues while an access or abort is active, and otherwise to the tag queue.
 */
package com.zebra.ASCII_SDK;

/**
 * A tag report, e.g. "TagData:EPCId:E200...,PC:3000,RSSI:-55,opration:read,operationStatus:ok,
 * memoryBank:epc,memoryBankData:1234". Each "opration" field starts the next access operation
 * of tagAcessOprations; the fields after it belong to that operation.
 */
public class Response_TagData extends ResponseMsg {
	public String EPCId;
	public String PC;
	public String RSSI;
	public String Phase;
	public String ChannelIndex;
	public String TagSeenCount;
	public String Firstseentime;
	public String Lastseentime;
	public String response;
	public String result;
	public TagAccessOperation[] tagAcessOprations;

	/**
	 * The result of one access operation on the tag. BlockPermaLocakResult is the lock state
	 * read back by a block permalock, in hex.
	 */
	public static class TagAccessOperation {
		public String opration;
		public String operationStatus;
		public String memoryBank;
		public String memoryBankData;
		/**
		 * A plain int, so it reads 0 whenever the parser never assigns it.
		 */
		public int wordsOperationSucceeded;
		public String BlockPermaLocakResult;
	}
}
