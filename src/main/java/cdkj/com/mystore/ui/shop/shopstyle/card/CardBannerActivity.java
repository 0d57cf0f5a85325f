/*
 * Shows shop styles as a horizontal card carousel over a blurred background. init wires a
 * RecyclerView to Card2Adapter and to a CardScaleHelper starting at position 0, then qryShopStyle
 * fills the adapter with three fixed entries. In initBlurBackground, each time scrolling stops,
 * notifyBackgroundChange asks ImageHelper for the current card's bitmap. The bitmap callback then
 * blurs it and animates it into mBlurView. mLastPos and mBlurRunnable carry state between those
 * calls to skip repeats and drop stale requests.
 */
package cdkj.com.mystore.ui.shop.shopstyle.card;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.shop.shopstyle.ShopTypeObject;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.widget.card_banner.Card2Adapter;
import cdkj.com.mystore.widget.card_banner.CardScaleHelper;
import cdkj.com.mystore.widget.card_banner.util.BlurBitmapUtils;
import cdkj.com.mystore.widget.card_banner.util.ViewSwitchUtils;

import java.util.ArrayList;

//主页面
public class CardBannerActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private ImageView mBlurView;

    private CardScaleHelper mCardScaleHelper = null;

    /**
     * Starts at -1 so that the first update goes ahead when the helper reports position 0.
     */
    private int mLastPos = -1;

    private Runnable mBlurRunnable;

    private Card2Adapter bannerCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the layout extends under the status bar, which is made transparent so the
        // background shows behind it.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.act_banner_card_2);
        // Makes the window fill the screen and centres its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        init();
    }

    private void init() {
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        bannerCardAdapter = new Card2Adapter(this);
        mRecyclerView.setAdapter(bannerCardAdapter);
        // 设置卡片滚动动画
        mCardScaleHelper = new CardScaleHelper();
        // Position 0 is set before attaching so the first card counts as current from the start.
        mCardScaleHelper.setCurrentItemPos(0);
        mCardScaleHelper.attachToRecyclerView(mRecyclerView);
        qryShopStyle();
    }

    /**
     * mBlurView is assigned here and notifyBackgroundChange dereferences it, so this must run
     * before any background update.
     */
    private void initBlurBackground() {
        mBlurView = (ImageView) findViewById(R.id.blurView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updating only on SCROLL_STATE_IDLE avoids a fetch for every card passed during a
                // fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyBackgroundChange();
                }
            }
        });
        ImageHelper.setGetBitmap(new ImageHelper.GetBitmap() {
            @Override
            public void getBitMapForUrl(final Bitmap bitmap) {
                // The view is changed on the UI thread, whatever thread ImageHelper delivers the
                // bitmap on.
                CardBannerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewSwitchUtils.startSwitchBackgroundAnim(mBlurView,
                                BlurBitmapUtils.getBlurBitmap(mBlurView.getContext(),
                                        bitmap, 15));
                    }
                });
            }
        });
        // Loads the background for the initially shown card without waiting for a scroll.
        notifyBackgroundChange();
    }

    private void notifyBackgroundChange() {
        if (mLastPos == mCardScaleHelper.getCurrentItemPos()) return;
        mLastPos = mCardScaleHelper.getCurrentItemPos();
        final String imageUri = bannerCardAdapter.getImageUri(mCardScaleHelper.getCurrentItemPos());
        // Cancelling the pending request and posting a new one 500 ms later debounces updates: if
        // the card changes again within that time, only the last card's image is fetched.
        mBlurView.removeCallbacks(mBlurRunnable);
        mBlurRunnable = new Runnable() {
            @Override
            public void run() {
                ImageHelper.getBitMapForUrl(CardBannerActivity.this, imageUri);
            }
        };
        mBlurView.postDelayed(mBlurRunnable, 500);
    }

    private void qryShopStyle(){
        ArrayList<ShopTypeObject> dates = new ArrayList<>();
        // Only this first entry is built as free, so it alone reports isEnable true; the other two
        // use the two-argument constructor and report false.
        dates.add(new ShopTypeObject(true,"0","https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3206083891,4134437313&fm=27&g"));
        dates.add(new ShopTypeObject("1","https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=773778872,1610884989&fm=27&gp"));
        dates.add(new ShopTypeObject("2","https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3408844202,822373985&fm=27&gp"));
        bannerCardAdapter.setDates(dates);
    }
}
