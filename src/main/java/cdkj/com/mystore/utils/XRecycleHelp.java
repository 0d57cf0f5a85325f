/*
 * Gives an XRecyclerView a vertical LinearLayoutManager and sets its loading indicator styles in a
 * single call.
 */
package cdkj.com.mystore.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class XRecycleHelp {


    public static void initVertical(Context context,XRecyclerView recyclerView){

        LinearLayoutManager priceMg=new LinearLayoutManager( context );
        priceMg.setOrientation( LinearLayoutManager.VERTICAL );
        recyclerView.setLayoutManager(priceMg);

        // Both calls pass fixed style codes that the XRecyclerView library defines for its
        // load-more and pull-to-refresh indicators.
        recyclerView.setLoadingMoreProgressStyle(14);
        recyclerView.setRefreshProgressStyle(9);

    }

}
