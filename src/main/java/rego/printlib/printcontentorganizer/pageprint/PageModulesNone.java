/*
 * Writes the whole command buffer to the port in one call, returning 2 when disconnected and
 * otherwise the write result.
 */
package rego.printlib.printcontentorganizer.pageprint;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.PortObjects;

public class PageModulesNone extends PageModules {
	
	public PageModulesNone(PortObjects po, ArrayList<byte[]> cmdList){
		super(po, cmdList);
	}
	
	@Override
	public int SendPage(int iPos){
		int iRet;
		
		if(!this.mPortObject.IsConnected()){
			return 2;
		}
		iRet = mPortObject.WriteToPort(mCmdBuffer, 0, mCmdBuffer.length);
		return iRet;
	}
}
