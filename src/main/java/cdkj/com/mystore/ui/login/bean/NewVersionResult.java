/*
 * Version-check response; forcedType keeps its default of 0, meaning no forced upgrade, when the
 * response leaves it out.
 */
package cdkj.com.mystore.ui.login.bean;

import cdkj.com.mystore.base.HttpResult;

/**
 * 版本更新
 */

public class NewVersionResult extends HttpResult {
    public VersionData data;

    public static class VersionData{
        //下载地址
        public String downPath;
        //   0：不强制升级、1：强制升级
        public int     forcedType=0;
        //版本号
        public String systemVersion;
        //更新内容
        public String remark;
    }
}
