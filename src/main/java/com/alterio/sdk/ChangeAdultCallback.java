/*
 * Callback that receives one id string when an adult-status change succeeds.
 */
package com.alterio.sdk;

public interface ChangeAdultCallback {
	public void changeAdultSuccess( String Guid);
}
