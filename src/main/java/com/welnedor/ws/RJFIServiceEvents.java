package com.welnedor.ws;

public interface RJFIServiceEvents {
	/**
	 * Called from onPreExecute on the thread that started the task, before the background work
	 * begins.
	 */
	public void Starting();
	
	/* called once the background operation has finished, with its result or exception */
	public void Completed(RJFOperationResult result);
}
