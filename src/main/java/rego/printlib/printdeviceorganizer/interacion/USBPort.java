/*
 * Drives a USB printer through Android's UsbManager. OpenPort finds an attached device that
 * PrintDeviceLists accepts, checks that permission is already granted, opens a connection and
 * claims an interface whose endpoints become end_in and end_out. WriteToPort and both ReadFromPort
 * methods use that connection and those endpoints, so OpenPort must succeed before they are
 * called. checkSysConfig works on its own: it inspects the system permissions directory and may
 * append the USB host feature to a core hardware XML file there. mPortOpened is not declared here,
 * so it comes from PortObjects, and it holds the open state that these methods share.
 */
package rego.printlib.printdeviceorganizer.interacion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import rego.printlib.printdeviceorganizer.command.PrintModuleAdapter;

@SuppressLint("NewApi")
public class USBPort extends PortObjects{
	
	private String mRootPath = null;
	private boolean mChangeFile = false;
	private final  String HEADHELD_CORE = "handheld_core_hardware.xml";
	private final  String TABLET_CORE = "tablet_core_hardware.xml";
	private final  String USB_FEATURE_HOST =
                    "<feature name=\"android.hardware.usb.host\"/>";
	
    private UsbManager       mManager       = null;
    private UsbDevice        mDevice        = null;
    private boolean          mforceClaim    = true;
    private UsbDeviceConnection mConnection = null;
	private UsbEndpoint      end_in;
    private UsbEndpoint      end_out;
    
    
    /**
     * Returns 2 when no core hardware file is both readable and writable, or when reading or
     * writing it fails. Otherwise it returns 1 if mChangeFile is set and 0 if not. mChangeFile is
     * never reset, so after one append every later call also returns 1.
     */
    public int checkSysConfig(){
    	int iRet = 0;
         	
    	mRootPath = Environment.getRootDirectory() + "/etc/permissions";
    	
    	if(checkPrimaryUSBStatus()){
    		if(mChangeFile)
    			iRet = 1;
    		else
    			iRet = 0;
    	}else
    		iRet = 2;
    		
    	return iRet;
    }
    
    // Makes sure the system feature file declares USB host support, appending it if missing
    private boolean checkPrimaryUSBStatus(){
    	boolean bRet = false;
    	boolean bValid = false;
    	boolean bAppend = false;
    	
    	File validDir = null; 
    	File headDir = new File(mRootPath,HEADHELD_CORE);
    	File tabletDir = new File(mRootPath,TABLET_CORE);
    	
    	// The tablet file is checked second, so it is the one edited when both files are usable.
    	if (headDir.canRead() && headDir.canWrite()){
    		bValid = true;
    		validDir = headDir;
    	}
    	
    	if (tabletDir.canRead() && tabletDir.canWrite()){
    		bValid = true;
    		validDir = tabletDir;
    	}
    	
    	if(bValid){
    		FileInputStream fileIS;
    		FileOutputStream fileOS;
    		try {
    			fileIS = new FileInputStream(validDir);
    			
    			// The buffer holds one char per byte that available() reports, and the read is
    			// capped at that count.
    			char[] fileBuff = new char[fileIS.available()];
    			BufferedReader br = new BufferedReader(new InputStreamReader(fileIS));
    			br.read(fileBuff, 0, fileIS.available());
    			
    			String rawStr = new String(fileBuff);
    			int iPos = rawStr.indexOf(USB_FEATURE_HOST);
    			if(iPos == -1){
    				// Inserts the feature on a new line with four spaces of indent, just after the
    				// last self-closing tag in the file.
    				iPos = rawStr.lastIndexOf("/>");
    				StringBuffer strBuf = new StringBuffer(rawStr);
    				strBuf.insert(iPos + 2, "\n" + "    " + USB_FEATURE_HOST + "\n");
    				
    				// Passing false truncates the file, so the whole edited text replaces the old
    				// contents.
    				fileOS = new FileOutputStream(validDir,false);
    				fileOS.write(strBuf.toString().getBytes());
    				
    				fileOS.flush();
    				fileOS.close();
    				mChangeFile = true;
    				bAppend = true;
    			} else 
    				bAppend = true;

    		} catch(FileNotFoundException e){
    			Log.d("USBPRINT", "FileNotFoundException Error message: " + e.getMessage());
    		} catch(IOException e){
    			Log.d("USBPRINT", "IOException Error message: " +e.getMessage());
    		} catch (NullPointerException e) {
    			Log.d("USBPRINT", "NullPointerException Error message: " +e.getMessage());
			} finally {
				
			}
    	}
    	
    	// True both when the feature was already present and when it was just appended.
    	if(bAppend)
    		bRet = true;
    	else
    		bRet = false;
    	
    	return bRet;
    }
    
    /**
     * Takes the first device the map yields whose vendor and product ids pass getValidUSB, and
     * stores it in mDevice for the later steps.
     */
    private boolean checkValidPrinterDevice(){
      	boolean bRet = false;
      	
      	HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
    	if (!deviceList.isEmpty()) { 
    		for (UsbDevice device : deviceList.values()) { 
    			if( PrintDeviceLists.getValidUSB(device.getVendorId(),device.getProductId())){
    				mDevice = device;
    				bRet = true;
    				break;
    			}
    		}
    	}
    	
    	return bRet;
    }
    
    /**
     * Only checks for permission and never asks for it, so OpenPort returns 0 until permission has
     * been granted elsewhere.
     */
    private boolean emitPrintPremission(){
      	boolean bRet = false;
      	
      	bRet = mManager.hasPermission(mDevice);
      	
      	return bRet;
    }
       
	/**
	 * In each interface, the last IN endpoint (direction 128) and the last OUT endpoint (direction
	 * 0) are kept. The search stops at the first interface for which openDevice returns a
	 * connection. That interface is claimed with force set, which lets Android detach a kernel
	 * driver from it.
	 */
	private boolean openConnection() {   
		boolean blnRtn = false;
	    if (mDevice != null) {
	    	int count = mDevice.getInterfaceCount();
	    	for (int i = 0; i < count; i++) {
	    		UsbInterface intf = mDevice.getInterface(i);
			      
	    		int k = intf.getEndpointCount();
			      
	    		int m = 0;
	    		for(m=0;m<k;m++) {
	    			UsbEndpoint localUsbEndpoint = intf.getEndpoint(m);
	    			if(localUsbEndpoint.getDirection() == 128) {
	    				this.end_in = localUsbEndpoint;
			      	} else if(localUsbEndpoint.getDirection() == 0) {
	    				this.end_out = localUsbEndpoint;
			        }
	    		}
			      
	    		mConnection = mManager.openDevice(mDevice);
			      
	    		if (mConnection != null) {
	    			mConnection.claimInterface(intf, mforceClaim);
	    			blnRtn = true;
	    			mPortOpened = true;
	    			break;
	    		}
	    	}
	    }
	    
	    return blnRtn;
	}
	   
	/**
	 * Releases every interface, not only the claimed one. It returns true whether or not anything
	 * was open.
	 */
	private boolean closeConnection() {   
		if(this.mConnection != null && mPortOpened == true) {
			int count = mDevice.getInterfaceCount();
			for (int i = 0; i < count; i++) {
	    	      UsbInterface intf = mDevice.getInterface(i);
	    	      mConnection.releaseInterface(intf);
	    	}
			mConnection.close();
			mPortOpened = false;
		}
		
		return true;		
	}
	
	/**
	 * Copies src[begin] to src[begin+count-1] into a new array. For example, begin 50 and count 20
	 * copies bytes 50 to 69. It throws if the range runs past the end of src.
	 */
	public byte[] subBytes(byte[] src, int begin, int count) {
	    byte[] bs = new byte[count];
	    for (int i=begin; i<begin+count; i++)
	    	bs[i-begin] = src[i];
	    
	    return bs;
	}
	
	@Override
	public boolean IsConnected() {
		return mPortOpened;
	}

	@Override
	public int OpenPort(String portName) {
		int iRet = 0;
		
		mManager = (UsbManager) PrintModuleAdapter.mContext.getSystemService(Context.USB_SERVICE);
		
		if(mManager != null && checkValidPrinterDevice() && emitPrintPremission()){
		 	if(openConnection())
		 		iRet = 1;
        	else
        		iRet = 0;
		 	
		 	mPortOpened = true;
		}
		
		return iRet;
	}

	@Override
	public int ClosePort() {
		boolean bClosed = closeConnection();
		mPortOpened = false;
		
        if(bClosed) 
        	return 1;
		else
			return 0;
	}

	@Override
	public int WriteToPort(byte[] writeBuff, int offset, int count) {
		// Sends the data in packets of 50 bytes
		int pageSize = 50;
		// For example, count 120 is sent as 50, 50 and 20 bytes. total starts at offset, so the
		// return value is offset plus the bytes written: offset 10 with all 120 bytes written
		// returns 130.
		int left = count;
		int total = offset;
		int returnsize = 0;
		
		do
		{
			if (left > pageSize)
				returnsize = pageSize;
			else
				returnsize = left;
			byte[] bTemp = subBytes(writeBuff,total, returnsize);
			int writeNum = mConnection.bulkTransfer(this.end_out, bTemp, returnsize, 1000);

			// A failed or empty transfer ends the loop, and the partial total is returned.
			if (writeNum <= 0) {
				break;
			}
			total += writeNum;
			left -= writeNum;
		} while (left != 0);
		return total;
	}

	@Override
	public int ReadFromPort(byte[] readBuff, int readSize) {
	    byte[] retOne	= new byte[readSize];
	    int iRet = 0;
	    int readCount = 0;
	   
	    // The control transfer puts its reply in readBuff. The bulk reads below then overwrite
	    // readBuff from index 0.
	    mConnection.controlTransfer(192, 3, readSize, 0, readBuff, readSize, 1000);
	    try {
	    	Thread.sleep(100L);
	    } catch (InterruptedException e) {
	    	e.printStackTrace();
	    }
	    
	    do
	    {
	    	// Each pass asks only for the bytes still missing. For example, with readSize 8, a
	    	// first read of 5 is followed by a request for 3. A return of -1 gives back the count
	    	// collected so far.
	    	int rawCount = mConnection.bulkTransfer(this.end_in, retOne, readSize - readCount, 1000);
	    	if (rawCount == -1)
	    		return iRet;

	    	int index = 0;
	    	for (int i = readCount; i < readCount + rawCount; ++i)
	    		readBuff[i] = retOne[(index++)];

	    	readCount += rawCount;
	    	iRet = readCount;
	    }while (readCount != readSize);

		return iRet;
	}

	@Override
	public int ReadFromPort(byte[] bStatus) {

		byte[] retOne	= new byte[bStatus.length];
		mConnection.controlTransfer(0xC0, 3,bStatus.length, 0, bStatus, bStatus.length, 1000);
		try {
		    Thread.sleep(100L);
		    } catch (InterruptedException e) {
		    	e.printStackTrace();
		    }

		// A single bulk read of up to bStatus.length bytes. A negative result skips the copy and
		// is returned as it is.
		int iRet = mConnection.bulkTransfer(this.end_in, retOne, retOne.length, 1000);

		for (int i = 0; i < iRet; ++i)
		    bStatus[i] = retOne[i];

		return iRet;
	}

	

}
