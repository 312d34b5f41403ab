/*
 * Checked exception carrying an integer error code and a reason phrase, both of which can be
 * replaced through setters after construction.
 */
package com.telvavio.decoderapijni;

public class DLException extends Exception {

	private String reasonPhrase;

	private int code;

	/**
	 * No message is passed to the superclass here, so getMessage returns null.
	 */
	public DLException(int errCode, String reasonPhrase) {
		this.reasonPhrase = reasonPhrase;
		this.code = errCode;

	}

	public int getCode() {
		return this.code;
	}

	public String getReasonPhrase() {
		return this.reasonPhrase;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setReasonPhrase(String reasonPhrase) {
		this.reasonPhrase = reasonPhrase;
	}

	public DLException(int errCode, String reasonPhrase, String message) {
		super(message);
		this.reasonPhrase = reasonPhrase;
		this.code = errCode;

	}
}
