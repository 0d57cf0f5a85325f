/*
 * An exception type that carries a numeric error code or a free-text message. The int constructor
 * fills a fixed 14-entry table of printer and connection messages, and GetMessage picks the table
 * text when the code is inside the table and falls back to the stored string otherwise.
 */
package rego.printlib.export;

public class errorCodes extends Exception
{
     private static final long serialVersionUID = 1L; 
     public  errorCodes ()
     {
     }
     /**
      * The table is filled only here, so the other two constructors leave every entry null.
      */
     public  errorCodes (int errCode)
     {
    	 errMessage[0] = "没有找到本地蓝牙适配器";
    	 errMessage[1] = "没有找到本地wifi适配器";
    	 errMessage[2] = "本地适配器没有资源或没有权限";
    	 errMessage[3] = "没有配对设备或设备名重复";
    	 errMessage[4] = "连接设备失败";
     	 errMessage[5] = "发送数据失败";
     	 errMessage[6] = "接收数据失败";
     	 errMessage[7] = "参数错误，不在范围内";
     	 errMessage[8] = "打印机没有连接或者打印机设备状态不正确";
     	 errMessage[9] = "不支持";
     	 errMessage[10] = "不在页模式";
     	 errMessage[11] = "端口被占用或者已经打开";
     	 errMessage[12] = "请先打开蓝牙并与设备配对";
     	 errMessage[13] = "打印设备没有响应";
    	 merrCode = errCode;
     }
     /**
      * Storing -1 keeps GetMessage off the table, so it returns this string.
      */
     public  errorCodes (String strCode)
     {
    	 strMess = strCode;
    	 merrCode = -1;
     }
     /**
      * Codes 0 to 13 index the table and any other code returns strMess. For example, new
      * errorCodes(20) returns null because strMess was never set, and new errorCodes() has code 0
      * but an empty table, so it also returns null.
      */
     public String GetMessage()
     {
          if ((merrCode >=0) && (merrCode < errMessage.length))
          {
        	  return errMessage[merrCode];
          }
          else
          {
        	  return strMess;
          }
     }
     public int GetCode()
     {
    	 return merrCode;
     }
     private String[] errMessage	= new String[14];
     private int merrCode;
     private String strMess;
}
