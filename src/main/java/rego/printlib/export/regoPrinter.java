package rego.printlib.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import rego.printlib.export.preDefiniation.AlignType;
import rego.printlib.export.preDefiniation.BarcodeType;
import rego.printlib.export.preDefiniation.ValignType;
import rego.printlib.printcontentorganizer.graphic.PrintDrawBarcode;
import rego.printlib.printcontentorganizer.graphic.PrintDrawFont;
import rego.printlib.printcontentorganizer.graphic.PrintDrawGraphic;
import rego.printlib.printcontentorganizer.graphic.PrintDrawMultShape;
import rego.printlib.printcontentorganizer.graphic.PrintDrawShape;
import rego.printlib.printcontentorganizer.graphic.PrintDrawTable;
import rego.printlib.printdeviceorganizer.command.PrintModuleAdapter;
import rego.printlib.printdeviceorganizer.command.PrintModules;
import rego.printlib.printdeviceorganizer.interacion.BluetoothPort;
import rego.printlib.printdeviceorganizer.interacion.EthernetPort;
import rego.printlib.printutil.Utils;

/*******************************************************************************************
 * <p>
 * <p>Class description: Central control class, called by all printer controls
 * The external shared library interface class encapsulates the connection, disconnect ...etc
 * <p>
 * 实现功能：中央控制类，连接、断开连接 ...等等
 * ******************************************************************************************/
public class regoPrinter {

    /**
     * 全局标记 whether printer is available （是否可用）.
     * Set once a printer connection succeeds.
     * (打印机连接成功后置为true)
     **/
    public static boolean verify = false;

    /**
     * Declare and create a printer control object.（声明并创建打印机控制对象）
     */
    private PrintModuleAdapter mPrinterAdapter = new PrintModuleAdapter();

    /**
     * The array of supported page modes（支持的分页模式数组）
     */
    private static final String[] mSupportPageMode = {
            "NONE",
            "RG-DT1",
            "RG-DT2"};

    //Cache assembly parameters for other class calls
    //（缓存组装好的参数，等待其他类调用）
    ArrayList<String> param = new ArrayList<String>();

    //Cache parameters for command calls
    //(缓存命令调用的参数)
    Integer[] m_dataPara;

    private String printname;

    /**
     * Construction function（构造函数）
     *
     * @param con：Application Context
     */
    public regoPrinter(Context con) {
        // The context is stored in a static field of PrintModuleAdapter. A newer instance replaces
        // the context used by all of them.
        PrintModuleAdapter.mContext = con;
    }

    /**
     * Return to supported printer list in this library.
     * (返回本库支持的打印机名列表)
     *
     * @return the supported printer names
     */

    public ArrayList<String> CON_GetSupportPrinters() {
        // The adapter's own list is returned, not a copy, so changes made by the caller are seen
        // by the adapter.
        return PrintModuleAdapter.mSupportPrinters;
    }

    /**
     * 返回支持的打印机分页模式
     * Returns the supported page modes.
     *
     * @return the page mode names
     */
    public String[] CON_GetSupportPageMode() {
        // The static array itself is returned. A caller that writes into it changes the value for
        // every instance.
        return mSupportPageMode;
    }


    /**
     * Returned to the connected wireless device list (返回已连接的无线设备列表)
     *
     * @param type: 0 --Bluetooth List(蓝牙设备列表) 1--Ethernet List（以太网列表）
     * @return: List of connected devices, null for other types
     */
    public ArrayList<String> CON_GetWirelessDevices(int type) {
        // A type other than 0 or 1 returns null, not an empty list.
        ArrayList<String> mDeviceLists = null;
        if (type == 0) {
            //Bluetooth Device List(返回蓝牙列表)
            mDeviceLists = BluetoothPort.GetBoundDevices();
        } else if (type == 1) {
            //Ethernet Device List(返回网络列表)
            mDeviceLists = EthernetPort.GetBoundDevices();
        }
        return mDeviceLists;
    }


    /**
     * 打开选中的打印机设备
     * open the designated printer device
     *
     * @param name  the printer name
     * @param sInfo device address
     * @param port  passed on as the last argument of CreatePrinterModule
     * @return Returns the current operation status.
     */
    public int CON_ConnectDevices(String name, String sInfo, int port) {
        printname = name;
        int iRet = 0;
        // A result above 0 counts as success, and that result is the handle the other methods take
        // as iObject.
        iRet = mPrinterAdapter.CreatePrinterModule(name, sInfo, port);
        if (iRet > 0) {
            verify = true;
        }

        return iRet;
    }

    /**
     * 打开选中的打印机设备
     *
     * @param name    the printer name
     * @param sInfo   device address
     * @param usbname appended to the address after ';'
     * @param port    passed on as the last argument of CreatePrinterModule
     * @return Returns the current operation status.
     */
    public int CON_ConnectDevices2(String name, String sInfo, String usbname, int port) {
        // The USB name is appended after ';' to the address string. This method does not set the
        // verify flag.
        String tmp = (sInfo + ";" + usbname);
        return mPrinterAdapter.CreatePrinterModule(name, tmp, port);
    }

    /**
     * Close the pointer to the specified printer object
     * （关闭指定的打印机对象 ）
     *
     * @param iObject printer controller address(打印机控制对象的描述句柄)
     * @return Return the current operating status.
     */
    public int CON_CloseDevices(int iObject) {
        return mPrinterAdapter.FreePrinterModule(iObject);
    }


    /**
     * Start printing the next page.(启动图形打印或者新页)
     *
     * @param iObject ：printer controller address(printer object val)
     * @param type    Type：true->graphics ；false->ASCII
     * @param width   page width
     * @param height  page height
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int CON_PageStart(int iObject, boolean type, int width, int height) {
        int iRet = 0;
        /*To obtain the printer content controller,
        to map the resources to the appropriate printing controller.
        see GetPrintModules(int)*/
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null)
            iRet = pModule.setPageStart(type, width, height, 0, 1);
        return iRet;
    }

    //RG-ASCII2 Series Printer.(pos mode)
    public int ASCII2_PageStart(int iObject, int width, int height, int xstart, int ystart) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null)
            iRet = pModule.setPageStart(width, height, xstart, ystart);
        return iRet;
    }

    /**
     * End printing page.
     * 结束页打印
     *
     * @param iObject printer controller address (打印机控制对象的描述句柄)
     * @param tm      transfer mode, see preDefiniation.TransferMode
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int CON_PageEnd(int iObject, int tm) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // The int is mapped to preDefiniation.TransferMode before the page is ended.
            preDefiniation.TransferMode mode = preDefiniation.TransferMode.getEnum(tm);
            iRet = pModule.setPageEnd(mode);
        }
        return iRet;
    }

    /**
     * Sends the current page.
     * 发送当前页
     *
     * @param iObject printer controller address
     * @return Return the current operating status.(返回当前操作状态)。
     */
    public int CON_PageSend(int iObject) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null)
            iRet = pModule.setPageSend();
        return iRet;
    }

    /**
     * Set the printing speed.
     * 设置打印速度
     *
     * @param iObject printer controller address(打印机对象控制句柄)
     * @param iSpeed  printer speed value
     * @return Return the current operating status.
     */
    public int CON_SetSpeed(int iObject, int iSpeed) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        m_dataPara = new Integer[1];
        m_dataPara[0] = iSpeed;
        if (pModule != null)
            iRet = pModule.SendCommand("speed", m_dataPara, null, null);
        return iRet;
    }

    /**
     * Set print density.
     * 设置打印密度
     *
     * @param iObject  printer controller address(打印机控制对象句柄)
     * @param iDensity print density(打印密度)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int CON_SetDensity(int iObject, int iDensity) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        m_dataPara = new Integer[1];
        m_dataPara[0] = iDensity;
        if (pModule != null)
            iRet = pModule.SendCommand("density", m_dataPara, null, null);
        return iRet;
    }

    /**
     * Set print direction(设置打印方向)
     *
     * @param iObject printer controller address(打印机控制对象描述句柄)
     * @param iDir    printer direction
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int CON_SetPrintDirection(int iObject, int iDir) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        m_dataPara = new Integer[1];
        m_dataPara[0] = iDir;
        if (pModule != null)
            iRet = pModule.SendCommand("direction", m_dataPara, null, null);
        return iRet;
    }

    //Get Printer status, 4 when there is no printer module
    public int CON_QueryStatus(int iObject) {
        // 4 is the status returned when the handle has no module, which is distinct from the 0 the
        // other methods use.
        int iRet = 4;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null)
            iRet = pModule.makeQueryPrinterStatus();
        return iRet;
    }

    public int CON_QueryStatus2(int iObject, int funcy) {
        // The same no-module value of 4 applies to this query.
        int iRet = 4;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.makeQueryPrinterStatus(funcy);
        }
        return iRet;
    }

    //for test function in PrintModules
    public int CON_QueryStatusTest(int iObject, byte[] sendBytes, byte[] iRbufs, long timeDelay) {
        // -1 covers both the no-module case and a short write.
        int iRet = -1;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {

            // The whole request is sent first. A reply is read only if every byte was written; a
            // short write gives -1.
            iRet = pModule.DirectData(sendBytes, 0, sendBytes.length);
            if (iRet == sendBytes.length) {
                iRet = pModule.directReceive(iRbufs, timeDelay);
                if (iRet > 0) {
                    // The reply is copied into a local buffer that is not returned. The caller
                    // reads the reply from iRbufs, and the return value is the count received.
                    byte[] tmp = new byte[iRet];
                    for (int i = 0; i < iRet; i++) {
                        tmp[i] = iRbufs[i];
                    }
                    return iRet;
                }
            } else {
                iRet = -1;
            }
        } else {
            iRet = -1;
        }
        return iRet;
    }

    //RG-ASCII2 Series Printer for query
    public int CON_QueryPrintStatus(int iObject, int iTimeOut, boolean bePrint) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.makeQueryStatus(bePrint, iTimeOut);
        }
        return iRet;
    }

    public int CON_QueryPrintStatus(int iObject, int autoreturn, int backtype, int sensor, int error) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.makeQueryStatus(autoreturn, backtype, sensor, error);
        }
        return iRet;
    }

    /**
     * @return the library version string.
     */
    public String CON_QueryVersion() {
        // This is the library version, fixed in code. It is not read from the device.
        return "3.01.02";
    }

    /**
     * Switch the printer buzzer.(打印机蜂鸣开关)
     *
     * @param iObject    printer controller address(打印机对象控制句柄)
     * @param bOpenClose open or close（开关）
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int CON_SetBuzzer(int iObject, boolean bOpenClose) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        int iSetp = 0;
        if (bOpenClose)
            iSetp = 1;
        else
            iSetp = 0;
        byte[] sent = new byte[3];
        // The raw three-byte command is ESC ')' followed by 1 to switch on or 0 to switch off.
        sent[0] = 0x1b;
        sent[1] = 0x29;
        sent[2] = (byte) iSetp;
        if (pModule != null)
            iRet = pModule.DirectData(sent, 0, sent.length);
        return iRet;
    }


    /****************************************************************************************
     *
     * <p>
     * CPCL related functions.
     * ****************************************************************************************/

    /**
     * CPCL Print tag page run(CPCL开始打印标签页执行)
     *
     * @param iObject printer controller address(打印机控制对象句柄)
     * @return Return the current operating status.(返回当前操作状态)
     */
    public int CPCL_PageStart(int iObject, int wLabel, int hLabel, int wGap, int iCom) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // The page is always started in non-graphic mode, with the label width, height, gap
            // and count passed through.
            iRet = pModule.setPageStart(false, wLabel, hLabel, wGap, iCom);
        }
        return iRet;
    }

    /**
     * Set CPCL pre-Feed.
     * (设置CPCL 预进纸)
     *
     * @param iObject printer controller address(打印机控制对象句柄)
     * @param underdot space distance(间距长度)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int CPCL_PreFeed(int iObject, int underdot) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            String tmp = String.valueOf(underdot);
            param.add(tmp);
            iRet = pModule.SendCommand("l_prefeed", param, null);
        }
        return iRet;
    }

    /**
     * Set the subsequent form feed after printing CPCL(设置CPCL打印后的后续进纸)
     *
     * @param iObject  printer controller address(打印机控制对象句柄)
     * @param feeddot: Space distance(间距长度)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int CPCL_PostFeed(int iObject, int feeddot) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            param.add(String.valueOf(feeddot));
            iRet = pModule.SendCommand("l_postfeed", param, null);
        }
        return iRet;
    }

    /*** Set the line space of CPCL.<p>（设置CPCL的行间距）**/
    public int CPCL_UnderLine(int iObject, int underlinedot) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            param.add(String.valueOf(underlinedot));
            iRet = pModule.SendCommand("l_rowspace", param, null);
        }
        return iRet;
    }

    /*** Bold print CPCL (粗体)**/
    public int CPCL_SetBold(int iObject, boolean bold) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            // true is sent as "1" and false as "0".
            String tmp = "0";
            if (bold)
                tmp = "1";
            param.add(tmp);
            iRet = pModule.SendCommand("l_bold", param, null);
        }
        return iRet;
    }

    /*** Set inverse text.<p>
     *设置反转文本
     ***/
    public int CPCL_InverseText(int iObject, boolean bInverse) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            // true is sent as "1" and false as "0".
            String tmp = "0";
            if (bInverse)
                tmp = "1";
            param.add(tmp);
            iRet = pModule.SendCommand("l_opposite", param, null);
        }
        return iRet;
    }

    /*** Set the space between the characters of CPCL. <p>
     * 设置CPCL的字符间距
     ***/
    public int CPCL_FontSpace(int iObject, int space) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            param.add(String.valueOf(space));
            iRet = pModule.SendCommand("l_chchar_spac", param, null);
        }
        return iRet;
    }

    /**
     * Set CPCL alignment
     * （设置CPCL 对齐方式）
     *
     * @param iObject   printer controller address(打印机对象控制句柄)
     * @param alignType 0-left, 1-center, 2-right, others left
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int CPCL_AlignType(int iObject, int alignType) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            // Alignment values outside 0 to 2 are sent as LEFT.
            String typsetting = "LEFT";//default typsetting param.
            switch (alignType) {
                case 0:
                    typsetting = "LEFT";
                    break;
                case 1:
                    typsetting = "CENTER";
                    break;
                case 2:
                    typsetting = "RIGHT";
                    break;
                default:
                    typsetting = "LEFT";
                    break;
            }
            param.add(typsetting);
            iRet = pModule.SendCommand("l_align", param, null);
        }
        return iRet;
    }

    /**
     * CPCL print string.
     * CPCL打印字符串
     *
     * @param iObject   printer controller address(打印机对象控制句柄)
     * @param position  x position
     * @param Size      y position
     * @param width     font width factor
     * @param height    font height factor
     * @param rotate    rotation angle, 0 for none
     *                  （旋转角）
     * @param strFont   font number
     * @param strPrint  string to print
     *                  （打印字符串）
     * @param strEncode string encoding format
     *                  （字符格式）.
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int CPCL_PrintString(int iObject, int position, int Size, int width, int height, int rotate, int strFont, String strPrint, String strEncode) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule == null) {
            return iRet;
        }
        param.clear();

        String direction = "";
        if (rotate == 0) {
            // A rotation of 0 is sent as an empty field, not as "0".
            direction = "";
        } else {
            direction = Integer.toString(rotate);
        }
        //rotation type [M font size]
        param.add(direction);
        String bfont = Integer.toString(strFont);
        param.add(bfont);
        // Font width and height are packed into one number as width * 16 + height. For example,
        // width 2 and height 1 give 33. Each factor must stay below 16, or it spills into the
        // other.
        int tmpsize = (width * 16 + height);
        String sfont = Integer.toString(tmpsize);
        //font size（字体的尺寸）
        param.add(sfont);
        //CPCL start position
        //CPCL（开始位置）
        String rpsx = Integer.toString(position);
        param.add(rpsx);
        String rpsy = Integer.toString(Size);
        param.add(rpsy);
        // The text is sent last, after the direction, font, size and position fields.
        param.add(strPrint);
        iRet = pModule.SendCommand("l_text", param, strEncode);
        return iRet;
    }

    /**
     * CPCL print 1-D Barcode.
     * <p>
     * CPCL（打印一维条形码）
     *
     * @param iObject       printer controller address(打印机对象控制句柄)
     * @param iBarCodeType  barcode type, see preDefiniation.BarcodeType
     * @param printPostXY   x position
     * @param printPostY    y position
     * @param nPixelOfPitch narrow bar width
     * @param nCharcount    ratio
     * @param nPitchCount   barcode height
     * @param rotate        0 for horizontal, others vertical
     * @param code          Bar code information(条码信息)
     * @param gbk           string encoding format
     *                      符号编码格式
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int CPCL_Print1DBarcode(int iObject, int iBarCodeType, int printPostXY, int printPostY,
                                   int nPixelOfPitch, int nCharcount, int nPitchCount, int rotate, String code, String gbk) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        String bctype = null;
        if (pModule != null) {
            BarcodeType type = preDefiniation.BarcodeType.getEnum(iBarCodeType);
            switch (type) {
                case BT_UPCA:
                    bctype = "UPCA";
                    break;
                case BT_UPCE:
                    bctype = "UPCE";
                    break;
                case BT_EAN13:
                    bctype = "EAN13";
                    break;
                case BT_EAN8:
                    bctype = "EAN8";
                    break;
                case BT_CODE39:
                    bctype = "39";
                    break;
                case BT_CODEITF:
                    // ITF is sent as "128", the same code as CODE128 and the default case.
                    bctype = "128";
                    break;
                case BT_CODABAR:
                    bctype = "CODABAR";
                    break;
                case BT_CODE93:
                    bctype = "93";
                    break;
                case BT_CODE128:
                    bctype = "128";
                    break;
                default:
                    bctype = "128";
                    break;
            }
        }
        // A rotation of 0 sends an empty direction field. Any other value sends "V", the vertical
        // form.
        String auto = (rotate == 0) ? "" : "V";

        //Parameter order: direction / type / width / ratio / height / x / y / data

        param.clear();
        param.add(auto);
        // If no module is found, bctype stays null and the list is still built.
        param.add(bctype);
        param.add(Integer.toString(nPixelOfPitch));
        param.add(Integer.toString(nCharcount));
        param.add(Integer.toString(nPitchCount));
        param.add(Integer.toString(printPostXY));
        param.add(Integer.toString(printPostY));
        param.add(code);
        if (pModule != null)
            iRet = pModule.SendCommand("l_barcode_1dprint", param, gbk);
        return iRet;
    }

    /**
     * CPCL print 2D Barcode.
     * （打印二维条形码）
     *
     * @param iObject       printer controller address(打印机对象控制句柄)
     * @param nBarcodeType  barcode type, see preDefiniation.BarcodeType
     * @param sx            x Postion
     *                      （X位置）
     * @param sy            Y Postion
     *                      （Y位置）
     * @param nErcOrModal   version
     * @param nPixelOfPitch error correction level (not used)
     * @param nPitchPixel   size
     * @param code          Bar code information
     *                      （条形码信息）
     * @param gbk           Character encoding format
     *                      （字符编码格式）
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int CPCL_Print2DBarcode(int iObject, int nBarcodeType, int sx, int sy, int nErcOrModal,
                                   int nPixelOfPitch, int nPitchPixel, String code, String gbk) {
        // The command name is chosen from the 2D type. Types other than PDF417, QR and Data Matrix
        // fall back to QR code.
        int iRet = 0;
        String barcodetype = null;
        BarcodeType type = preDefiniation.BarcodeType.getEnum(nBarcodeType);
        switch (type) {
            case BT_PDF417:
                barcodetype = "l_barcode_2dPDF417";
                break;

            case BT_QRcode:
                barcodetype = "l_barcode_2dQRCODE";
                break;

            case BT_DATAMATIC:
                barcodetype = "l_barcode_2dMATRIX";
                break;

            default:
                barcodetype = "l_barcode_2dQRCODE";
                break;
        }
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule == null) {
            return iRet;
        }
        param.clear();
        // The first field is left empty, the same place where the 1D barcode puts its direction.
        // nPixelOfPitch is not added to the list.
        param.add("");
        param.add(Integer.toString(sx));
        param.add(Integer.toString(sy));
        param.add(Integer.toString(nErcOrModal));
        param.add(Integer.toString(nPitchPixel));
        param.add(code);
        iRet = pModule.SendCommand(barcodetype, param, gbk);
        return iRet;
    }

    /**
     * CPCL print lines.
     * CPCL打印线
     *
     * @param iObject printer controller address(打印机对象控制句柄)
     * @param x0      line X0
     *                (X0线)
     * @param y0      line Y0
     *                (Y0线)
     * @param x1      line X1
     *                (X1线)
     * @param y1      line Y1
     *                (Y1线)
     * @param width   line width
     *                (线宽)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int CPCL_PrintLine(int iObject, int x0, int y0, int x1, int y1, int width) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule == null) {
            return iRet;
        }
        param.clear();
        param.add(Integer.toString(x0));
        param.add(Integer.toString(y0));
        param.add(Integer.toString(x1));
        param.add(Integer.toString(y1));
        param.add(Integer.toString(width));
        iRet = pModule.SendCommand("l_draw_line", param, null);
        return iRet;
    }

    /**
     * CPCL print rectangle
     * （CPCL打印矩形）
     *
     * @param iObject printer controller address(打印机对象控制句柄)
     * @param x0      X0
     *                （X0）
     * @param y0      Y0
     *                （Y0）
     * @param x1      X1
     *                （X1）
     * @param y1      Y1
     *                （Y1）
     * @param width   line width
     *                （线宽）
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int CPCL_PrintRectangle(int iObject, int x0, int y0, int x1, int y1, int width) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            param.add(Integer.toString(x0));
            param.add(Integer.toString(y0));
            param.add(Integer.toString(x1));
            param.add(Integer.toString(y1));
            param.add(Integer.toString(width));
            iRet = pModule.SendCommand("l_draw_rectang", param, null);
        }
        return iRet;
    }


    /****************************************************************************************************************
     * ESC/POS Command Set related functions
     * （ESC/POS打印机，相关控制）
     *******************************************************************************************************************/

    /**
     * ESC/POS print CRLF
     *
     * @param iObject printer controller address (打印机对象控制句柄)
     * @param iTimes  Times CRLF
     *                （回车换行次数）
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_CtrlPrintCRLF(int iObject, int iTimes) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // Each CRLF is a separate command. Only the status of the last one is returned, and
            // iTimes of 0 or less returns 0.
            for (int i = 0; i < iTimes; i++) {
                iRet = pModule.SendCommand("crlf", null, null, null);
            }
        }
        return iRet;
    }

    /**
     * ESC/POS printer cut paper operation
     * （ESC/POS 打印机的切纸操作）
     *
     * @param iObject     printer controller address(打印机对象控制句柄)
     * @param iType       cut way
     *                    （切纸方式）
     * @param feedInteger cut position
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int ASCII_CtrlCutPaper(int iObject, int iType, int feedInteger) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        m_dataPara = new Integer[2];
        m_dataPara[0] = iType;
        m_dataPara[1] = feedInteger;
        if (pModule != null) {
            // The cut type is sent first and the feed amount second.
            iRet = pModule.SendCommand("cutpaper", m_dataPara, null, null);
        }
        return iRet;
    }

    /**
     * Sends the black mark command.
     *
     * @param iObject printer controller address(打印机对象控制句柄)
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int ASCII_CtrlBlackMark(int iObject) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand("blackmark", null, null, null);
        }
        return iRet;
    }

    /**
     * ESC/POS printer print the specified string(打印机打印指定的字符串)
     *
     * @param iObject   printer object controller address(打印机对象控制句柄)
     * @param strPrint  string to print(打印字符串)
     * @param strEncode encoding format(编码格式)
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int ASCII_PrintString(int iObject, String strPrint, String strEncode) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // The text is sent with no command name, as raw text in the given encoding.
            iRet = pModule.SendCommand(null, null, strPrint, strEncode);
        }
        return iRet;
    }

    /**
     * Print a string with the given style.
     * 按指定样式打印字符串
     *
     * @param iObject   printer object controller address(打印机对象控制句柄)
     * @param width     width setting
     * @param height    height setting
     * @param bold      bold setting
     * @param underline underline setting
     * @param minifont  small font setting
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_PrintString(int iObject, int width, int height, int bold, int underline, int minifont, String strPrint, String strEncode) {
        int iRet = 0;
        // The style array holds nine slots, laid out as underline, width, height, bold and
        // minifont, followed by underline, height, width and minifont again. The trailing group
        // lists height before width.
        m_dataPara = new Integer[9];
        m_dataPara[0] = underline;
        m_dataPara[1] = width;
        m_dataPara[2] = height;
        m_dataPara[3] = bold;
        m_dataPara[4] = minifont;
        m_dataPara[5] = underline;
        m_dataPara[6] = height;
        m_dataPara[7] = width;
        m_dataPara[8] = minifont;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand("text", m_dataPara, strPrint, strEncode);
        }
        return iRet;
    }

    /**
     * Print text string with the specified location
     * 打印文本字符串到指定的位置
     *
     * @param iObject   printer object controller address(打印机对象控制句柄)
     * @param X         horizontal coordinate
     *                  (水平坐标)
     * @param Y         vertical coordinate
     *                  (垂直坐标)
     * @param bDHeight  third size parameter
     * @param bDWidth   fourth size parameter
     * @param strPrint  print content
     *                  (打印内容)
     * @param strEncode encoding format
     *                  (编码格式)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_PrintString(int iObject, int X, int Y, int bDHeight, int bDWidth, String strPrint, String strEncode) {
        int iRet = 0;
        // The position and size are sent in the order X, Y, then the third and fourth size
        // arguments.
        m_dataPara = new Integer[4];
        m_dataPara[0] = X;
        m_dataPara[1] = Y;
        m_dataPara[2] = bDHeight;
        m_dataPara[3] = bDWidth;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand("text", m_dataPara, strPrint, strEncode);
        }
        return iRet;
    }

    //ASCII2 Series Printer of PrintLine
    public int ASCII2_PrintLine(int iObject, int x0, int y0, int x1, int y1, int width) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule == null) {
            return iRet;
        }
        param.clear();
        param.add(Integer.toString(x0));
        param.add(Integer.toString(y0));
        param.add(Integer.toString(x1));
        param.add(Integer.toString(y1));
        param.add(Integer.toString(width));
        iRet = pModule.SendCommand("draw_line", param, null);
        return iRet;
    }

    /**
     * Send raw data directly to the printer.
     * 直接发送数据
     *
     * @param iObject printer object controller address(打印机对象控制句柄)
     * @param iData   Array data
     *                (数组数据)
     * @param iLen    data length
     *                (数据长度)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_PrintBuffer(int iObject, byte[] iData, int iLen) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // iLen bytes are sent from offset 0. It must not exceed iData.length.
            iRet = pModule.DirectData(iData, 0, iLen);
        }
        return iRet;
    }

    /**
     * Print the specified flash image
     * 打印指定的Flash图像
     *
     * @param iObject printer object controller address(打印机对象控制句柄)
     * @param iNumber image number
     *                (图像编号)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_PrintFlashPic(int iObject, int iNumber) {
        int iRet = 0;
        // A local array is used here, so the shared m_dataPara is left as it was.
        Integer[] iPara = new Integer[1];
        iPara[0] = iNumber;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand("printflsbitmap", iPara, null, null);
        }
        return iRet;
    }

    /**
     * Print a one-dimensional bar code at a position, encoded as gb2312
     * 在指定位置打印一维条码
     *
     * @param iObject      printer object controller address(打印机对象控制句柄)
     * @param iBarCodeType code type (not used)
     * @param X            horizontal coordinate
     *                     (水平坐标)
     * @param Y            vertical coordinate
     *                     (垂直坐标)
     * @param iHeight      sent as the fourth and fifth command parameter
     * @param iWidth       sent as the third command parameter
     * @param strData      bar code content
     *                     (条码的内容)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_Print1DBarcode(int iObject, int iBarCodeType, int X, int Y, int iHeight, int iWidth, String strData) {
        int iRet = 0;
        m_dataPara = new Integer[5];
        m_dataPara[0] = X;
        m_dataPara[1] = Y;
        // Width goes in slot 2, before height, even though the parameter list has height first.
        m_dataPara[2] = iWidth;
        m_dataPara[3] = iHeight;
        // iHeight fills both slot 3 and slot 4 of the command.
        m_dataPara[4] = iHeight;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand("barcode_1dprint", m_dataPara, strData, "gb2312");
        }
        return iRet;
    }

    /**
     * Set one-dimensional bar code
     * 设置一维条码
     *
     * @param iObject      printer object controller address(打印机对象控制句柄)
     * @param iBarCodeType code type, 73 is CODE128
     * @param iHeight      sent as the third command parameter
     * @param iWidth       sent as the second command parameter
     * @param iParam       human readable text position
     * @param strData      bar code content
     *                     (条码的内容)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_Print1DBarcode(int iObject, int iBarCodeType, int iHeight, int iWidth, int iParam, String strData) {
        int iRet = 0;
        String strNew = strData;
        // This one-element array is replaced a few lines down before it is used.
        m_dataPara = new Integer[1];
        // The code 73 is treated as CODE128. The data is rewritten by Utils.MakeCode128String, and
        // the length sent is the length of that rewritten string, not the length of strData.
        if (73 == iBarCodeType) {//CODE128
            strNew = Utils.MakeCode128String(strData);
        }
        m_dataPara = new Integer[5];
        m_dataPara[0] = iParam;
        m_dataPara[1] = iWidth;
        m_dataPara[2] = iHeight;
        m_dataPara[3] = iBarCodeType;
        // This is a char count, not a byte count. It matches the bytes sent only while the text is
        // single-byte in gb2312.
        m_dataPara[4] = strNew.length();
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand("barcode_1dprint", m_dataPara, strNew, "gb2312");
        }
        return iRet;
    }

    /**
     * Print a two-dimensional bar code
     * 打印二维码
     *
     * @param iObject       printer object controller address(打印机对象控制句柄)
     * @param iBarCodeType  barcode type, see preDefiniation.BarcodeType
     * @param strData       bar code information
     *                      (条形码信息)
     * @param iParameter1   version
     * @param iParameter2   error correction level
     * @param iParameter3   size
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_Print2DBarcode(int iObject, int iBarCodeType, String strData, int iParameter1, int iParameter2, int iParameter3) {
        int iRet = 0;
        String barcodetype = null;
        BarcodeType type = preDefiniation.BarcodeType.getEnum(iBarCodeType);
        // The unknown-type fallback here is also QR code.
        switch (type) {
            case BT_PDF417:
                barcodetype = "barcode_2dPDF417";
                break;
            case BT_QRcode:
                barcodetype = "barcode_2dQRCODE";
                break;
            case BT_DATAMATIC:
                barcodetype = "barcode_2dMATRIX";
                break;
            default:
                barcodetype = "barcode_2dQRCODE";
                break;
        }
        Integer[] codePrt = new Integer[5];
        codePrt[0] = iParameter1;
        codePrt[1] = iParameter2;
        codePrt[2] = iParameter3;
        try {
            // The byte length of the data in gb2312 is split into a low byte and a high byte. A
            // length of 300 gives 44 and 1. This count must be taken from the same encoding that
            // SendCommand uses, which is gb2312 here.
            codePrt[3] = (strData.getBytes("gb2312").length) % 256;
            codePrt[4] = (strData.getBytes("gb2312").length) / 256;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand(barcodetype, codePrt, strData, "gb2312");
        }
        return iRet;
    }

    /**
     * Set the tab positions, then print the first string and tab to each following one.
     * 设置制表位后打印各列字符串
     *
     * @param iObject   printer object controller address(打印机对象控制句柄)
     * @param toTab     tab positions
     *                  (制表位)
     * @param slist     strings of the columns
     *                  (各列字符串)
     * @param strEncode encoding format
     *                  (编码格式)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_PrintTabString(int iObject, byte[] toTab, ArrayList<String> slist, String strEncode) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);

        if (pModule != null) {
            // The tab table ends with a 0 entry. Each position is masked with 0xff, so a byte such
            // as -56 is sent as 200, not as a negative value.
            m_dataPara = new Integer[toTab.length + 1];//last is 0
            for (int i = 0; i < toTab.length; i++) {
                m_dataPara[i] = (toTab[i] & 0xff);
            }
            m_dataPara[toTab.length] = 0x00;
            iRet = pModule.SendCommand("tabposition", m_dataPara, null, null);
            // The columns are printed only when the tab positions were accepted. The first column
            // goes out through "text" with all nine style fields set to 0, and each later column
            // through "tab". An empty slist throws at get(0).
            if (iRet != 0) {
                m_dataPara = new Integer[9];
                m_dataPara[0] = 0;
                m_dataPara[1] = 0;
                m_dataPara[2] = 0;
                m_dataPara[3] = 0;
                m_dataPara[4] = 0;
                m_dataPara[5] = 0;
                m_dataPara[6] = 0;
                m_dataPara[7] = 0;
                m_dataPara[8] = 0;
                pModule.SendCommand("text", m_dataPara, slist.get(0), strEncode);
                for (int i = 1; i < slist.size(); i++) {
                    // The status returned is the one from the last tab write. The status of the
                    // first column's text command is not used.
                    iRet = pModule.SendCommand("tab", null, slist.get(i), strEncode);
                }
            }
        }
        return iRet;
    }

    /**
     * Printer initialization
     * 打印机初始化
     *
     * @param iObject printer object controller address(打印机对象控制句柄)
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int ASCII_CtrlReset(int iObject) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // This resets the printer with its init command. Page state on the device side is
            // lost.
            iRet = pModule.SendCommand("init_printer", null, null, null);
        }
        return iRet;
    }

    /**
     * Set the font and character size
     * 设置字体和字符大小
     *
     * @param iObject         (打印机控制对象句柄)
     * @param iWidthEnlarge   font
     * @param iHeightEnlarge  width factor
     * @param iCharcterType   height factor
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int ASCII_CtrlSetFont(int iObject, int iWidthEnlarge, int iHeightEnlarge, int iCharcterType) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        m_dataPara = new Integer[2];
        m_dataPara[0] = iWidthEnlarge;
        // Height and character type are packed the same way, as height * 16 + type. Height 1 and
        // type 1 give 17. The first argument is sent on its own.
        m_dataPara[1] = (iHeightEnlarge * 16) + iCharcterType;
        if (pModule != null) {
            iRet = pModule.SendCommand("font", m_dataPara, null, null);
        }
        return iRet;
    }


    /**
     * Feed lines.
     *
     * @param iObject  打印机控制对象句柄
     * @param lineNums 进纸行数
     * @return 返回当前操作状态
     */
    public int ASCII_CtrlFeedLines(int iObject, int lineNums) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        m_dataPara = new Integer[1];
        m_dataPara[0] = lineNums;
        if (pModule != null) {
            iRet = pModule.SendCommand("feedlines", m_dataPara, null, null);
        }
        return iRet;
    }

    /**
     * Set ASCII print left margin and width.
     * 设置ASCII的打印左边距和宽度。
     *
     * @param iObject   打印机控制对象句柄
     * @param iLift     the left margin
     *                  (左边距)
     * @param printAera the print width
     *                  (打印宽度)
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_CtrlPrintPosition(int iObject, int iLift, int printAera) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            m_dataPara = new Integer[2];
            // The margin is sent as a low byte and a high byte. A value of 600 gives 88 and 2. The
            // array is then reused for the width in the same form, so the two commands must stay
            // in this order. The status returned is only the one from the printwidth command.
            m_dataPara[0] = iLift % 256;
            m_dataPara[1] = iLift / 256;
            iRet = pModule.SendCommand("leftmargin", m_dataPara, null, null);
            m_dataPara[0] = printAera % 256;
            m_dataPara[1] = printAera / 256;
            iRet = pModule.SendCommand("printwidth", m_dataPara, null, null);
        }
        return iRet;
    }

    /**
     * Set ASCII print word to set or cancel inverse
     * 字印字体黑白反色  true->(黑底白字) false->(白底黑字)
     *
     * @param iObject    打印机控制对象句柄
     * @param bOppsosite 字印字体黑白反色  true->（黑底白字）false->（白底黑字）
     * @return 返回当前操作状态
     */
    public int ASCII_CtrlOppositeColor(int iObject, boolean bOppsosite) {
        int iRet = 0;
        m_dataPara = new Integer[1];
        // true sends 1, which selects white text on black. false sends 0.
        m_dataPara[0] = (bOppsosite) ? 1 : 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand("opposite", m_dataPara, null, null);
        }
        return iRet;
    }

    /**
     * Set ASCII line-spacing.
     *
     * @param iObject 打印机控制对象句柄
     * @param nLines  行间距
     * @return 返回当前操作状态
     */
    public int ASCII_CtrlSetLineSpace(int iObject, int nLines) {
        int iRet = 0;
        m_dataPara = new Integer[1];
        m_dataPara[0] = nLines;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand("linespace", m_dataPara, null, null);
        }
        return iRet;
    }

    /**
     * Set ASCII print alignment
     * 设置ASCII打印对齐方式
     *
     * @param iObject   打印机对象控制句柄
     * @param alignType alignment
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int ASCII_CtrlAlignType(int iObject, int alignType) {
        int iRet = 0;
        m_dataPara = new Integer[1];
        m_dataPara[0] = alignType;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand("align", m_dataPara, null, null);
        }
        return iRet;
    }


    /**
     * ESC/POS printer set bold words (double print).
     *
     * @param iObject 打印机控制对象句柄
     * @param bdup    是否加粗
     * @return Return the current operating status.
     * (返回当前操作状态)。
     */
    public int ASCII_SetBold(int iObject, boolean bdup) {
        int iRet = 0;
        m_dataPara = new Integer[1];
        // true sends 1, which turns on double-strike printing.
        m_dataPara[0] = (bdup) ? 1 : 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand("dupprint", m_dataPara, null, null);
        }
        return iRet;
    }


    /**
     * Move to a floating position; the coordinates are multiplied by 8.
     *
     * @param x_dot 水平坐标
     * @param y_dot 垂直坐标
     * @return 返回当前操作状态
     */
    public int ASCII_FloatPosition(int iObject, int x_dot, int y_dot) {
        int iRet = 0;
        m_dataPara = new Integer[4];
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // The dot coordinates are multiplied by 8 before the low/high split. x_dot 40 becomes
            // 320, which is sent as 64 and 1. For the split to stay within two bytes, the input
            // should stay below 8192.
            m_dataPara[0] = (8 * x_dot) % 256;
            m_dataPara[1] = (8 * x_dot) / 256;
            m_dataPara[2] = (8 * y_dot) % 256;
            m_dataPara[3] = (8 * y_dot) / 256;
            iRet = pModule.SendCommand("floatposition", m_dataPara, null, null);
        }
        return iRet;
    }

    /**
     * 移动到绝对位置
     *
     * @param x_dot 水平坐标
     * @param y_dot 垂直坐标
     * @return 返回当前操作状态
     */
    public int ASCII2_AbsolutePosition(int iObject, int x_dot, int y_dot) {
        int iRet = 0;
        m_dataPara = new Integer[4];
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // Unlike ASCII_FloatPosition, these coordinates are split without being scaled. A
            // value of 300 is sent as 44 and 1.
            m_dataPara[0] = (x_dot) % 256;
            m_dataPara[1] = (x_dot) / 256;
            m_dataPara[2] = (y_dot) % 256;
            m_dataPara[3] = (y_dot) / 256;
            iRet = pModule.SendCommand("absoluteposition", m_dataPara, null, null);
        }
        return iRet;
    }

    /**
     * 移动到相对位置
     *
     * @param x_dot 水平坐标
     * @param y_dot 垂直坐标
     * @return 返回当前操作状态
     */
    public int ASCII2_RelativePosition(int iObject, int x_dot, int y_dot) {
        int iRet = 0;
        m_dataPara = new Integer[4];
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // The split here is the same as in AbsolutePosition, without scaling. Only the command
            // name differs.
            m_dataPara[0] = (x_dot) % 256;
            m_dataPara[1] = (x_dot) / 256;
            m_dataPara[2] = (y_dot) % 256;
            m_dataPara[3] = (y_dot) / 256;
            iRet = pModule.SendCommand("relativeposition", m_dataPara, null, null);
        }
        return iRet;
    }

    /**
     * Sends the label command, used with label paper.
     * 标签纸打印时使用
     *
     * @param iObject 打印机控制对象句柄
     * @return 返回当前操作状态
     */
    public int ASCII2_CtrlLabelPage(int iObject) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // m_dataPara is not filled here. The label command receives whatever array the last
            // command left in it, or null if no command has run.
            iRet = pModule.SendCommand("label", m_dataPara, null, null);
        }
        return iRet;
    }


    /**
     * Open the cash drawer.
     * 弹出钱箱
     *
     * @param iObject 打印机控制对象句柄
     * @return 返回当前操作状态
     */
    public int ASCII_CtrlCashDraw(int iObject) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // The default pulse timing is 70 on and 70 off, on drawer 0.
            m_dataPara = new Integer[3];
            m_dataPara[0] = 0;
            m_dataPara[1] = 70;
            m_dataPara[2] = 70;
            iRet = pModule.SendCommand("cashdraw", m_dataPara, null, null);
        }
        return iRet;
    }

    public int ASCII_CtrlCashDraw(int iObject, int iOpenTime, int iCloseTime) {
        m_dataPara = new Integer[3];
        m_dataPara[0] = 0;
        m_dataPara[1] = iOpenTime;
        m_dataPara[2] = iCloseTime;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            return pModule.SendCommand("cashdraw", m_dataPara, null, null);
        } else {
            return 0;
        }
    }

    public int ASCII_CtrlCashDraw(int iObject, int iStep, int iOpenTime, int iCloseTime) {
        // iStep is not sent. Drawer 0 is always used, as in the three-argument form.
        m_dataPara = new Integer[3];
        m_dataPara[0] = 0;
        m_dataPara[1] = iOpenTime;
        m_dataPara[2] = iCloseTime;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            return pModule.SendCommand("cashdraw", m_dataPara, null, null);
        } else {
            return 0;
        }
    }

    /**
     * EPL printer Set printing direction
     * EPL打印机设置打印方向
     *
     * @param nMode 打印方向
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int EPL_SetPrintDirection(int iObject, int nMode) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        m_dataPara = new Integer[1];
        m_dataPara[0] = nMode;
        if (pModule != null) {
            iRet = pModule.SendCommand("direction", m_dataPara, null, null);
        }
        return iRet;
    }

    /**
     * EPL printer print string.
     * EPL 打印机打印字符串
     *
     * @param printPostX 打印位置x
     * @param printPostY 打印位置y
     * @param wftSize    宽度字号
     * @param hftSize    高度字号
     * @param nROT       旋转
     * @param bInverser  翻转标志（黑底白字）【true】
     * @param nFont      字体
     * @param code       字符串
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int EPL_PrintString(int iObject, int printPostX, int printPostY, int wftSize, int hftSize,
                               int nROT, boolean bInverser, int nFont, String code, String gbk) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule == null) {
            return iRet;
        }
        param.clear();
        param.add(Integer.toString(printPostX));
        param.add(Integer.toString(printPostY));
        param.add(Integer.toString(nROT));
        param.add(Integer.toString(nFont));
        param.add(Integer.toString(wftSize));
        param.add(Integer.toString(hftSize));
        // "R" prints white text on black, and "N" prints normal text.
        String s = "N";
        if (bInverser)
            s = "R";
        param.add(s);

        param.add(code);
        iRet = pModule.SendCommand("text", param, gbk);
        return iRet;
    }


    /**
     * EPL printer print 1D code
     * EPL 打印机 打印一维码
     *
     * @param iObject      打印机控制对象句柄
     * @param iBarCodeType barcode type, see preDefiniation.BarcodeType
     * @param iPostX       X 位置
     * @param iPostY       Y 位置
     * @param iParameter2  narrow bar width
     * @param iParameter1  ratio
     * @param iParameter3  高度（像素）
     * @param iRot         旋转
     * @param bReadable    human readable text (B) or not (N)
     * @param code         字符串
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int EPL_Print1DBarcode(int iObject, int iBarCodeType, int iPostX, int iPostY, int iParameter2,
                                  int iParameter1, int iParameter3, int iRot, boolean bReadable, String code, String gbk) {
        int iRet = 0;
        PrintModules pModule = null;
        String bctype = "";
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            BarcodeType type = preDefiniation.BarcodeType.getEnum(iBarCodeType);
            switch (type) {
                case BT_UPCA:
                    bctype = "UA0";
                    break;
                case BT_UPCE:
                    bctype = "UE0";
                    break;
                case BT_EAN13:
                    bctype = "E30";
                    break;
                case BT_EAN8:
                    bctype = "E80";
                    break;
                case BT_CODE39:
                    bctype = "3";
                    break;
                // ITF is sent as "1", the same code used for CODE128 and the default.
                case BT_CODEITF:
                    bctype = "1";
                    break;
                case BT_CODABAR:
                    bctype = "K";
                    break;
                case BT_CODE93:
                    bctype = "9";
                    break;
                case BT_CODE128:
                    bctype = "1";
                    break;
                default:
                    bctype = "1";
                    break;
            }
        }

        param.clear();
        //Parameter order: x / y / rotation / type / ratio / narrow width / height / readable / data

        param.add(Integer.toString(iPostX));
        param.add(Integer.toString(iPostY));
        param.add(Integer.toString(iRot));
        param.add(bctype);
        // The ratio (iParameter1) goes before the narrow width (iParameter2), the reverse of the
        // order of the arguments.
        param.add(Integer.toString(iParameter1));
        param.add(Integer.toString(iParameter2));
        param.add(Integer.toString(iParameter3));
        // "B" asks for human-readable text under the bars, and "N" prints the bars only.
        String tmps = "N";
        if (bReadable)
            tmps = "B";
        param.add(tmps);
        param.add(code);
        if (pModule != null)
            iRet = pModule.SendCommand("barcode_1dprint", param, gbk);
        return iRet;

    }

    /**
     * EPL  print 2D code
     *
     * @param iObject   打印机控制对象句柄
     * @param iBarcodeT barcode type, see preDefiniation.BarcodeType
     * @param iPostX    X 位置
     * @param iPostY    Y 位置
     * @param nType     not used
     * @param nRows     not used
     * @param iCw       size, sent after the type prefix
     * @param code      字符串
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int EPL_Print2DBarcode(int iObject, int iBarcodeT, int iPostX, int iPostY, int nType,
                                  int nRows, int iCw, String code, String gbk) {
        int iRet = 0;
        PrintModules pModule = null;
        String barcodetype = null;
        String tmps = "";
        BarcodeType type = preDefiniation.BarcodeType.getEnum(iBarcodeT);
        // The default case uses QR code with the "s" prefix.
        switch (type) {
            case BT_PDF417:
                barcodetype = "barcode_2dPDF417";
                tmps = "y";
                break;
            case BT_QRcode:
                barcodetype = "barcode_2dQRCODE";
                tmps = "s";
                break;
            case BT_DATAMATIC:
                barcodetype = "barcode_2dMATRIX";
                tmps = "h";
                break;
            default:
                barcodetype = "barcode_2dQRCODE";
                tmps = "s";
                break;
        }
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule == null) {
            return iRet;
        }
        param.clear();

        param.add(Integer.toString(iPostX));
        param.add(Integer.toString(iPostY));
        // The size is sent after a one-letter prefix chosen by type. QR with size 6 gives "s6".
        // nType and nRows are not sent.
        param.add(tmps + iCw);
        param.add(code);
        iRet = pModule.SendCommand(barcodetype, param, gbk);
        return iRet;
    }

    /**
     * EPL print line
     * EPL 打印线
     *
     * @param iObject 打印机控制对象句柄
     * @param x0      X0
     * @param y0      Y0
     * @param width   线宽
     * @param height  行高
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int EPL_PrintLine(int iObject, int x0, int y0, int width, int height) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule == null) {
            return iRet;
        }
        param.clear();
        param.add(Integer.toString(x0));
        param.add(Integer.toString(y0));
        param.add(Integer.toString(width));
        param.add(Integer.toString(height));
        iRet = pModule.SendCommand("draw_line", param, null);
        return iRet;
    }

    /**
     * TSPL printer print string.
     * TSPL打印机打印字符串
     *
     * @param printPostX 打印位置x
     * @param printPostY 打印位置y
     * @param wftSize    宽度字号
     * @param hftSize    高度字号
     * @param nROT       旋转
     * @param bInverser  翻转（黑底白字）
     * @param fontID     font number; 9 is TST24.BF2, 10 is TSS24.BF2, other values above 8 are K
     * @param code       字符串
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int TSPL_PrintString(int iObject, int printPostX, int printPostY, int wftSize, int hftSize,
                                int nROT, boolean bInverser, int fontID, String code, String gbk) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule == null) {
            return iRet;
        }
        param.clear();
        param.add(Integer.toString(printPostX));
        param.add(Integer.toString(printPostY));
        param.add(Integer.toString(nROT));
        // Font IDs up to 8 are sent as numbers. 9 and 10 map to the named fonts, and any ID above
        // 10 falls back to "K".
        if (fontID > 8) {
            String tmps = "K";//default font.
            switch (fontID) {
                case 9:
                    tmps = "TST24.BF2";
                    break;
                case 10:
                    tmps = "TSS24.BF2";
                    break;
                default:
                    break;
            }
            param.add(tmps);
        } else
            param.add(Integer.toString(fontID));

        param.add(Integer.toString(wftSize));
        param.add(Integer.toString(hftSize));
        // Normal text "N" is the default. "R" is sent only when inversion is requested.
        String s = "N";//default no inverse.
        if (bInverser)
            s = "R";
        param.add(s);
        param.add(code);
        iRet = pModule.SendCommand("text", param, gbk);
        return iRet;
    }

    /**
     * TSPL printer print 1D code
     * TSPL 打印机 打印一维码
     *
     * @param iObject      打印机控制对象句柄
     * @param iBarCodeType barcode type, see preDefiniation.BarcodeType
     * @param iPostX       X 位置
     * @param iPostY       Y 位置
     * @param iParameter1  narrow bar width
     * @param iParameter2  ratio
     * @param iParameter3  高度（像素）
     * @param iRot         旋转
     * @param iParameter4  readable setting
     * @param code         字符串
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */

    public int TSPL_Print1DBarcode(int iObject, int iBarCodeType, int iPostX, int iPostY, int iParameter1,
                                   int iParameter2, int iParameter3, int iRot, int iParameter4, String code, String gbk) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        String codetype = null;
        if (pModule != null) {
            BarcodeType type = preDefiniation.BarcodeType.getEnum(iBarCodeType);
            switch (type) {
                case BT_UPCA:
                    codetype = "UPCA";
                    break;
                case BT_UPCE:
                    codetype = "UPCE";
                    break;
                case BT_EAN13:
                    codetype = "EAN13";
                    break;
                case BT_EAN8:
                    codetype = "EAN8";
                    break;
                case BT_CODE39:
                    codetype = "39";
                    break;
                case BT_CODEITF:
                    // ITF is sent here as ITF14, while the CPCL and EPL paths use their 128 codes
                    // for it.
                    codetype = "ITF14";
                    break;
                case BT_CODABAR:
                    codetype = "CODA";
                    break;
                case BT_CODE93:
                    codetype = "93";
                    break;
                case BT_CODE128:
                    codetype = "128";
                    break;
                default:
                    codetype = "128";
                    break;
            }

        }
        param.clear();
        param.add(Integer.toString(iPostX));
        param.add(Integer.toString(iPostY));
        // The fields are sent in the order x, y, type, height, readable, rotation, ratio, narrow
        // width, data. This order differs from the order of the parameters.
        param.add(codetype);
        param.add(Integer.toString(iParameter3));
        param.add(Integer.toString(iParameter4));
        param.add(Integer.toString(iRot));
        param.add(Integer.toString(iParameter2));
        param.add(Integer.toString(iParameter1));
        param.add(code);
        if (pModule != null)
            iRet = pModule.SendCommand("barcode_1dprint", param, gbk);
        return iRet;
    }

    /**
     * TSPL print 2D code
     * TSPL 打印机 打印二维码
     *
     * @param iObject      打印机控制对象句柄
     * @param iBarCodeType barcode type, see preDefiniation.BarcodeType
     * @param iPostX       X 位置
     * @param iPostY       Y 位置
     * @param level        size
     * @param code         字符串
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int TSPL_Print2DBarcode(int iObject, int iBarCodeType, int iPostX, int iPostY, int level, String code, String gbk) {
        int iRet = 0;
        PrintModules pModule = null;
        String codetype = null;
        BarcodeType type = preDefiniation.BarcodeType.getEnum(iBarCodeType);
        // The same mapping is used for TSPL, with QR code as the default.
        switch (type) {
            case BT_PDF417:
                codetype = "barcode_2dPDF417";
                break;
            case BT_QRcode:
                codetype = "barcode_2dQRCODE";
                break;
            case BT_DATAMATIC:
                codetype = "barcode_2dMATRIX";
                break;
            default:
                codetype = "barcode_2dQRCODE";
                break;
        }
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule == null) {
            return iRet;
        }
        param.clear();

        param.add(Integer.toString(iPostX));
        param.add(Integer.toString(iPostY));
        param.add(Integer.toString(level));
        param.add(code);
        iRet = pModule.SendCommand(codetype, param, gbk);
        return iRet;
    }

    /**
     * TSPL print line
     *
     * @param iObject 打印机控制对象句柄
     * @param x0      X0
     * @param y0      Y0
     * @param width   线宽
     * @param height  行高
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int TSPL_PrintLine(int iObject, int x0, int y0, int width, int height) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule == null) {
            return iRet;
        }
        param.clear();
        param.add(Integer.toString(x0));
        param.add(Integer.toString(y0));
        param.add(Integer.toString(width));
        param.add(Integer.toString(height));
        iRet = pModule.SendCommand("draw_line", param, null);
        return iRet;
    }

    /**
     * TSPL print rectangle
     * TSPL 打印机 打印矩形
     *
     * @param iObject 打印机控制对象句柄
     * @param x0      x0
     * @param y0      y0
     * @param x1      x1
     * @param y1      y1
     * @param width   线宽
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int TSPL_PrintRectangle(int iObject, int x0, int y0, int x1, int y1, int width) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();

            param.add(Integer.toString(x0));
            param.add(Integer.toString(y0));
            param.add(Integer.toString(x1));
            param.add(Integer.toString(y1));
            param.add(Integer.toString(width));
            iRet = pModule.SendCommand("draw_rectang", param, null);
        }
        return iRet;
    }
	
	
	/*-------------------------------------------------------------------------------------
	 * print  engine
	 * ******************************************************************************************/


    /**
     * 设置旋转
     *
     * @param iObject 打印机控制对象句柄
     * @param iRotate 旋转类型
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int DRAW_SetRotate(int iObject, int iRotate) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            // The int is converted to RotatAngle. The result is 1 only when the graphic layer
            // accepts it.
            if (pDraw.SetRotate(preDefiniation.RotatAngle.getEnum(iRotate))) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * 设置绘图位置
     *
     * @param iObject 打印机控制对象句柄
     * @param x       X位置
     * @param y       Y位置
     * @return Return the current operating status.
     * （返回当前操作状态）。
     */
    public int DRAW_SetPostion(int iObject, int x, int y) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            if (pDraw.SetPostin(x, y)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * 设置图片二值化阈值
     *
     * @param iObject    打印机控制对象句柄
     * @param iThreshold 阈值
     */
    public void DRAW_SetPhotoThreshold(int iObject, int iThreshold) {
        PrintModules pModule = null;
        PrintDrawGraphic pDraw = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        // Both the command module and the graphic module must exist. The photo flag is set on the
        // command module along with the threshold.
        if (pDraw != null && pModule != null) {
            pDraw.SetThreshold(iThreshold);
            pModule.photo = true;
        }
    }


    /**
     * 设置描绘的线宽
     *
     * @param width 描绘的线宽
     * @return always 1
     */
    public int DRAW_SetLineWidth(int width) {
        // The width is stored statically, so it applies to every handle and every later shape.
        PrintDrawShape.SetLineWidth(width);
        return 1;
    }


    /**
     * 设置描绘线风格
     *
     * @param style 描绘线风格
     * @return always 1
     */
    public int DRAW_SetLineStyle(Paint.Style style) {
        PrintDrawShape.SetLineStyle(style);
        return 1;
    }


    /**
     * 图形填充风格
     *
     * @param isFill Whether you want to fill in the graphics
     * @return always 1
     */
    public int DRAW_SetFillMode(boolean isFill) {
        PrintDrawShape.SetFillMode(isFill);
        return 1;
    }


    /**
     * 设置字体
     *
     * @param isBold      bold
     * @param SkewX       text skew
     * @param isUnderline underline
     * @param tf          typeface
     * @param FontSize    font size
     * @return always 1
     */
    public int DRAW_SetFont(boolean isBold, float SkewX, boolean isUnderline, Typeface tf, int FontSize) {
        // The font is stored statically in PrintDrawFont and is used by all later DRAW_PrintText
        // calls on any handle.
        PrintDrawFont.SetFont(isBold, SkewX, isUnderline, tf, FontSize);
        return 1;
    }


    /**
     * 创建旋转块
     *
     * @param iObject    打印机控制对象句柄
     * @param sx         Start X Position
     * @param sy         Start Y Position
     * @param width      块的宽度
     * @param height     块的高度
     * @param iRotatType 旋转类型
     * @return 1 on success, else 0
     */
    public int DRAW_CreateRotalBlock(int iObject, int sx, int sy, int width, int height, int iRotatType) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            if (pDraw.CreateRotateBlock(sx, sy, width, height, iRotatType)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * 描绘线条
     *
     * @param iObject 打印机控制对象句柄
     * @param start_x Start X Position
     * @param start_y Start Y Position
     * @param end_x   结束 X位置
     * @param end_y   结束 Y位置
     * @return 1 on success, else 0
     */
    public int DRAW_PrintLine(int iObject, int start_x, int start_y, int end_x, int end_y) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            if (PrintDrawShape.DrawALine(pDraw, start_x, start_y, end_x, end_y)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * 描绘圆
     *
     * @param iObject  打印机控制对象句柄
     * @param center_x center X Position
     * @param center_y center Y Position
     * @param radius   radius
     * @return 1 on success, else 0
     */
    public int DRAW_PrintCircle(int iObject, int center_x, int center_y, int radius) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            if (PrintDrawShape.DrawACircle(pDraw, center_x, center_y, radius)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * 描绘矩形
     *
     * @param iObject 打印机控制对象句柄
     * @param start_x Start X Position
     * @param start_y Start Y Position
     * @param end_x   结束 X位置
     * @param end_y   结束 Y位置
     * @return int 返回当前操作状态(1->创建成功）
     */
    public int DRAW_PrintRectangle(int iObject, int start_x, int start_y, int end_x, int end_y) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            if (PrintDrawShape.DrawARectangle(pDraw, start_x, start_y, end_x, end_y)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * 描绘椭圆
     *
     * @param iObject 打印机控制对象句柄
     * @param start_x Start X Position
     * @param start_y Start Y Position
     * @param end_x   结束 X位置
     * @param end_y   结束 Y位置
     * @return int 返回当前操作状态(1->创建成功）
     */
    public int DRAW_PrintOval(int iObject, int start_x, int start_y, int end_x, int end_y) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            if (PrintDrawShape.DrawAOval(pDraw, start_x, start_y, end_x, end_y)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * 描绘文本字符串到指定的位置
     *
     * @param iObject 打印机控制对象句柄
     * @param start_x Start X Position
     * @param start_y Start Y Position
     * @param text    文本内容
     * @param size    字号
     * @return int 返回当前操作状态(1->创建成功）
     */
    public int DRAW_PrintText(int iObject, int start_x, int start_y, String text, int size) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);

        if (pDraw != null) {
            if (PrintDrawFont.DrawText(pDraw, start_x, start_y, text, size)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * Print an image file into a box
     *
     * @param iObject 打印机控制对象句柄
     * @param sImgUrl 图像路径
     * @param x       X 位置
     * @param y       Y 位置
     * @param width   宽度
     * @param height  高度
     * @return int 返回当前操作状态(1->创建成功）
     */
    public int DRAW_PrintPicture(int iObject, String sImgUrl, int x, int y, int width, int height) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            if (PrintDrawMultShape.DrawPicture(pDraw, sImgUrl, x, y, width, height)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * Print an image stream into a box
     *
     * @param iObject   打印机控制对象句柄
     * @param bmpStream image stream
     * @param x         X位置
     * @param y         Y位置
     * @param width     宽
     * @param height    高
     * @return int 返回当前操作状态(1->创建成功）
     */
    public int DRAW_PrintPicture(int iObject, InputStream bmpStream, int x, int y, int width, int height) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            if (PrintDrawMultShape.DrawPicture(pDraw, bmpStream, x, y, width, height)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * Print a bitmap into a box
     *
     * @param iObject 打印机控制对象句柄
     * @param bitmap  bitmap
     * @param x       X位置
     * @param y       Y位置
     * @param width   宽
     * @param height  高
     * @return int 返回当前操作状态(1->创建成功）
     */
    public int DRAW_PrintPicture(int iObject, Bitmap bitmap, int x, int y, int width, int height) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            if (PrintDrawMultShape.DrawPicture(pDraw, bitmap, x, y, width, height)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * 打印一维/二维码 to box
     *
     * @param iObject 打印机控制对象句柄
     * @param iBtype  barcode type, see preDefiniation.BarcodeType
     * @param x       X位置
     * @param y       Y位置
     * @param width   宽
     * @param height  高
     * @param code    字符串
     * @param iRotate 旋转
     * @return int 返回当前操作状态(1->创建成功）
     */
    public int DRAW_Print1D2DBarcode(int iObject, int iBtype, int x, int y, int width, int height, String code, int iRotate) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            BarcodeType bType = BarcodeType.getEnum(iBtype);
            if (PrintDrawBarcode.DrawBarcode(pDraw, bType, code, x, y, width, height, iRotate)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /*打印一维/二维码 to box, without rotation
     *
     * @return int 返回当前操作状态  (1->创建成功）
     */
    public int DRAW_Print1D2DBarcode(int iObject, int iBtype, int x, int y, int width, int height, String code) {
        // This is the same as the rotating form with rotation 0.
        return DRAW_Print1D2DBarcode(iObject, iBtype, x, y, width, height, code, 0);
    }


    /**
     * 创建一个表格
     *
     * @param iObject   打印机控制对象句柄 (not used)
     * @param start_x   Start X Position
     * @param start_y   Start Y Position
     * @param width     表格的宽度
     * @param high      表的高度
     * @param iRowNum   行的数量
     * @param iColumNum 列的数量
     * @param pYcell    每一行的高度
     * @param pXcell    每一列的宽度
     * @param piSpace   线宽
     * @return 返回当前操作状态(1->创建成功）
     */

    public int DRAW_Table(int iObject, int start_x, int start_y, int width, int high, int iRowNum, int iColumNum, int[] pYcell, int[] pXcell, int piSpace) {
        int iRet = 0;
        boolean bRet;
        // The table layout is stored by PrintDrawTable and not tied to iObject. DRAW_TableRow then
        // draws rows against it.
        bRet = PrintDrawTable.makeTableCell(start_x, start_y, iRowNum, iColumNum, pYcell, pXcell, width, high, piSpace);
        if (bRet) {
            iRet = 1;
        }
        return iRet;
    }


    /**
     * 打印表格的一行
     *
     * @param iObject       打印机控制对象句柄
     * @param pbNoPrint     这几列是否有效
     * @param pstrData      列数据的内容
     * @param pfontSize     字号
     * @param piALL_TYPE    设置对齐方式
     * @param piALL_VERTICA 垂直对齐
     * @return 返回当前操作状态( 1 = 创建成功）
     */
    public int DRAW_TableRow(int iObject, boolean[] pbNoPrint, String[] pstrData, int[] pfontSize, int[] piALL_TYPE, int[] piALL_VERTICA) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            // Each alignment code is converted to its enum value. The arrays are expected to line
            // up one entry per column with pstrData.
            AlignType[] pAlignList = new AlignType[piALL_TYPE.length];
            for (int i = 0; i < piALL_TYPE.length; i++)
                pAlignList[i] = preDefiniation.AlignType.getEnum(piALL_TYPE[i]);
            ValignType[] pValign = new ValignType[piALL_VERTICA.length];
            for (int i = 0; i < piALL_VERTICA.length; i++)
                pValign[i] = preDefiniation.ValignType.getEnum(piALL_VERTICA[i]);

            if (PrintDrawTable.drawTableRow(pDraw, pbNoPrint, pstrData, pfontSize, pAlignList, pValign)) {
                iRet = 1;
            }
        }
        return iRet;
    }


    /**
     * 打印PDF文件
     *
     * @param iObject   打印机控制对象句柄
     * @param strFile   文件路径
     * @param rectf     打印区域
     * @param startpage page to print
     * @param endpage   PDF width
     * @param FixWith   type
     * @return the status from PrintDrawMultShape.DrawPDF, 0 without a graphic module
     */
    public int DRAW_PrintPDF(int iObject, String strFile, RectF rectf, int startpage, int endpage, int FixWith) {
        int iRet = 0;
        PrintDrawGraphic pDraw = null;
        pDraw = mPrinterAdapter.GetPrintModuleGraphic(iObject);
        if (pDraw != null) {
            // The status comes straight from DrawPDF and is not mapped to 0 or 1.
            iRet = PrintDrawMultShape.DrawPDF(pDraw, strFile, rectf, startpage, endpage, FixWith);
        }
        return iRet;
    }


    /*打印字符串，参数由调用者组装
     *
     * param iObject打印机控制对象句柄
     * param param 命令参数
     * param encode参数的编码方式
     * @return int : 返回当前操作状态
     */

    public int ASCII_PrintString(int iObject, ArrayList<String> param, String encode) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // The list is passed as built by the caller. No field order is enforced here.
            iRet = pModule.SendCommand("text", param, encode);
        }
        return iRet;
    }

    /*
     * 打印一维条码，参数由调用者组装
     * @param iObject打印机控制对象句柄
     * param param 命令参数
     * param encode参数的编码方式
     * @return int : 返回当前操作状态
     */
    public int ASCII_Print1DBarcode(int iObject, ArrayList<String> param, String encode) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // The caller's list is forwarded to the 1D barcode command without being changed.
            iRet = pModule.SendCommand("barcode_1dprint", param, encode);
        }
        return iRet;
    }


    /*
     * 打印二维条码，参数由调用者组装
     * @param iObject printer control object(打印机控制对象句柄)
     * @param iBtype  barcode type, see preDefiniation.BarcodeType
     * param param 命令参数
     * param encode参数的编码方式
     * @return int : 返回当前操作状态
     */

    public int ASCII_Print2DBarcode(int iObject, int iBtype, ArrayList<String> param, String encode) {
        int iRet = 0;
        PrintModules pModule = null;
        String codetype = null;
        // Types other than PDF417, QR and Data Matrix fall back to QR code.
        BarcodeType type = preDefiniation.BarcodeType.getEnum(iBtype);
        switch (type) {
            case BT_PDF417:
                codetype = "barcode_2dPDF417";
                break;
            case BT_QRcode:
                codetype = "barcode_2dQRCODE";
                break;
            case BT_DATAMATIC:
                codetype = "barcode_2dMATRIX";
                break;
            default:
                codetype = "barcode_2dQRCODE";
                break;
        }
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            iRet = pModule.SendCommand(codetype, param, encode);
        }
        return iRet;
    }


    /**
     * 打印线
     *
     * @param iObject printer control object（打印机控制对象句柄）
     * @param param   参数列表; with five values the last four are multiplied by 8
     *                and split into low and high bytes
     * @return int 返回当前操作状态
     */

    public int ASCII_PrintLine(int iObject, ArrayList<String> param) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // With exactly five entries, the first entry is passed through unchanged. The other
            // four are multiplied by 8 and split into low and high bytes. For example, "10"
            // becomes 80, which is sent as 80 and 0. A list of any other size is forwarded as
            // strings, unchanged. A non-numeric entry throws NumberFormatException out of this
            // method.
            if (param.size() == 5) {
                String sx11 = param.get(0);
                int x11 = Integer.parseInt(sx11);
                String sy11 = param.get(1);
                int y11 = 8 * Integer.parseInt(sy11);
                String sx12 = param.get(2);
                int x12 = 8 * Integer.parseInt(sx12);
                String sy12 = param.get(3);
                int y12 = 8 * Integer.parseInt(sy12);
                String sx13 = param.get(4);
                int x13 = 8 * Integer.parseInt(sx13);

                m_dataPara = new Integer[9];
                m_dataPara[0] = x11;
                m_dataPara[1] = y11 % 256;
                m_dataPara[2] = y11 / 256;
                m_dataPara[3] = x12 % 256;
                m_dataPara[4] = x12 / 256;
                m_dataPara[5] = y12 % 256;
                m_dataPara[6] = y12 / 256;
                m_dataPara[7] = x13 % 256;
                m_dataPara[8] = x13 / 256;

                iRet = pModule.SendCommand("draw_line", m_dataPara, null, null);
            } else
                iRet = pModule.SendCommand("draw_line", param, null);
        }
        return iRet;
    }

    /**
     * 绘图矩形
     * @param iObject printer control object（打印机控制对象句柄）
     * @param param 参数列表; a null entry is appended before sending
     * @return int : 返回当前操作状态
     */


    public int ASCII_PrintRectangle(int iObject, ArrayList<String> param) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // The caller's list is changed in place. A null entry is appended on every call, so
            // passing the same list twice adds two nulls.
            param.add(null);
            iRet = pModule.SendCommand("draw_rectang", param, null);
        }
        return iRet;
    }

    /*
     * 标签打印开始页 (the flag is not used)
     * @param iObject printer control object（打印机控制对象句柄）
     * @return int : 返回当前操作状态
     */

    public int LCON_PageStart(int iObject, boolean flag, int wLabel, int hLabel, int wGap, int iCom) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            // The flag argument is ignored, and the page is always started in non-graphic mode.
            iRet = pModule.setPageStart(false, wLabel, hLabel, wGap, iCom);
        }
        return iRet;
    }

    /*
     * 标签预进纸
     * @param iObject printer control object（打印机控制对象句柄）
     * @param Spacing 进纸距离
     * @return int : 返回当前操作状态
     */
    public int LASCII_PreFeed(int iObject, int Spacing) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            String tmp = String.valueOf(Spacing);
            param.add(tmp);
            iRet = pModule.SendCommand("l_prefeed", param, null);
        }
        return iRet;
    }


    /*
     * 标签后进纸
     * @param iObject printer control object（打印机控制对象句柄）
     * @param Spacing 进纸距离
     * @return int : 返回当前操作状态
     */
    public int LASCII_PostFeed(int iObject, int Spacing) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            param.add(String.valueOf(Spacing));
            iRet = pModule.SendCommand("l_postfeed", param, null);
        }
        return iRet;
    }

    /*
     * 标签行间距
     * @param iobject 打印机控制对象句柄
     * @param Spacing 行间距
     * @return int : 返回当前操作状态
     */

    public int LASCII_UnderLine(int iObject, int Spacing) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            param.add(String.valueOf(Spacing));
            iRet = pModule.SendCommand("l_rowspace", param, null);
        }
        return iRet;
    }


    /*
     * 标签加粗
     * @param iObject 打印机控制对象句柄
     * @param bold 加粗设置
     * @return int : 返回当前操作状态
     */

    public int LASCII_SetBold(int iObject, int bold) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            // The value is sent as given. Unlike CPCL_SetBold, it is not limited to "0" or "1".
            param.add(String.valueOf(bold));

            iRet = pModule.SendCommand("l_bold", param, null);
        }
        return iRet;
    }

    /*
     * 标签对齐
     * @param iobject 打印机控制对象句柄
     * @param AlignType 0-left, 1-center, 2-right, others left
     * @return int : 返回当前操作状态
     */

    public int LASCII_CtrlAlignType(int iObject, int AlignType) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            // This mapping is the same as CPCL_AlignType: values outside 0 to 2 are sent as LEFT.
            String typsetting = "LEFT";//default typsetting param.
            switch (AlignType) {
                case 0:
                    typsetting = "LEFT";
                    break;
                case 1:
                    typsetting = "CENTER";
                    break;
                case 2:
                    typsetting = "RIGHT";
                    break;
                default:
                    typsetting = "LEFT";
                    break;
            }
            param.add(typsetting);
            iRet = pModule.SendCommand("l_align", param, null);
        }
        return iRet;
    }

    /*
     * 标签反白
     * @param iObject 打印机控制对象句柄
     * @param inverse 反白设置
     * @return int : 返回当前操作状态
     */

    public int LASCII_InverseText(int iObject, int inverse) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            // The value is sent as given, with no mapping to "0" or "1".
            param.add(String.valueOf(inverse));
            iRet = pModule.SendCommand("l_opposite", param, null);
        }

        return iRet;
    }

    /*
     * 标签字符间距
     * @param iObject printer control object（打印机控制对象句柄）
     * @param code 字符间距
     * @return int : 返回当前操作状态
     */

    public int LASCII_RowSpace(int iObject, int code) {
        int iRet = 0;
        PrintModules pModule = null;
        pModule = mPrinterAdapter.GetPrintModules(iObject);
        if (pModule != null) {
            param.clear();
            param.add(String.valueOf(code));
            iRet = pModule.SendCommand("l_chchar_spac", param, null);
        }

        return iRet;
    }

    /**
     * Draws the commands of a CPCL text on the graphic page.
     * 直接解析CPCL数据并绘制
     *
     * @param iObject 打印机控制对象句柄
     * @param sinput  CPCL commands separated by "\r\n"
     * @return int : 返回当前操作状态
     */

    public int Driect_CPCLData(int iObject, String sinput)
    {
        int iRet = 0;
        // The input is split only on "\r\n". Lines that end with a bare "\n" stay joined and are
        // read as one command.
        String[] str = sinput.split("\r\n");
        int tmpH = 0;
        int iObj = iObject;
        try {

            // A handle of 0 is treated as "no printer". It fails straight away and the method
            // returns 0.
            if (iObj == 0) {
                throw new Exception();
            }
            if (str == null) throw new Exception();

            for (int i = 0; i < str.length; i++)
            {
                str[i] = str[i].trim();
                // Blank lines are skipped before charAt(0) is checked. A one-character "B" line
                // would throw at charAt(1) and end parsing.
                if (str[i].length() == 0) {
                    continue;
                }
                String ss[] = null;
                // A line whose first character is '!' is read as the CPCL page header, and its
                // fifth space-separated field is kept as the page height for the PAGE-WIDTH line
                // that follows. For "! 0 200 200 400 1" that height is 400.
                if (str[i].charAt(0) == '!')//!
                {
                    //make CPCL start print page.
                    Log.d("REGOLIB", "! node start page");
                    ss = str[i].split(" ");
                    if (ss == null) throw new Exception();
                    tmpH = Integer.parseInt(ss[4].trim());
                    continue;
                } else if (str[i].charAt(0) == ';') {//;
                    // A line starting with ';' is a comment line and is skipped.
                    Log.d("REGOLIB", "no use");
                    continue;
                } else if (str[i].contains("PAGE-WIDTH"))//PAGE-WIDTH
                {
                    Log.d("REGOLIB", "page width setting");
                    ss = str[i].split(" ");
                    if (ss == null) throw new Exception();
                    int tmpW = Integer.parseInt(ss[1].trim());
                    // The graphic page is only opened here, once both the height from the '!'
                    // header and this width are known. So the header line has to come before
                    // PAGE-WIDTH, or the page starts with height 0. A zero result from
                    // CON_PageStart (no module, or a refused start) ends parsing through the catch
                    // and returns 0.
                    if ((iRet = CON_PageStart(iObj, true, tmpW, tmpH)) == 0) {
                        throw new Exception();
                    }
                    // Fill is switched off so the BOX commands later in the input draw outlines,
                    // not solid blocks. The setting is static in PrintDrawShape and lasts beyond
                    // this call.
                    DRAW_SetFillMode(false);
                    continue;
                } else if (str[i].startsWith("FORM"))//form feed
                {
                    Log.d("REGOLIB", "End page start print");

                    // FORM closes the page with transfer mode 0 and then sends the label command.
                    // It does not return, so any lines after FORM are still handled against the
                    // same handle.
                    iRet = CON_PageEnd(iObj, 0);
                    ASCII2_CtrlLabelPage(iObj);
                    continue;
                } else if (str[i].startsWith("PRINT"))//PRINT
                {
                    Log.d("REGOLIB", "node PRINT");
                    // PRINT ends parsing at once with the last page status. Any lines after it are
                    // ignored.
                    return iRet;
                } else {//all other commands.
                    ss = str[i].split(" ");
                    if (ss == null) throw new Exception();

                    // The branches test with contains(), so their order decides the match. Any
                    // line containing "LINE" is drawn as a line before the barcode, BOX, SETBOLD
                    // and TEXT checks are tried.
                    if (str[i].contains("LINE"))//Draw line
                    {
                        Log.d("REGOLIB", "Draw line");
                        int x1 = Integer.parseInt(ss[1].trim());
                        int y1 = Integer.parseInt(ss[2].trim());
                        int x2 = Integer.parseInt(ss[3].trim());
                        int y2 = Integer.parseInt(ss[4].trim());
                        // The line width is static drawing state. It stays in effect for every
                        // later shape until it is set again, including the BOX lines.
                        DRAW_SetLineWidth(Integer.parseInt(ss[5].trim()));
                        DRAW_PrintLine(iObj, x1, y1, x2, y2);
                    } else//draw barcode
                    if (str[i].charAt(0) == 'B' && str[i].charAt(1) == ' ')//barcode
                    {
                        //Draw barcode
                        Log.d("REGOLIB", "Draw barcode 128");
                        // For "B 128 w r h x y data" the fields map as follows. Index 5 and 6 give
                        // the position, index 2 gives the width, index 4 gives the height, and
                        // index 7 gives the data. The ratio in index 3 is not used.
                        if (ss[1].equalsIgnoreCase("128"))//code 128
                        {
                            DRAW_Print1D2DBarcode(iObj, BarcodeType.BT_CODE128.getValue(), Integer.parseInt(ss[5].trim()), Integer.parseInt(ss[6].trim()), Integer.parseInt(ss[2].trim()), Integer.parseInt(ss[4].trim()), ss[7].trim());
                        } else if (ss[1].equalsIgnoreCase("QR"))//QR code, data on the next line
                        {
                            Log.d("REGOLIB", "Draw QR code");
                            // For a QR command the data is on the following line, and index 7 is
                            // used as both width and height. i is then advanced by 2 in addition
                            // to the loop's own increment, so the data line and the line after it
                            // (normally ENDQR) are skipped.
                            DRAW_Print1D2DBarcode(iObj, BarcodeType.BT_QRcode.getValue(), Integer.parseInt(ss[2].trim()), Integer.parseInt(ss[3].trim()), Integer.parseInt(ss[7].trim()), Integer.parseInt(ss[7].trim()), str[i + 1].trim());
                            // This skip assumes the QR block is exactly three lines long. With a
                            // shorter block, str[i + 1] can be out of range, and the exception
                            // ends parsing through the catch.
                            i += 2;//skip the lines that belong to the QR code
                        }
                        continue;
                    } else if (str[i].contains("BOX"))//rectange
                    {
                        Log.d("REGOLIB", "Draw rectange");
                        // For "BOX x0 y0 x1 y1 w", index 5 gives the line width and indexes 1 to 4
                        // give the corners.
                        DRAW_SetLineWidth(Integer.parseInt(ss[5].trim()));
                        DRAW_PrintRectangle(iObj, Integer.parseInt(ss[1].trim()), Integer.parseInt(ss[2].trim()), Integer.parseInt(ss[3].trim()), Integer.parseInt(ss[4].trim()));
                        continue;
                    } else if (str[i].contains("SETBOLD"))//bold(extend)
                    {
                        // Only the first character of the argument is checked. "1" turns bold on
                        // and anything else turns it off. The typeface and size passed are null
                        // and 0.
                        if (ss[1].charAt(0) == '1') {
                            DRAW_SetFont(true, 0, false, null, 0);
                        } else {
                            DRAW_SetFont(false, 0, false, null, 0);
                        }
                        continue;
                    } else if (str[i].contains("TEXT"))//text
                    {
                        Log.d("REGOLIB", "Draw text");
                        // For "TEXT font size x y data", index 3 and index 4 give the position.
                        // Ten dots are added to y, and the size is always 20, whatever the font
                        // fields say. The data is the rest of the line, spaces included.
                        DRAW_PrintText(iObj, Integer.parseInt(ss[3].trim()), Integer.parseInt(ss[4].trim()) + 10, str[i].split(" ", 6)[5].trim(), 20);
                        continue;
                    }
                }

            }
        } catch (Exception e) {
            return iRet;
        }

        return iRet;
    }
}
