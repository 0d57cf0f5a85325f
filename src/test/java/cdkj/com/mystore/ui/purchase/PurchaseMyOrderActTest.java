package cdkj.com.mystore.ui.purchase;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cdkj.com.mystore.BackendTest;
import cdkj.com.mystore.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseMyOrderActTest extends BackendTest {

    @Test
    public void anUnpaidOrderGoesToTheCashierOrIsCancelled() throws Exception {
        PurchaseMyOrder_Act orders = Robolectric.buildActivity(PurchaseMyOrder_Act.class).setup().get();
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.pur_myOrder_listview);
        scrollTo(list, "CG202612140905");
        View unpaid = row(list, "CG202612140905");
        unpaid.findViewById(R.id.tvPromptlyPay).performClick();
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PurchaseCashier_Act.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("groupTotal"));

        PurchaseMyOrder_Act again = Robolectric.buildActivity(PurchaseMyOrder_Act.class).setup().get();
        RecyclerView againList = (RecyclerView) again.findViewById(R.id.pur_myOrder_listview);
        scrollTo(againList, "CG202612140905");
        row(againList, "CG202612140905").findViewById(R.id.tvCancelPay).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }
}
