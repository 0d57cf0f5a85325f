/*
 * Static helper that prints a receipt on a Bluetooth CPCL printer whose listed name equals model.
 * connect finds the device in the listing returned by ApplicationContext's object, opens it, and
 * stores the handle both in state and in the context. printModel connects when needed, then lays
 * out one page by absolute x/y positions: y grows by lineHeight per line, and x offsets follow
 * from character counts. getSpaceNum, getSpace, haveChinese and isChinese work together to centre
 * the shop name. state and context are static, so every caller shares one connection.
 */
package cdkj.com.mystore.utils.pos.mlp80a;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import cdkj.com.mystore.base.ApplicationContext;

import java.util.ArrayList;

public class PosRgHelp {

    /**
     * Matched against the first comma-separated field of each listed device and passed again when
     * connecting.
     */
    private  static final String model = "RG-MLP80A";

    /**
     * Horizontal advance per character used to place text just after earlier text: payPrice "124"
     * puts "元" at 3*24+100 = 172.
     */
    private static final int wLen = 24;
    /**
     * Receipt width in single-width character cells; used only for centring.
     */
    private static final int WidthLen = 46;
    private static final int MaxWidth = 570;
    /**
     * Vertical step between printed lines; it also sets the page height in printModel.
     */
    private static final int lineHeight = 30;

    /**
     * Connection handle: -1 before any connect and after close, 0 when connecting threw
     * NumberFormatException; only values above 0 count as connected.
     */
    private static int state =  -1;

    /**
     * spaces[i] holds i spaces for i from 0 to 10; getSpace builds longer runs from these.
     */
    private static String[] spaces = {  ""," ","  ","   ","    ","     ","      ","       ",
            "        ","         ","          "};

    private static ApplicationContext context;

    public static boolean isConnect(){
        return state > 0;
    }

    public static boolean connect(final Activity activity) {
        // context is assigned only here, so close and printModel need connect to have run first.
        context = ApplicationContext.getApp();
        context.setObject();
        String address = "";
        // Each entry is split on commas. The second field keeps its first 17 characters; a field
        // that is shorter throws StringIndexOutOfBoundsException.
        ArrayList<String> getbtNM = context.getObject().CON_GetWirelessDevices(0);
        for (int i = 0; i < getbtNM.size(); i++) {
            String newString[] = getbtNM.get(i).split(",");
            if (newString[0].equals(model)) {
                address = newString[1]
                        .substring(0, 17);
                break;
            }
        }

        // No matching device: a hint dialog is posted to the UI thread and false is returned,
        // whatever thread called connect.
        if (TextUtils.isEmpty(address)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(activity).setTitle("提示").setMessage("请打开蓝牙并配对打印机RG-MLP80A,初次配对可能需要输入密匙,密匙一般为0000或1234,在进行蓝牙配对时会给予提示,请注意查看。"
                            +"已配对过的仅需打开蓝牙即可！").setPositiveButton("我知道了", null).show();
                }
            });
            return false;
        }
        else {
            try {
                state = context.getObject().CON_ConnectDevices(model,
                        address, 200);
            } catch (NumberFormatException e) {
                state = 0;
            }
            // The context is updated only on success; printModel later reads the handle from
            // context.getState().
            if (state>0){
                context.setState(state);
                context.setName(model);
                context.setPrintway(0);
            }else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(activity).setTitle("提示").setMessage("未连接上打印机,请确保打印机已启动").setPositiveButton("我知道了", null).show();
                    }
                });
            }
        }
        return state >0;
    }

    /**
     * Closes the handle stored in context, not state, and throws NullPointerException if connect
     * never ran.
     */
    public static void close(){
        context.getObject().CON_CloseDevices(context.getState());
        state = -1;
    }

    /**
     * Returns false only when a needed connect fails; otherwise it lays out the whole page and
     * returns true.
     */
    public static  boolean printModel(Activity activity,POSObject pos){
        if (!isConnect()){
            if (!connect(activity)) {
                return false;
            }
        }

        // Page height is one line per item plus 18 fixed lines. Example: 3 others and 11 goods
        // give (3+11+18)*30 = 960.
        int allH = (pos.otherList.size()+pos.goodsList.size()+2+16)*lineHeight ;

        // The page width is fixed at 600; the height comes from allH above.
        context.getObject().CPCL_PageStart(context.getState(), 600,allH ,0,1);

        int h = 5;
        context.getObject().CPCL_PrintString(context.getState(), 0, h, 0, 0, 0,0, "商家小票", "gb2312");
        // h is set to lineHeight here instead of being increased, so the next line sits at y=30 no
        // matter where the title started.
        h = lineHeight;
        context.getObject().CPCL_PrintString(context.getState(), 0, h, 0, 0, 0,0, "----------------------------------------------", "gb2312");
        h += lineHeight;
        context.getObject().CPCL_PrintString(context.getState(), 60, h, 0, 0, 0,0, "**"+pos.NAME+"**", "gb2312");
        h += lineHeight;
        // 2 counts the two asterisks around the name in the centring width.
        context.getObject().CPCL_PrintString(context.getState(), 0,h, 0, 0, 0,0, getSpace(getSpaceNum( pos.shopName,2))+"*"+pos.shopName+"*", "gb2312");
        // A double step leaves one empty line before the time and before the order number.
        h += lineHeight*2;
        context.getObject().CPCL_PrintString(context.getState(),  0, h, 0, 0, 0,0, "下单时间: "+pos.time, "gb2312");
        h += lineHeight*2;
        context.getObject().CPCL_PrintString(context.getState(), 0,h, 0, 0, 0,0, "订单编号: "+pos.orderNo, "gb2312");
        h += lineHeight;
        context.getObject().CPCL_PrintString(context.getState(), 0,h, 0, 0, 0,0, "***********************************************", "gb2312");
        h += lineHeight;
        context.getObject().CPCL_PrintString(context.getState(), 0, h, 0, 0, 0,0, spaces[10]+"-----------明细-----------", "gb2312");

        // One line per item: name at x=0, "* num" at x=300 and price at x=470.
        for (int i = 0;i < pos.goodsList.size();i++){
            h += lineHeight;
            context.getObject().CPCL_PrintString(context.getState(),0, h, 0, 0, 0, 0, pos.goodsList.get(i).name, "gb2312");
            context.getObject().CPCL_PrintString(context.getState(), 300, h, 0, 0, 0, 0, "* "+pos.goodsList.get(i).num, "gb2312");
            context.getObject().CPCL_PrintString(context.getState(), 470, h, 0, 0, 0, 0, pos.goodsList.get(i).price+"", "gb2312");
        }

        h += lineHeight;
        context.getObject().CPCL_PrintString(context.getState(), 0, h, 0, 0, 0,0, spaces[10]+"-----------其他-----------", "gb2312");
        for (int i = 0;i < pos.otherList.size();i++){
            h += lineHeight;
            context.getObject().CPCL_PrintString(context.getState(),0, h, 0, 0, 0, 0, pos.otherList.get(i).name, "gb2312");
            context.getObject().CPCL_PrintString(context.getState(), 470, h, 0, 0, 0, 0, pos.otherList.get(i).price+"", "gb2312");
        }
        h += lineHeight;
        context.getObject().CPCL_PrintString(context.getState(),  0,h, 0, 0, 0,0, "***********************************************", "gb2312");
        h += lineHeight;
        context.getObject().CPCL_PrintString(context.getState(),  370,h, 0, 0, 0,0, "原价￥:"+pos.oldPrice, "gb2312");
        h += lineHeight;
        context.getObject().CPCL_PrintString(context.getState(),0, h, 0, 0, 0,0, "用户支付", "gb2312");
        // payPrice uses a different value in the font argument; "元" is then placed after it by its
        // length.
        context.getObject().CPCL_PrintString(context.getState(),  100,h, 1, 0, 0,0, pos.payPrice, "gb2312");
        context.getObject().CPCL_PrintString(context.getState(), pos.payPrice.length()*wLen+100, h, 0, 0, 0,0, "元", "gb2312");
        h += lineHeight;
        context.getObject().CPCL_PrintString(context.getState(), 0, h, 0, 0, 0,0, "----------------------------------------------", "gb2312");
        h += lineHeight;
        // With an empty park only roomNo prints. Otherwise park, floor, "栋" and roomNo sit side by
        // side, each x being wLen times the characters before it: for a park of 4 characters,
        // floor is at 96, "栋" at 120 and roomNo at 144.
        if (TextUtils.isEmpty(pos.park)){
            context.getObject().CPCL_PrintString(context.getState(),  0,h, 0, 0, 0,4,pos.roomNo, "gb2312");
        }
        else {
            context.getObject().CPCL_PrintString(context.getState(),  0,h, 0, 0, 0,0, pos.park, "gb2312");
            context.getObject().CPCL_PrintString(context.getState(),   wLen*pos.park.length(),h, 1, 0, 0,4, pos.floor, "gb2312");
            context.getObject().CPCL_PrintString(context.getState(), wLen*(pos.park.length()+pos.floor.length()), h, 0, 0, 0,0, "栋", "gb2312");
            context.getObject().CPCL_PrintString(context.getState(), wLen*(pos.park.length()+pos.floor.length()+1),h, 1, 0, 0,4, pos.roomNo, "gb2312");
        }
        h += lineHeight;
        context.getObject().CPCL_PrintString(context.getState(),  0,h, 1, 0, 0,4, pos.tel, "gb2312");
        h += lineHeight;
        context.getObject().CPCL_PrintString(context.getState(), 0, h, 0, 0, 0,0, pos.userName, "gb2312");
        // Ends the page begun by CPCL_PageStart, using the print mode stored at connect (0).
        context.getObject().CON_PageEnd(context.getState(), context.getPrintway());
        return true;
    }

    /**
     * Splits the count into tens and a remainder: 23 gives spaces[10] twice plus spaces[3], which
     * is 23 spaces.
     */
    private  static String getSpace(int spaceNum){
        // 文本过长时不补空格
        if (spaceNum <= 0) {
            return "";
        }
        int num10 = spaceNum / 10;
        int num0 = spaceNum % 10;
        String space = "";
        for (int i = 0;i < num10;i++){
            space+=spaces[10];
        }
        return space+spaces[num0];
    }

    /**
     * Returns half of the cells left on a 46-cell line. For "示例小店" with xPixl 2: 4*2 + (4-4+2) =
     * 10, and (46-10)/2 = 18. A null text counts only xPixl.
     */
    private static int getSpaceNum(String textContent, int xPixl){
        int numSpace = 0;
        String defTmp = textContent;

        if (textContent == null) {
            numSpace = (WidthLen - xPixl) / 2;
        }
        else {
            // 中文字符按两个宽度计算
            int cLen = haveChinese(defTmp);

            int tmpLen = cLen * 2 + (defTmp.length() - cLen + xPixl);

            numSpace = (WidthLen - tmpLen) / 2;
        }
        return numSpace;
    }

    public static boolean isChinese(char c) {

        // Only the basic CJK ideograph range U+4E00–U+9FA5 counts, so full-width punctuation such
        // as "￥" is measured as single width.
        return c >= 0x4e00 && c <= 0x9fa5;

    }

    /**
     * Returns 0 for null, which getSpaceNum's null branch never reaches anyway.
     */
    public static int haveChinese(String string) {
        int count = 0;
        if (string != null) {
            for (char c : string.toCharArray()) {
                if (isChinese(c)) {
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * Input for printModel: the lists, payPrice and tel must be non-null, and floor must be too
     * whenever park is non-empty, since their sizes or lengths are used.
     */
    public static class POSObject {
        /*
        * 软件名
        * */
        public String NAME;

        /*
        * 商家名
        * */
        public String shopName;

        public String orderNo;
        public String time;
        public String oldPrice;
        public String payPrice;
        //配送地址
        public String park;
        public String floor;
        public String roomNo;

        public String tel;
        public String userName;

        public ArrayList<Other> otherList;
        public ArrayList<Goods> goodsList;

        public static class Other{
            public String name;
            public String price;

            public Other(String name, String price) {
                this.name = name;
                this.price = price;
            }
        }

        public static class Goods{
            public String name;
            public String num;
            public String price;

            public Goods(String name, String num, String price) {
                this.name = name;
                this.num = num;
                this.price = String.valueOf(price);
            }

            public void  getPrice(){
                price.indexOf(".");
            }
        }

        /**
         * Sample values only; orderNo is not set here, so it stays null.
         */
        private void init(){
            NAME = "美团外卖";
            shopName = "示例小店";

            time = "2017-09-05 18:13:36";
            oldPrice = "129";
            payPrice = "124";

            park = "示例园区";
            floor = "1";
            roomNo = "1701";
            tel = "13000000000";
            userName = "李梅(女士)";


            otherList = new ArrayList<>();
            otherList.add(new Other("餐盒费","5"));
            otherList.add(new Other("配送费","4"));
            otherList.add(new Other("[满48.0减5元]","￥-5"));


            goodsList = new ArrayList<>();
            goodsList.add(new Goods("清炒藕片","1","7"));
            goodsList.add(new Goods("自制酸豆角炒肉","1","10"));
            goodsList.add(new Goods("爽滑水蒸蛋","1","5"));
            goodsList.add(new Goods("蜜汁南瓜","1","4"));
            goodsList.add(new Goods("孜然牛肉","1","15"));
            goodsList.add(new Goods("米饭必点","8","8"));
            goodsList.add(new Goods("蒜苗炒腊肉","1","12"));
            goodsList.add(new Goods("家常豆腐","1","7"));
            goodsList.add(new Goods("清炒油麦菜","1","7"));
            goodsList.add(new Goods("爆炒猪脚","1","25"));
            goodsList.add(new Goods("红烧鳖鱼","1","20"));
        }
    }

}
