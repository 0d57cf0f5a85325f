/*
 * Content of the store tab: hosts MainFragment2 in frameLayout and exits the app on two back
 * presses within 1000 ms, like HomeActivity.
 */
package cdkj.com.mystore.ui.main;

import android.os.Bundle;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.App;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.main.fragment.MainFragment2;

public class MainActivity extends BaseActivity  {
    long lastTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        MainFragment2 fragment2 = new MainFragment2();
        // replace removes any fragment already in frameLayout first; commit is asynchronous, so
        // the fragment attaches after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,fragment2).commit();
    }




    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();

        if ((currentTime - lastTime) <= 1000) {
            App.exitClient();
        } else {
            lastTime = currentTime;
            Toast.makeText(MainActivity.this, "双击退出小麦部！", Toast.LENGTH_SHORT).show();
        }

    }
}
