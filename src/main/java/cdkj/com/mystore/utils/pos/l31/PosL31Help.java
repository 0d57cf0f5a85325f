/*
 * Connects to a Bluetooth receipt printer found by device name and prints a PosL31PrintObject on
 * it. initAndPrint stores the pending job and calls initPos. On the first call, initPos installs a
 * search listener; when a device with the exact name is found, it stops the search and opens the
 * connection on a worker thread. Connection results come back as messages to the Handler, which
 * sets connectPos and prints any pending job. Later calls reuse the listener and print at once, or
 * start a new search if no connection is open. The listener, the worker and the Handler all share
 * connectPos, posL31PrintObject, printerInstance and progressDialog.
 */
package cdkj.com.mystore.utils.pos.l31;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.pos.BluetoothHelp;

import com.printer.sdk.PrinterInstance;
import com.printer.sdk.Table;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 打印机助手
 * L-31
 */

public class PosL31Help {

    private Activity mActivity;
    private PrinterInstance printerInstance;
    //true 蓝牙打印机已打开，false蓝牙打印机未启动或未配对。
    private boolean connectPos;

    private BluetoothDevice posBluetoothDevice;
    private ProgressDialog progressDialog;
    /**
     * Pool with 3 core threads, at most 5 threads and a queue of 128 tasks; here it only runs the
     * connection runnable.
     */
    private ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(//
            3, //mCoreSize
            5, //mMaxSize
            1, TimeUnit.SECONDS, //mAliveTime, mUnit
            new LinkedBlockingDeque<Runnable>(128)//mQueue
    );

    private BluetoothHelp bluetoothHelp;
    /**
     * Set true when initPos starts and false when a search finishes, so the "not found" toast
     * appears only for a search that initPos started.
     */
    private boolean currPos;
    /**
     * Pending print job; it is cleared once printed, so one job prints once.
     */
    private PosL31PrintObject posL31PrintObject;

    public PosL31Help(Activity activity) {
        this.connectPos = false;
        this.currPos = false;
        this.posL31PrintObject = null;
        this.mActivity = activity;
    }

    /**
     * Does nothing when no connection was ever attempted; connectPos is left as it is.
     */
    public void close(){
        if (printerInstance!=null)
            printerInstance.closeConnection();
    }

    /*
    * 递交打印
    * */
    public void initAndPrint(final String posName, PosL31PrintObject printObject){
        // The job must be stored before initPos, because both the Handler's success case and
        // initPos's reuse branch print from this field.
        this.posL31PrintObject = printObject;
        initPos(posName);
    }

    /*
    * 初始化开启蓝牙并连接设备,并搜索设备
    * */
    public void initPos(final String posName){
        currPos = true;
        // Only the first call builds the listener; later calls skip to printing the pending job.
        if (bluetoothHelp == null){
            bluetoothHelp = new BluetoothHelp();
            bluetoothHelp.setIBluetoothStatus(new BluetoothHelp.IBluetoothStatus() {

                // A field of the listener rather than a local, so it lasts across callbacks; it is
                // never reset, so after one match no later search shows the toast.
                Boolean complete = false;

                @Override
                public void bluetoothState(boolean state) {
                }

                @Override
                public void bondComplete(BluetoothDevice device,boolean isSuccess) {
                }

                @Override
                public boolean singleComplete(BluetoothDevice device) {
                    boolean canPos = false;
                    // Matches only while unconnected and only on an exact name; a device with a
                    // null name does not match, because equals(null) returns false.
                    if (!connectPos && posName.equals(device.getName())){
                        complete= true;
                        canPos = true;

                        // Stopping the search keeps a second match from opening another
                        // connection.
                        bluetoothHelp.stopSearchDevices();

                        posBluetoothDevice = device;
                        progressDialog = ProgressDialog.show(mActivity, "请稍等...","正在连接打印机...", true);
                        // openConnection blocks, so it runs on the pool; the outcome reaches the
                        // Handler as a message.
                        poolExecutor.execute(runnable);
                    }
                    return canPos;
                }

                @Override
                public void searchComplete() {
                    if (!complete){
                        //未寻找到设备
                        if (currPos)
                            ToastUtil.showToast("未找到打印机"+posName+",请确认打印机启动后再试");
                    }
                    currPos = false;

                }
            });
        }else {
            // print starts a search when no connection is open. The job is cleared only if
            // connected, so otherwise it stays pending for the Handler's success case.
            if (posL31PrintObject!=null){
                print(posL31PrintObject);
                if (connectPos)
                    posL31PrintObject = null;
            }
        }
        // Runs on every call, whether or not the listener was just created.
        bluetoothHelp.init(mActivity);
    }

    /*
    * 打印东西
    * */
    public  void print(PosL31PrintObject printObject){
        // With no connection, nothing prints here; the search that starts may lead to a
        // connection, and the Handler then prints the pending job.
        if (!connectPos) {
            bluetoothHelp.searchDevices();
        }
        else {
            // Receipt order: shop header, customer and address, order details, goods table,
            // "other" charges table, total, then a footer.
            printBigFont("       *"+printObject.shopName+"*"+"\n");
            printBigFont("\n");

            printBigFont(printObject.userName+"    "+printObject.tel+"\n");
            printDefaultFont(printObject.getAddress()+"\n");
            printDefaultFont("订单号: "+printObject.orderNo+"\n");
            printDefaultFont("下单时间: "+printObject.time+"\n");
            printDefaultFont("***********************************************"+"\n");
            printGoodsTable(printObject.goodsList);
            printDefaultFont("            --------其他--------"+"\n");
            printOtherTable( printObject.otherList);

            printDefaultFont("***********************************************"+"\n");
            printDefaultFont("                                合计 : "+printObject.payPrice+"\n");
            printDefaultFont("-----------------------------------------------"+"\n");
            printDefaultFont("      谢谢惠顾! 欢迎再次使用 *"+printObject.name+"*"+"\n");
            printDefaultFont("\n");
            printDefaultFont("\n");
        }
    }

    /**
     *  默认字体打印
     */
    private void printDefaultFont(String string){
        // Same steps as printBigFont except for the second setFont argument; the font is set again
        // before each text, so calls can mix freely.
        printerInstance.setFont(0,0,0, 0,0);
        printerInstance.setPrinter(13,0);
        printerInstance.printText(string);
    }

    /**
     *  大号字体打印
     */
    private void printBigFont(String string){
        printerInstance.setFont(0,1,0, 0,0);
        printerInstance.setPrinter(13,0);
        printerInstance.printText(string);
    }

    /**
     * Separator used to build header and row strings and also passed to Table; a field that
     * contains ";" would shift its row's columns.
     */
    private static final String Fenge = ";";
    private void printGoodsTable(ArrayList<PosL31PrintObject.GoodsL31> list ){
        String title = "商品名"+Fenge+"数量"+Fenge+"单价"+Fenge+"小计";
        // Goods columns use 24+8+8+12 = 52 width units; the "other" table at 195 uses 38+8 = 46.
        int[]cw={24,8,8,12};
        Table table=new Table(title,Fenge,cw);
        for (PosL31PrintObject.GoodsL31 item:list) {
            table.addRow(item.name+Fenge+item.num+Fenge+item.price+Fenge+item.stat);
        }
        printerInstance.printTable(table);

    }

    private void printOtherTable(ArrayList<PosL31PrintObject.OtherL31> list){
        String title = "类别"+Fenge+"金额";
        int[]cw={38,8};
        Table table=new Table(title,Fenge,cw);
        for (PosL31PrintObject.OtherL31 item:list) {
            table.addRow(item.name+Fenge+item.price);
        }
        printerInstance.printTable(table);
    }

    /*线程执行*/
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The Handler is passed in so that connection status messages (101–104) reach it.
            printerInstance  = PrinterInstance.getPrinterInstance(posBluetoothDevice,handler);
            // connectPos takes openConnection's return value here and is also set by the Handler's
            // messages.
            connectPos = printerInstance.openConnection();
        }
    };

    /*消息处理*/
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:  // 打印机连接成功通知。
                    connectPos = true;
                    ToastUtil.showToast("打印机连接成功");
                    // The pending job prints once the connection succeeds and is then cleared, so
                    // it does not print twice.
                    if (posL31PrintObject!=null){
                        print(posL31PrintObject);
                        posL31PrintObject = null;
                    }
                    break;
                case 102:   // 打印机连接失败通知。
                    connectPos = false;
                    ToastUtil.showToast("打印机连接失败");
                    break;
                case 103:   // 打印机连接中断通知。
                    connectPos = false;
                    ToastUtil.showToast("打印机连接已关闭");
                    break;
                case 104:   // 打印机未连接通知。
                    connectPos = false;
                    ToastUtil.showToast("打印机未连接");
                    break;
                default:
                    break;
            }
            // The progress dialog is dismissed after every message, including unknown codes.
            progressDialog.dismiss();
        }
    };
}
