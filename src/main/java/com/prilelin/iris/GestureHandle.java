/*
 * Single-method callback that SwipeClose invokes when its gesture fires.
 */
package com.prilelin.iris;

public interface GestureHandle {
	public void HandleGesture();
}
