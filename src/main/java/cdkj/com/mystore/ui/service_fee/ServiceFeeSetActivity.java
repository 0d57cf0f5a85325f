/*
 * Screen that hosts the fee editor: it sets the title, makes the back button close the screen, and
 * places a new V2 fragment in the frame container when created.
 */
package cdkj.com.mystore.ui.service_fee;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;

public class ServiceFeeSetActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_fee);
        TextView title_text = findViewById(R.id.title_text);
        ImageView title_back = findViewById(R.id.title_back);
        title_text.setText(R.string.serviceFeeSet);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ServiceFeeSetFragmentV2 feeSetFragmentV2 = new ServiceFeeSetFragmentV2();
        // Using replace keeps only this fragment in the frame, even when onCreate runs again after
        // the activity is recreated.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameLayout, feeSetFragmentV2)
                .commit();
    }
}
