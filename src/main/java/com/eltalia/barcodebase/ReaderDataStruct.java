/*
 * Holds one decode result through plain getters and setters: the symbology as an enum and as text,
 * the decoded text, a length and the raw bytes.
 */
package com.eltalia.barcodebase;

import com.eltalia.barcode.decoder.BcDecodeType;

import java.io.Serializable;

public class ReaderDataStruct implements Serializable {
	private BcDecodeType codeType = BcDecodeType.Unknown;
	private String codeTypeStr = "";
	private String codeDataStr = "";
	private int iDataLen = 0;

	private byte[] codeDataArray;

	public void SetCodeType(BcDecodeType value) {
		codeType = value;
	}

	public BcDecodeType GetCodeType() {
		return codeType;
	}

	public void SetCodeTypeStr(String value) {
		codeTypeStr = value;
	}

	public String GetCodeTypeStr() {
		return codeTypeStr;
	}

	public void SetCodeDataStr(String value) {
		codeDataStr = value;
	}

	public String GetCodeDataStr() {
		return codeDataStr;
	}

	/**
	 * Resets the type and both strings only; the data length and the byte array keep their values.
	 */
	public void Clear() {
		codeType = BcDecodeType.Unknown;
		codeTypeStr = "";
		codeDataStr = "";
	}

	public int GetCodeDataLen() {
		return iDataLen;
	}

	public void SetCodeDataLen(int value) {
		iDataLen = value;
	}

	public byte[] getCodeDataArray() {
		return codeDataArray;
	}

	/**
	 * Stores the caller's array reference without copying it, so later changes to that array show
	 * through getCodeDataArray.
	 */
	public void setCodeDataArray(byte[] codeDataArray) {
		this.codeDataArray = codeDataArray;
	}
}
