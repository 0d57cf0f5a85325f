/*
 * Base for the app's screens: registers each one with App on create and removes it on destroy, and
 * offers a handler and a bottom-of-list test.
 */
package cdkj.com.mystore.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

/**
 * 页面基类：在 App 中登记打开的页面
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created with the activity on the main thread, so posted tasks run there.
     */
    protected Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addActivity(this);
    }

    /**
     * 列表是否已滑到底部
     */
    protected boolean isScrollToDbootom(RecyclerView recyclerView) {
        // For example, range 1000, extent 400 and offset 600 give 400 + 600 >= 1000, so true.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    protected void onDestroy() {
        App.removeActivity(this);
        super.onDestroy();
    }
}
