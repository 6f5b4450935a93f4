/*
 * Receives a GetData response body and the tag given to that task.
 */
package com.prilelin.iris;

public interface GetServerListener {
	public void onGetServerListen(String sJSON,String sParam);
}
