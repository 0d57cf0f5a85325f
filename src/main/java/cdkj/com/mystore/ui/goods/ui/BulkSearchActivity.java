/*
 * Screen that only hosts a BulkSearchFragment: it sets the act_main layout and puts a new fragment
 * into its frameLayout container on each onCreate.
 */
package cdkj.com.mystore.ui.goods.ui;

import android.os.Bundle;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.goods.fragment.BulkSearchFragment;

public class BulkSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        BulkSearchFragment fragment = new BulkSearchFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }
}
