/*
 * Holds the filters and paging of a goods query and turns them into the JSON request body. Filters
 * are set on the fields directly or through setTime, and clear resets them. getJson writes the
 * status, sale type and time range only when each holds a usable value.
 */
package cdkj.com.mystore.ui.goods.model;

import android.text.TextUtils;

import cdkj.com.mystore.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询参数
 */
public class MyLoadNo {
    public String Id; //ID，非空取一个
    public String sysAccount; //所属渠道，暂定
    public String pntName; //商品名字，非空取一个
    public String nameDesc;//名字描述，非空取一个
    public String category;//分类，非空取一个
    public String startTime;//上下架时间，非空要有，结束，开始均有，顺序不分
    public String endTime;//上下架时间
    public int saleType = -1;//销售方式
    public int status = -1;//商品状态 0下架商品（删除商品）1上架商品2预上商品（即后期将上架）
    public int pageNo = 1;//请求页数
    public int pageSize=10;//请求数量


    /**
     * 设置查询起止时间
     *
     * @param id 0当天，1七天，2三十天
     */
    public void setTime(int id) {
        // An id outside 0, 1 and 2 leaves start empty while end is still the current date. getJson
        // then leaves out both times, because it checks only startTime.
        String start = "";
        String end = TimeUtil.getCurrentDate();
        if (id == 0) {
            start = TimeUtil.getDayBegin(end);
        }
        if (id == 1) {
            start = TimeUtil.getDateAddDay(end, -7);
        }
        if (id == 2) {
            start = TimeUtil.getDateAddDay(end, -30);
        }
        this.startTime = start;
        this.endTime = end;
    }

    /**
     * sysAccount is not reset, so it stays set across clears. The strings become empty rather than
     * null.
     */
    public void clear() {
        Id = "";
        pntName = "";
        nameDesc = "";
        category = "";
        saleType = -1;
        status = -1;
        startTime = "";
        endTime = "";
        pageSize = 10;
        pageNo = 1;
    }

    public void setPage(int num) {
        pageNo = num;
    }

    /**
     * @param isLoad 是否加载更多
     * @return Json内容
     */
    public JSONObject getJson(Boolean isLoad) {
        // A fresh query (isLoad false) resets pageNo to 1 on this object before writing it. isLoad
        // must not be null, because it is unboxed.
        if (!isLoad) {
            pageNo = 1;
        }
        JSONObject json = new JSONObject();
        try {
            // Before clear runs, these strings are null, and JSONObject.put with a null value
            // leaves the key out. After clear they are sent as empty strings.
            json.put("Id", Id);
            json.put("sysAccount", sysAccount);
            json.put("pntName", pntName);
            json.put("nameDesc", nameDesc);
            json.put("category", category);
            json.put("pageSize", pageSize);
            json.put("pageNo", pageNo);
            if (!TextUtils.isEmpty(startTime)) {
                json.put("startTime", startTime);
                json.put("endTime", endTime);
            }
            // The -1 default means no status filter. Any value outside 0 to 2 is left out the same
            // way.
            if (status == 0 || status == 1 || status == 2) {
                json.put("status", status);
            }
            // Only 0 or 1 is sent. -1 and every other value, including 2, are left out.
            if (saleType == 0 || saleType == 1) {
                json.put("saleType", saleType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getJsonString(Boolean isLoad) {
        return getJson(isLoad).toString();
    }


}
