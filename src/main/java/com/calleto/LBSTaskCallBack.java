/*
 * Receives the cell data from LBSTask on the thread whose Looper the task's handler uses.
 */
package com.calleto;

public interface LBSTaskCallBack {
	public void lbsConnected(LBSTask.LBSData data);
}
