package cdkj.com.mystore.ui.customer.fragment;

import android.support.v4.app.Fragment;

/**
 * 描述：客户列表的基类
 */

public abstract class CustomerFragment extends Fragment {

}
