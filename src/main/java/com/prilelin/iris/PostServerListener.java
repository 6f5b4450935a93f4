/*
 * Callback that receives a POST task's response text and its routing tag.
 */
package com.prilelin.iris;

public interface PostServerListener {
	
	void onPostServerListen(String sJSON, String sParams);

}
