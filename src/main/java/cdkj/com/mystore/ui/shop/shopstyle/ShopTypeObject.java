/*
 * Holds one shop style entry with an id, an image url and an optional name, which is set only by
 * the four-argument constructor.
 */
package cdkj.com.mystore.ui.shop.shopstyle;

public class ShopTypeObject {
    private String id;
    private String url;
    /**
     * Stored inverted: 0 means enabled and 1 disabled, so isFree true gives 0 and isEnable returns
     * true, while the two-argument constructor passes false and yields 1.
     */
    private int enable;
    private String name;

    public ShopTypeObject(String id,String url){
        this(false,id,url);
    }

    public ShopTypeObject(boolean isFree, String id, String url) {
        this.id = id;
        this.url = url;
        this.enable = isFree ? 0 : 1;
    }

    public ShopTypeObject(boolean isFree, String id, String url, String name) {
        this.id = id;
        this.url = url;
        this.enable = isFree ? 0 : 1;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnable() {
        return enable == 0;
    }

    public void setEnable(boolean enable) {
        this.enable = enable ? 0 : 1;
    }
}
