package rego.printlib.printcontentorganizer.pageprint;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.PortObjects;

/**
 * Holds one page as a single flat byte buffer built from the command fragments; subclasses differ
 * only in how they push it to the port.
 */
public abstract class PageModules {
	
	protected PortObjects mPortObject;
    protected int mCmdLen;
	protected byte[] mCmdBuffer;
	
	PageModules(PortObjects po, ArrayList<byte[]> cmdList){
		this.mPortObject = po;
		mCmdLen = 0;
		// Total length is summed first so the buffer is allocated once, e.g. fragments of 3 and 5
		// bytes give an 8-byte buffer.
		for(byte[] one : cmdList) mCmdLen += one.length;
		mCmdBuffer = new byte[mCmdLen];

		for(int i = 0, j = 0; i < cmdList.size(); i++){
			byte[] one = cmdList.get(i);
			for(int k = 0; k < one.length; k++){
				mCmdBuffer[j++] = one[k];
			}
		}
		// The caller's list is emptied, so it cannot be reused to rebuild the same page.
		cmdList.removeAll(cmdList);
		cmdList.clear();
	}
	
	/**
	 * Sends the buffered page commands to the port.
	 * 
	 * @param iPos: 0 starts a new page, a nonzero value resumes a previous send
	 */
    public abstract int SendPage(int iPos);
	
}
