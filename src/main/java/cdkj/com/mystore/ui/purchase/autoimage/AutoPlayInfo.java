/*
 * A mutable holder. AutoPlayingViewPager.initialize copies a list of these by reference, and each
 * page loads imageUrl and passes adLinks to the click listener.
 */
package cdkj.com.mystore.ui.purchase.autoimage;

/**
 * One picture of AutoPlayingViewPager: its address, the link handed to the click listener, and a
 * title.
 */
public class AutoPlayInfo {
    private String imageUrl;
    private String adLinks;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAdLinks() {
        return adLinks;
    }

    public void setAdLinks(String adLinks) {
        this.adLinks = adLinks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
