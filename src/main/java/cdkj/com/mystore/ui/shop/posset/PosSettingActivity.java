/*
 * Lets the user pick one of three receipt printer models with radio buttons and stores the choice
 * through SharedPrefUtil. The posType field is shared state: initPosType loads the stored value
 * and checks the matching button, the radio listener overwrites it on each selection, and the save
 * button persists it. initView must run before initPosType, because it assigns radioGroup and
 * installs the listener that check() then fires.
 */
package cdkj.com.mystore.ui.shop.posset;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

public class PosSettingActivity extends BaseActivity {

    /**
     * Empty until a type is loaded or selected; the save handler treats empty as no choice and
     * only shows a toast.
     */
    private String posType = "";
    private RadioGroup radioGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pos_set);
        initView();
        initPosType();
    }

    private void initPosType() {
        // A stored value that matches none of the three strings leaves every button unchecked but
        // still sits in posType, so pressing save re-saves it unchanged.
        posType = SharedPrefUtil.getDPosType(this);
        if (posType.equals("RG-MLP80A")) {
            radioGroup.check(R.id.rBtnMLP80A);
        }

        if (posType.equals("SP-L31")) {
            radioGroup.check(R.id.rBtnL31);
        }

        if (posType.equals("JLP352")) {
            radioGroup.check(R.id.rBtnJLP352);
        }
    }

    private void initView() {
        View back = findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = findViewById(R.id.title_text);
        title.setText("打印机配置");

        radioGroup = findViewById(R.id.radioGroupPOS);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Maps each button id to the model string that save will store; any other id
                // leaves posType as it was.
                switch (i) {
                    case R.id.rBtnMLP80A:
                        posType = "RG-MLP80A";
                        break;
                    case R.id.rBtnL31:
                        posType = "SP-L31";
                        break;
                    case R.id.rBtnJLP352:
                        posType = "JLP352";
                        break;
                }
            }
        });

        View save = findViewById(R.id.btnSave);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(posType)) {
                    ToastUtil.showToast("请选择您的打印机型号");
                } else {
                    SharedPrefUtil.savePosType(PosSettingActivity.this, posType);
                    ToastUtil.showToast("保存成功,现在您可以打印小票了");
                }
            }
        });
    }
}
