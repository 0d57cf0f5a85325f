package cdkj.com.mystore.ui.sms;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cdkj.com.mystore.BackendTest;
import cdkj.com.mystore.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SmsManageActivityTest extends BackendTest {

    private SmsManageActivity activity;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        activity = Robolectric.buildActivity(SmsManageActivity.class,
                new Intent().putExtra("id", "C1").putExtra("type", 2)).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.xRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void sendsToTheSelectedCustomersWhoThenLeaveTheList() throws Exception {
        assertEquals("共20个客户", text(R.id.tv_total));
        assertEquals(15, list.getAdapter().getItemCount());
        list.scrollToPosition(14);
        waitFor(() -> true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2", text(R.id.tv_select));
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(18, list.getAdapter().getItemCount());
        assertEquals("0", text(R.id.tv_select));

        SmsManageActivity again = Robolectric.buildActivity(SmsManageActivity.class,
                new Intent().putExtra("id", "C1").putExtra("type", 2)).setup().get();
        waitFor(() -> "共18个客户".equals(((TextView) again.findViewById(R.id.tv_total)).getText().toString()));
        assertFalse(texts(again.findViewById(R.id.xRecyclerView)).contains("王芳"));
    }

    @Test
    public void searchFindsCustomersByKeyword() throws Exception {
        ((EditText) activity.findViewById(R.id.et_search)).setText("1390000101");
        activity.findViewById(R.id.img_search).performClick();
        // the rows are laid out a frame after the count changes
        waitFor(() -> list.getAdapter().getItemCount() == 10 && texts(list).contains("徐涛"));
        assertEquals("共10个客户", text(R.id.tv_total));
    }

    @Test
    public void emptyKeywordOrSelectionGivesAHintAndSendsNothing() throws Exception {
        activity.findViewById(R.id.img_search).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.submit).performClick();
        assertEquals("请选择要发送的客户", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_all).performClick();
        assertEquals("15", text(R.id.tv_select));
        activity.findViewById(R.id.tv_all).performClick();
        assertEquals("0", text(R.id.tv_select));
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("共20个客户", text(R.id.tv_total));
    }

    @Test
    public void sendingMoreThanTheCreditIsRefusedByTheBackend() throws Exception {
        activity.findViewById(R.id.tv_all).performClick();
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> "短信余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, list.getAdapter().getItemCount());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
