// Replaces xUtils' DbException (com.lidroid.xutils is not served): the checked failure of a DbUtils call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
