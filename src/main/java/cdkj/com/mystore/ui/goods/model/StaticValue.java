/*
 * Holds app-wide codes and shared holders for the goods screens. Every field is public static and
 * not final, so any code can reassign the numeric codes at runtime. The object and list holders
 * start null and are written and read by whatever code sets them, with no synchronisation.
 */
package cdkj.com.mystore.ui.goods.model;

import java.util.ArrayList;
import java.util.List;

public class StaticValue {
    //选择上下架标志（显示在左上角，构造函数不含此参数则默认0）
    public static int STATE_DOWN = 0; // 0下架
    public static int STATE_UP = 1; // 1上架
    public static int STATE_NOUP = 2; // 2预上

    /**
     * These codes overlap numerically with the STATE values but mean different things: 1 here
     * means 待上架, while STATE_UP is also 1. Compare each code only with its own group.
     */
    public static int GOODS_TYPE_NOW = 0; // 0已上架
    public static int GOODS_TYPE_AFTER = 1; // 1待上架

    /**
     * The same overlap applies here: TYPE_DOWN is 2, while STATE_DOWN is 0.
     */
    public static int TYPE_DEL = 0; // 0删除
    public static int TYPE_UP = 1; // 1上架
    public static int TYPE_DOWN = 2; // 2下架

    public static boolean TYPE_IMG_CD = true; // 抽屉等图片
    public static boolean TYPE_IMG_SEV = false; // 服务器端的图片


    public static String ID_IMG_ADD_DEFULT = ""; // 添加一张的背景图
    public static String ID_IMG_DEFULT = ""; // 抽屉等背景图

    public static int IMG_SELECT_CD_DEFAULT = 10; //抽屉选择图片，第一次打开
    public static int IMG_SELECT_CD = 20; //抽屉选择图片，点击广告位时打开
    public static int IMG_SELECT_SEV = 30; //选择下载的图片（显示在商品）
    public static int IMG_SELECT_ADD = 40; //服务器选择图片（抽屉背景）

    public static int REQUEST_CODE_CD_AD_SELECT = 101;
    public static int REQUEST_CODE_CD_DETAIL_SELECT = 102;

    public static int REQUEST_CODE_SEV_AD_SELECT = 201;
    public static int REQUEST_CODE_SEV_DETAIL_SELECT = 202;

    public static int REQUEST_CODE_CROP_AD = 301;
    public static int REQUEST_CODE_CROP_DETAIL = 302;

    public static int FILE_TYPE_DETAIL = 1; //商品详情（多张）
    public static int FILE_TYPE_AD = 2; //商品广告位(单张)

    /**
     * Null until some caller assigns it.
     */
    public static ArrayList<MySelectImg> lists; //要添加的图片。
    /**
     * 供外部调用，减少Parcelable使用所用。
     */
    public static List<GoodsObject> mGoodsObjects; //商品信息（存上传的商品对象）
    public static GoodsObject mGoodsObject; //商品信息（单个）

    public static GoodsResult mGoodsResult; //商品信息信息（分页）

    public static List<GoodsUnit.DataUnit> dataUnits; //选择销售单位

    public static int SELECT_GOODS_NUM = 0; // 选择的商品的数量(用于判断是否有选中数据，同时清零)
    public static int DEFULT_GRIDVIEW_NUM = 3; // 默认激活自定义gridview项目
    public static ArrayList<GoodsType.DataBean> datas; //商品分类

    /**
     * Holds one parsed DefulGoodsValue, so its selection flags are shared by any code that reads
     * this field.
     */
    public static DefulGoodsValue defulGoodsValue; //抽屉所有商品内容存放


}
