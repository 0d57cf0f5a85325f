/*
 * Holds the receipt printer state as a lazily created singleton: the printer object, the handle
 * from a successful connect, a name and the print way, shared by every screen.
 */
package cdkj.com.mystore.base;

import rego.printlib.export.regoPrinter;

/**
 * RG-MLP80A 小票打印机的连接状态：打印机控制对象、连接句柄、型号和打印方式，整个应用共用一份
 */
public class ApplicationContext {

    private static ApplicationContext app;

    private regoPrinter printer;
    private int state;
    private String name;
    private int printway;

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized ApplicationContext getApp() {
        if (app == null) {
            app = new ApplicationContext();
        }
        return app;
    }

    /**
     * 新建打印机控制对象，之前的对象和它的连接句柄不再使用
     */
    public void setObject() {
        // Uses App.getContext, so App.onCreate must have run first; state, name and printway keep
        // their old values.
        printer = new regoPrinter(App.getContext());
    }

    public regoPrinter getObject() {
        return printer;
    }

    /**
     * 连接成功时的句柄，打印调用都带上它
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 结束页时的传输方式，0 为一次写出整页
     */
    public void setPrintway(int printway) {
        this.printway = printway;
    }

    public int getPrintway() {
        return printway;
    }
}
