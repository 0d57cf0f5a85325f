/*
 * Pairs a brand's display text with its id. The two-argument constructor fills both at once; the
 * empty one leaves both null until the setters fill them.
 */
package cdkj.com.mystore.ui.purchase.bean;

/**
 * One brand of the brand popup: the shown text ("brandName") and the brand id ("id").
 */
public class PurPopBean {
    private String content;
    private String brandId;

    public PurPopBean() {
    }

    public PurPopBean(String content, String brandId) {
        this.content = content;
        this.brandId = brandId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
}
