/*
 * Stand-in for the Ezviz (萤石) Open SDK's BaseException: the checked exception its cloud calls throw.
 */
package com.videogo.exception;

public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}
}
