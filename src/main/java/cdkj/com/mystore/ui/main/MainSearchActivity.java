/*
 * Hosts a MainSearchFragment by replacing the contents of the frameLayout container in act_main
 * when the activity is created.
 */
package cdkj.com.mystore.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.main.fragment.MainSearchFragment;

public class MainSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        MainSearchFragment mainSearchFragment = new MainSearchFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Runs on every onCreate, including re-creation, so a fresh fragment instance replaces
        // whatever the container held.
        ft.replace(R.id.frameLayout, mainSearchFragment).commit();
    }
}
