/*
 * Sends a page's combined command bytes to a printer in numbered packets of at most 300 bytes.
 * Each packet is wrapped in a header and a trailer, and a 66-byte reply is read after each one to
 * watch the printer's buffer. SendPage first asks how many packets the printer already holds, so a
 * resumed send can skip them. GetPrinterStatus separately checks the status, whether the buffer
 * has drained, and the paper. All exchanges share wifiRecived, which is cleared before most
 * queries and then parsed by the check methods.
 */
package rego.printlib.printcontentorganizer.pageprint;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.PortObjects;

public class PageModulesDTV1 extends PageModules {

	private byte[] wifiEscape;
	private byte[] wifiSendBottom;
	private byte[] wifiQPacketNum = new byte[] { 31, 0, 20, 0 };

	private byte[] wifiQMemory = new byte[] { 31, 0, 20, 1 };
	private byte[] wifiQStatus = new byte[] { 31, 0, 20, 2 };
	private byte[] wifiQPaper = new byte[] { 31, 0, 21, 2 };
	private byte[] wifiRecived = new byte[66];
	private byte[] wifiSendHeader = new byte[7];
	private byte[] wifiSendEnd = new byte[5];

	/**
	 * Payload size of each packet, and also the free-space threshold used by CheckBufferValue;
	 * resume positions are counted in multiples of it.
	 */
	private final static int MemoryLack = 300;

	public PageModulesDTV1(PortObjects po, ArrayList<byte[]> cmdList) {
		super(po, cmdList);

	}

	/**
	 * Zeroes only the first 20 bytes, which covers bytes 0 to 4, the only ones the check methods
	 * read.
	 */
	private void clearRecvBuffer() {
		for (int i = 0; i < 20; i++)
			wifiRecived[i] = 0;
	}

	/**
	 * A reply framed 15, 1 holds a little-endian count in bytes 2 and 3, e.g. 44, 1 gives 44 + 256
	 * = 300; any other framing yields 0.
	 */
	private int checkPacketValue() {
		int retNum = 0;

		if (wifiRecived[0] == 15 && wifiRecived[1] == 1) {
			int tp1 = ((int) wifiRecived[2]) & 0xff;
			int tp2 = ((int) wifiRecived[3]) & 0xff;
			retNum = tp1 + tp2 * 256;
		}
		return retNum;
	}

	private int CheckMemorySize() {
		int iNum = 0;

		if (wifiRecived[0] == 15 && wifiRecived[1] == 1) {
			int tp1 = ((int) wifiRecived[2]) & 0xff;
			int tp2 = ((int) wifiRecived[3]) & 0xff;
			iNum = tp1 + tp2 * 256;
		}
		return iNum;
	}

	/**
	 * Type 0 accepts a status reply framed 15, 1 with byte 2 zero; type 1 accepts a paper reply
	 * whose byte 0 is 18.
	 */
	private boolean CheckStatusValue(int iType) {
		boolean bRet = false;

		switch (iType) {
			case 0:
				if (wifiRecived[0] == 15 && wifiRecived[1] == 1 && wifiRecived[2] == 0)
							bRet = true;
						break;
			case 1:
				if (wifiRecived[0] == 18)
							bRet = true;
		}
		return bRet;

	}

	private boolean EscapeFromProtocol() {
		int iRet;

		clearRecvBuffer();
		iRet = this.mPortObject.WriteToPort(wifiEscape, 0, wifiEscape.length);

		if (iRet != wifiEscape.length)
			return false;
		else
			return true;
	}

	/**
	 * Returns 1 when byte 2 is zero, and 2 when the little-endian value in bytes 3 and 4 is under
	 * 300 (e.g. 43, 1 gives 299); otherwise it returns 0.
	 */
	private int CheckBufferValue() {
		int iRet = 0;

		if (wifiRecived[2] == 0)
			iRet = 1;
		else {
			int tp1 = ((int) wifiRecived[3]) & 0xff;
			int tp2 = ((int) wifiRecived[4]) & 0xff;

			if (tp1 + tp2 * 256 < MemoryLack)
				iRet = 2;
		}

		return iRet;
	}

	private boolean makeBottomPacket(int iNum) {
		boolean bRet = true;
		wifiSendEnd[0] = 31;
		wifiSendEnd[1] = 0;
		wifiSendEnd[2] = 19;
		wifiSendEnd[3] = (byte) (iNum % 256);
		wifiSendEnd[4] = (byte) (iNum / 256);

		return bRet;
	}

	/**
	 * E.g. a 50-byte payload sent as packet 3 gives 31, 0, 17, 50, 0, 3, 0.
	 */
	private void makeBufferHeader(int iNum, int iPacket) {
		wifiSendHeader[0] = 31;
		wifiSendHeader[1] = 0;
		wifiSendHeader[2] = 17;
		wifiSendHeader[3] = (byte) (iNum % 256);
		wifiSendHeader[4] = (byte) (iNum / 256);
		wifiSendHeader[5] = (byte) (iPacket % 256);
		wifiSendHeader[6] = (byte) (iPacket / 256);
	}

	/**
	 * Polls once a second and returns true when the value equals 2000. It keeps polling while the
	 * value rises, and returns false when the value stalls or falls, or when a write or read is
	 * short.
	 */
	private boolean WaitForFullBuffer() {
		int wifiMem = 2000;
		int tmpMem = 0;
		boolean bRet = false;

		while (true) {
			int iRet = 0;
			clearRecvBuffer();
			iRet = this.mPortObject.WriteToPort(wifiQMemory, 0, wifiQMemory.length);
			if (iRet != wifiQMemory.length)
				break;

			if (this.mPortObject.ReadFromPort(wifiRecived, wifiRecived.length) == 66) {
				int tmp = CheckMemorySize();
				if (tmp == wifiMem) {
					bRet = true;
					break;
				} else if (tmp > tmpMem) {
					tmpMem = tmp;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				} else
					break;

			} else
				break;
		}
		return bRet;
	}

	/**
	 * Returns 0 when ready, and 2 when the status reply is short or not ready. It returns 1 when
	 * the buffer never reaches 2000, and 3 when byte 0 of the paper reply is not 18.
	 */
	public int GetPrinterStatus() {
		int iRet = 0;

		// data over check
		clearRecvBuffer();
		iRet = this.mPortObject.WriteToPort(wifiQStatus, 0, wifiQStatus.length);
		if (iRet != wifiQStatus.length)
			;

		if (this.mPortObject.ReadFromPort(wifiRecived, wifiRecived.length) == 66) {
			if (!CheckStatusValue(0)) {
				iRet = 2;
			} else {
				iRet = 0;
			}
		} else
			iRet = 2;

		// paper volumn check
		if (iRet == 0) {
			if (WaitForFullBuffer()) {
				clearRecvBuffer();
				iRet = this.mPortObject.WriteToPort(wifiQPaper, 0, wifiQPaper.length);
				if (iRet != wifiQPaper.length)
					;

				if (this.mPortObject.ReadFromPort(wifiRecived,
						wifiRecived.length) == 66) {
					if (!CheckStatusValue(1)) {
						iRet = 3;
					} else {
						iRet = 0;
					}
				} else
					iRet = 2;
			} else
				iRet = 1;
		}

		return iRet;
	}

	/**
	 * Returns 0 when all packets are sent, 1 on disconnection or a short write or read, 2 when a
	 * packet reply's byte 2 is zero, and 3 when the buffer fails to drain.
	 */
	@Override
	public int SendPage(int iPos) {

		if (!mPortObject.IsConnected()) {
			return 1;
		}

		int iRet = 0;
		int sendNum = iPos;

		if (iPos != 0) {
			EscapeFromProtocol();
		}

		clearRecvBuffer();
		iRet = this.mPortObject.WriteToPort(wifiQPacketNum, 0, wifiQPacketNum.length);

		if (iRet != wifiQPacketNum.length)
			return 1;

		iRet = this.mPortObject.ReadFromPort(wifiRecived, wifiRecived.length);
		if (iRet != wifiRecived.length)
			return 1;
		else {
			iRet = checkPacketValue();
		}

		clearRecvBuffer();
		// The reported count is echoed in a 31, 0, 19 frame and then queried again. If that count
		// times 300 covers iPos, the send restarts at packet 1; otherwise it resumes after that
		// many packets, e.g. iPos 900 with 2 reported gives start packet 3.
		if (iRet > 0) {
			makeBottomPacket(iRet);
			iRet = this.mPortObject.WriteToPort(wifiSendEnd, 0, wifiSendEnd.length);
			if (iRet != -1) {
				iRet = this.mPortObject.ReadFromPort(wifiRecived, wifiRecived.length);

				clearRecvBuffer();

				iRet = this.mPortObject.WriteToPort(wifiQPacketNum, 0, wifiQPacketNum.length);

				iRet = mPortObject.ReadFromPort(wifiRecived, wifiRecived.length);
				if (iRet != wifiRecived.length)
					return 1;
				else {
					iRet = checkPacketValue();
					if (iRet != 0) {
						if ((iRet * MemoryLack) >= sendNum)
							sendNum = 0;
						else {
							sendNum = iRet * MemoryLack;
						}
					}
				}
			}
		}

		// Ceiling division: an mCmdLen of 650 gives packets of 300, 300 and 50 bytes, with packet
		// i starting at offset (i - 1) * 300.
		int iPacket = (this.mCmdLen + MemoryLack - 1) / MemoryLack;
		int iLen;
		int startPos = sendNum / MemoryLack + 1;
		for (int i = startPos; i <= iPacket; i++) {
			if (i == iPacket && this.mCmdLen % MemoryLack != 0) {
				iLen = this.mCmdLen % MemoryLack;
			} else {
				iLen = MemoryLack;
			}
			makeBufferHeader(iLen, i);
			iRet = this.mPortObject.WriteToPort(wifiSendHeader, 0, wifiSendHeader.length);
			if (iRet != wifiSendHeader.length) {
				return 1;
			}

			iRet = this.mPortObject.WriteToPort(mCmdBuffer, (i - 1) * MemoryLack, iLen);
			if (iRet != iLen) {
				return 1;
			}

			iRet = this.mPortObject.WriteToPort(wifiSendBottom, 0, wifiSendBottom.length);
			if (iRet != wifiSendBottom.length) {
				return 1;
			}

			clearRecvBuffer();
			iRet = this.mPortObject.ReadFromPort(wifiRecived, wifiRecived.length);
			if (iRet != wifiRecived.length) {
				return 1;
			}

			iRet = CheckBufferValue();

			if (iRet != 0) {
				if (iRet == 1)
					return 2;

				if (!WaitForFullBuffer()) {
					return 3;
				}
			}
		}
		return 0;
	}
}
