/*
 * Holds one background call's outcome: Result on success, otherwise the caught Exception.
 */
package com.welnedor.ws;

public class RJFOperationResult<T> {
	public Exception Exception;
	public T Result;
	public Object Tag;
	public String MethodName;
}
