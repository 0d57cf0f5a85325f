/*
 * Shows the user's messages in a paged list with pull-to-refresh; tapping a message marks it read
 * and a long press asks to delete it. NewsPresenter loads the pages and performs the read and
 * delete operations, then calls back setData, hideLoadView and operationComplete. A refresh resets
 * the page counter to 1 so the next page replaces the list, and scrolling to the bottom appends
 * later pages. The back arrow finishes the screen.
 */
package cdkj.com.mystore.ui.house_keeping;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.house_keeping.moudle.adapter.HouseserviceNewsAdapter;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.NewsPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.listener.OnRecyclerViewClickListener;
import cdkj.com.mystore.ui.house_keeping.presenter.NewsPresenter;
import cdkj.com.mystore.ui.house_keeping.view.INewsView;
import cdkj.com.mystore.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener, INewsView {

    private RecyclerView mRvNews;
    private HouseserviceNewsAdapter houseserviceNewsAdapter;
    private List<NewsPageBean.DatasBean> newsList;
    private TextView title_text;
    private int currentPage = 1;
    /**
     * Starts at 1, so before any response nextPage finds 2 > 1 and sends no request.
     */
    private int totalPage = 1;
    private boolean loadingNextPage;
    private NewsPresenter presenter;
    private RelativeLayout nodataLayout;
    private SwipeRefreshLayout newsRefresh;
    /**
     * These codes are passed to presenter.operation and come back in operationComplete, where they
     * choose between the read and delete branches.
     */
    private int TYPE_DEL = 1;
    private int TYPE_READ = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initView();
        initData();
    }

    private void initData() {
        // Page 1 makes setData clear the list first, so a pull-to-refresh replaces the messages
        // instead of duplicating them.
        currentPage = 1;
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        presenter.getNews(sysAccount,currentPage);
    }

    private void initView() {
        newsList = new ArrayList<>();
        title_text = ((TextView) findViewById(R.id.title_text));
        ImageView title_back  = (ImageView) findViewById(R.id.title_back);
        mRvNews = (RecyclerView) findViewById(R.id.rv_house_service_news);
        houseserviceNewsAdapter = new HouseserviceNewsAdapter(newsList, this);
        mRvNews.setLayoutManager(new LinearLayoutManager(this));
        mRvNews.setAdapter(houseserviceNewsAdapter);
        nodataLayout = (RelativeLayout) findViewById(R.id.noData_layout);
        newsRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_news);
        newsRefresh.setColorSchemeColors(getResources().getColor(R.color.theme));
        newsRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    initData();
            }
        });
        mRvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isScrollToDbootom(recyclerView)){
                    nextPage();
                }
            }
        });
        houseserviceNewsAdapter.setOnRecyclerViewClickListener(new OnRecyclerViewClickListener() {
            @Override
            public void onItemClickListener(int position, View view) {
                // Passes the bean object itself, because operationComplete finds it again by
                // reference.
                presenter.operation(newsList.get(position),TYPE_READ);
            }

            @Override
            public void onItemLongClickListener(int position, View view) {
                alertDelete(position);
            }
        });
        title_back.setOnClickListener(this);
        title_text.setText(R.string.news);
        MyHandler mHandler = new MyHandler();
        presenter = new NewsPresenter(this,mHandler);
    }

    private void alertDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alertDelNews);
        // As in the reject dialog, yes sits on the negative slot and runs the delete, while cancel
        // on the positive slot only dismisses.
        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.operation(newsList.get(position), TYPE_DEL);
                    }
                });
        builder.setPositiveButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Example: with page 1 of 3 loaded, page 2 is requested and loadingNextPage blocks further
     * requests until hideLoadView. With page 3 of 3, the counter is put back and nothing is sent.
     */
    private void nextPage() {
            if (loadingNextPage) {
                return;
            }
            currentPage++;
            if (currentPage > totalPage) {
                currentPage--;
            } else {
                loadingNextPage = true;
                String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
                presenter.getNews(sysAccount, currentPage);
                System.out.println("NewsActivity.nextPage");
            }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void showLoadView() {
        if (!newsRefresh.isRefreshing()) {
            newsRefresh.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadView() {
        // Clearing the flag here, after any load ends, lets the next scroll to the bottom request
        // another page.
        loadingNextPage = false;
        showNodata();
        if (newsRefresh.isRefreshing()) {
            newsRefresh.setRefreshing(false);
        }
    }

    private void showNodata() {
        nodataLayout.setVisibility(newsList == null || newsList.isEmpty() ? View.VISIBLE:View.GONE);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void setData(List<NewsPageBean.DatasBean> data, int totalPages) {
        if (currentPage == 1) {
            newsList.clear();
        }
        newsList.addAll(data);
        totalPage = totalPages;
        houseserviceNewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void operationComplete(NewsPageBean.DatasBean messageBean, int type) {
        if(type != TYPE_DEL) {
            for (NewsPageBean.DatasBean datasBean : newsList) {
                if (datasBean == messageBean) {
                    datasBean.setStatus(6);
                    houseserviceNewsAdapter.notifyDataSetChanged();
                    break;
                }
            }
            System.out.println("NewsActivity.operationComplete");
        }else {
            newsList.remove(messageBean);
            houseserviceNewsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * An empty Handler passed to NewsPresenter. It is created on the main thread in initView and
     * so uses the main looper.
     */
    private static class MyHandler extends Handler{

    }
}
