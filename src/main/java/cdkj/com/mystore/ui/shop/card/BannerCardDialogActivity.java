/*
 * Full-screen translucent screen that shows a store's QR cards as a horizontal carousel. It
 * expects the caller's Intent to carry a ShopInfoObject under the key "dates", hands it to
 * BannerCardAdapter, and attaches CardScaleHelper to the RecyclerView to drive the card scrolling.
 */
package cdkj.com.mystore.ui.shop.card;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.shop.bean.ShopInfoObject;
import cdkj.com.mystore.widget.card_banner.CardScaleHelper;

public class BannerCardDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar can only be made transparent from Lollipop on; the flags let the layout
        // draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.dialog_act_banner_card);
        // -1 is MATCH_PARENT, so the window fills both dimensions instead of wrapping its content.
        getWindow().setLayout(-1, -1);
        getWindow().getAttributes().gravity = Gravity.CENTER;


        init();

    }

    private void init() {

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        BannerCardAdapter bannerCardAdapter = new BannerCardAdapter(this);
        // If the extra is missing, this is null and the adapter gets an empty list, so no cards
        // are shown.
        ShopInfoObject dates = getIntent().getParcelableExtra("dates");
        bannerCardAdapter.setDates((dates));
        mRecyclerView.setAdapter(bannerCardAdapter);

        CardScaleHelper mCardScaleHelper = new CardScaleHelper();
        // Position 0 is the store's own card, because setDates puts the store before its linked
        // accounts.
        mCardScaleHelper.setCurrentItemPos(0);
        mCardScaleHelper.attachToRecyclerView(mRecyclerView);
    }
}
