/*
 * Checked exception that EntityDecoder throws for short or inconsistent input, with or without the
 * underlying cause.
 */
package com.obdevex.kids.network.http;

public class ParseError extends Exception {
	public ParseError() {
		super();
	}

	public ParseError(Throwable cause) {
		super(cause);
	}
}
