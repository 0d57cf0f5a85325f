/*
 * Drives a RecyclerView that shows a category tree as a flat list, and leaves the ItemClick
 * callback to a subclass. values keeps every category in tree order, and dates keeps only the rows
 * now shown. Both lists hold the same TypeObject instances, so flags and goods lists set through
 * one are seen through the other. setDates loads values, expands everything and selects a row.
 * Clicks on level-1 rows expand or collapse them through openList and closeList, while clicks on
 * deeper rows make that category the selected one.
 */
package cdkj.com.mystore.widget.treeshow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.goods.model.GoodsObject;
import cdkj.com.mystore.utils.LogUtils;

import java.util.ArrayList;

public abstract class TreeShowAdapter extends RecyclerView.Adapter<TreeShowAdapter.ViewHolder> {

    /**
     * Every category in tree order, as last passed to setDates; lookups that must also find hidden
     * rows search here.
     */
    private ArrayList<TypeObject> values;
    /**
     * Rows now shown, in display order; getItemCount and binding read only this list.
     */
    private ArrayList<TypeObject> dates;
    private Activity mActivity;
    private int expandYes;
    private int expandNo;
    private int selectYes;
    private int selectNo;
    /**
     * dcId of the selected category; 0 means none, which getSelectTypePosition treats as no
     * selection.
     */
    private long selectId = 0;
    private String categoryId = "";
    /**
     * Base text size; each row shrinks it by twice its level.
     */
    private float textSize = 17.0f;
    /**
     * Count of checked goods across all categories, refreshed only by getAllSelectIds.
     */
    private int seclectTotal = 0;

    protected TreeShowAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        values = new ArrayList<>();
        dates = new ArrayList<>();
        this.expandYes = R.drawable.down_arrow_grey;
        this.expandNo = R.drawable.grey_arrow_right;
        this.selectYes = mActivity.getResources().getColor(R.color.orange);
        this.selectNo = mActivity.getResources().getColor(R.color.TextColor_primary);
    }

    /**
     * Used as a row index, not an id: the one-argument setDates selects the row at index 1 of the
     * fully expanded list.
     */
    private final int TYPE_SELECT_FIRST = 1;

    public void setDates(ArrayList<TypeObject> dates) {
        setDates(dates, TYPE_SELECT_FIRST);
    }

    /**
     * Order matters: setExpand must rebuild dates before changeSelectType indexes into it by
     * selectType. If that row already has selectId, no ItemClick is raised.
     */
    public void setDates(ArrayList<TypeObject> dates, int selectType) {
        this.values.clear();
        this.values.addAll(dates);
        setExpand(true);
        changeSelectType(selectType);
        notifyDataSetChanged();
    }

    public int getSeclectTotal() {
        return seclectTotal;
    }

    public String getCurrCategoryId() {

        return  categoryId;
    }

    public long getCurrDcId() {

        return  selectId;
    }


    /**
     * The category with dcId typeId must be present in values; its dates entry is updated only
     * when that row is shown.
     */
    public void setGoodsDates(ArrayList<GoodsObject> goodsList, long typeId) {

        int pos1 = getTypePositionForValues(typeId);
        values.get(pos1).setGoodsList(goodsList);

        int pos2 = getTypePositionForDates(typeId);
        if (pos2 >= 0)
            dates.get(pos2).setGoodsList(goodsList);
    }

    public void setTextSize(float  textSize) {

        this.textSize = textSize;
    }

    /**
     * Checks or clears every goods item of the selected category and sets its count to the list
     * size or 0. getSelectTypePosition may expand collapsed ancestors to find the row; with
     * selectId 0 it returns -1 and nothing changes.
     */
    public void setAllSelect(boolean isCheck) {

        int pos = getSelectTypePosition(selectId);
        if (pos < 0)
            return;

        if (isCheck)
            dates.get(pos).setSelectNumMax();
        else
            dates.get(pos).setSelectNumMin();

        if (pos >= 0 && dates.get(pos).getGoodsList() != null) {

            int size = dates.get(pos).getGoodsList().size();

            for (int i = 0; i < size; i++)
                dates.get(pos).getGoodsList().get(i).isCheck = isCheck;

        }

        int pos2 = getTypePositionForValues(selectId);
        if (pos2 >= 0) {

            if (isCheck)
                values.get(pos2).setSelectNumMax();
            else
                values.get(pos2).setSelectNumMin();

            if (values.get(pos2).getGoodsList() != null) {

                int size = values.get(pos2).getGoodsList().size();

                for (int i = 0; i < size; i++)
                    values.get(pos2).getGoodsList().get(i).isCheck = isCheck;

            }

        }

    }


    /**
     * Clears every check mark and resets every category's count to 0, whether the row is shown or
     * hidden.
     */
    public void initAllSelect() {

        for (int i = 0; i < dates.size(); i++) {

            dates.get(i).setSelectNumMin();

            if (dates.get(i).getGoodsList() != null) {

                int size = dates.get(i).getGoodsList().size();

                for (int index = 0; index < size; index++)
                    dates.get(i).getGoodsList().get(index).isCheck = false;

            }

        }


        for (int i = 0; i < values.size(); i++) {

            values.get(i).setSelectNumMin();

            if (values.get(i).getGoodsList() != null) {

                int size = values.get(i).getGoodsList().size();

                for (int index = 0; index < size; index++)
                    values.get(i).getGoodsList().get(index).isCheck = false;

            }

        }
    }

    /**
     * True when a category with this dcId is currently a shown row.
     */
    private boolean isShow(long typeId) {

        boolean flag = false;

        for (TypeObject typeObject : dates) {

            if (typeId == typeObject.getDcId()) {

                flag = true;
                break;
            }

        }

        return flag;

    }


    /**
     * Returns the row index of a category, expanding its collapsed ancestors first so that it
     * becomes visible; typeId 0 gives -1. typeId and each of its ancestors must be present in
     * values.
     */
    public int getSelectTypePosition(long typeId) {

        LogUtils.w("getSelectTypePosition", "开始keyId=" + typeId);

        int result1 = -1;

        if (typeId == 0) {
            // nothing selected
        } else if (isShow(typeId)) {

            LogUtils.w("getSelectTypePosition", "已展开,返回");
            result1 = getTypePositionForDates(typeId);

        } else {

            LogUtils.w("getSelectTypePosition", "未展开,开始层层展开父类");

            int pos = getTypePositionForValues(typeId);
            TypeObject date = values.get(pos);

            int level = date.getLevel();

            long fid = date.getDcPId();

            ArrayList<Long> ids = new ArrayList<>();

            // Walks up by parent id until a level-1 node, collecting ancestors nearest first. For
            // a level-3 item under a level-2 parent P and a level-1 root R, ids ends as [P, R].
            while (level > 1) {

                ids.add(fid);
                pos = getTypePositionForValues(fid);
                date = values.get(pos);
                fid = date.getDcPId();
                level = date.getLevel();
            }

            // Expands from the outermost ancestor inward, so each parent row is already in dates
            // when its child is looked up there; in the example R opens first, then P.
            for (int i = ids.size() - 1; i >= 0; i--) {

                int curpos = getTypePositionForDates(ids.get(i));
                if (!dates.get(curpos).isExpanded()) {
                    LogUtils.w("getSelectTypePosition", "展开第" + (i + 1) + "层父类");
                    dates.get(curpos).setExpanded(true);
                    openList(curpos);
                }
            }
            LogUtils.w("getSelectTypePosition", "展开完成");
            result1 = getTypePositionForDates(typeId);
        }

        return result1;
    }

    /**
     * Linear search of shown rows by dcId; -1 when not shown.
     */
    private int getTypePositionForDates(long typeId) {

        int result = -1;

        for (int i = 0; i < dates.size(); i++) {
            if (typeId == dates.get(i).getDcId()) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Linear search of all categories by dcId; -1 when absent.
     */
    private int getTypePositionForValues(long typeId) {

        int result = -1;

        for (int i = 0; i < values.size(); i++) {
            if (typeId == values.get(i).getDcId()) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * position indexes dates, and out-of-range values are ignored. Picking the category that is
     * already selected does nothing, so ItemClick fires only on a change.
     */
    private void changeSelectType(int position) {

        if (position < 0 || position >= dates.size())
            return;

        if (selectId != dates.get(position).getDcId()) {

            selectId = dates.get(position).getDcId();
            categoryId = dates.get(position).getId();
            ItemClick(dates.get(position));
            notifyDataSetChanged();
        }

    }

    /**
     * The selected category must be in values with a goods list. The matching item's flag is set
     * in both lists, but the count moves by one only on the values entry.
     */
    public void changeGoodsSelect(String id, boolean isSelect){

        int pos1 = getTypePositionForValues(selectId);

        int goodsLstSize = values.get(pos1).getGoodsList().size();

        for(int i = 0; i < goodsLstSize; i++){

            if (values.get(pos1).getGoodsList().get(i).id.equals(id)) {

                values.get(pos1).getGoodsList().get(i).isCheck = isSelect;
                values.get(pos1).changeSelectNum(isSelect);
                break;
            }

        }


        int pos2 = getTypePositionForDates(selectId);

        if(pos2 >=0){

            int goodsLst2Size = dates.get(pos2).getGoodsList().size();

            for(int index = 0; index < goodsLst2Size; index++){

                if(dates.get(pos2).getGoodsList().get(index).id.equals(id)){

                    dates.get(pos2).getGoodsList().get(index).isCheck = isSelect;
                    return;
                }
            }

        }

    }


    /**
     * The result rests on the selected category's running count, as kept by changeGoodsSelect,
     * setAllSelect and initAllSelect.
     */
    public boolean getCurrIsAllSelect() {
        int pos1 = getTypePositionForValues(selectId);
        return values.get(pos1).isAllSelect();
    }


    /**
     * Counts every checked item in all categories into seclectTotal, but returns the ids only of
     * checked items whose isPutAway is 0. For example, three checked items, one with isPutAway 1,
     * give seclectTotal 3 and two ids.
     */
    public ArrayList<String> getAllSelectIds() {

        seclectTotal = 0;
        ArrayList<String> idLst = new ArrayList<>();

        int tSize = values.size();

        for (int i = 0; i < tSize; i++) {

            ArrayList<GoodsObject> goodsLst = values.get(i).getGoodsList();

            if (goodsLst != null) {

                for (int k = 0; k < goodsLst.size(); k++) {

                    if (goodsLst.get(k).isCheck) {

                        seclectTotal++;

                        if(goodsLst.get(k).isPutAway == 0)
                            idLst.add(goodsLst.get(k).id);

                    }

                }
            }

        }

        return idLst;
    }


    @Override
    public TreeShowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_typt_treeshow, parent, false);
        return new TreeShowAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TreeShowAdapter.ViewHolder holder, int position) {
        holder.bindDate(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * Holds one row's views; position and date record the row last bound, and onClick acts on
     * them.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View con;
        private LinearLayout ll;
        private ImageView img_arrow;
        private TextView text;
        private TypeObject date;
        private int position;

        private ViewHolder(View view) {
            super(view);
            con = view;
            text = (TextView) con.findViewById(R.id.textView);
            ll = (LinearLayout) con.findViewById(R.id.llItem);
            img_arrow = (ImageView) con.findViewById(R.id.ivRight);
        }

        private void bindDate(int pos) {

            this.position = pos;

            date = dates.get(pos);

            int level = date.getLevel();

            // Deeper rows get smaller text: with the default 17, level 1 shows at 15 and level 2
            // at 13.
            text.setTextSize(textSize - level * 2);
            text.setText(date.getName());
            text.setTextColor(selectId == date.getDcId() ? selectYes : selectNo);
            text.setGravity(level == 1 ? Gravity.START : Gravity.CENTER);

            // Only level-1 rows look and act as group headers, with an arrow that follows their
            // expanded flag.
            ll.setBackgroundResource(level == 1 ? R.color.white : R.color.pink);
            ll.setOnClickListener(this);
            img_arrow.setVisibility(date.getLevel() == 1 ? View.VISIBLE : View.GONE);
            img_arrow.setImageResource(date.isExpanded() ? expandYes : expandNo);
        }

        @Override
        public void onClick(View v) {

            boolean isExp;
            switch (v.getId()) {
                case R.id.llItem:
                    if (date.getLevel() == 1) {
                        isExp = date.isExpanded();
                        // The flag is flipped before openList or closeList runs, and the next bind
                        // redraws the arrow.
                        dates.get(position).setExpanded(!isExp);
                        if (!isExp){
                            openList(position);
                        } else {
                            closeList(position);
                        }
                    } else {
                        // Deeper rows become the selected category instead of expanding.
                        changeSelectType(position);
                    }
                    break;
            }

        }

    }

    /**
     * Rebuilds dates from values, taking all rows when opening and only level-1 rows otherwise;
     * either way every category's expanded flag is set to isOpen.
     */
    private void setExpand(boolean isOpen) {

        if (dates == null) {
            dates = new ArrayList<>();
        } else {
            dates.clear();
        }

        for (int i = 0; i < values.size(); i++)
            values.get(i).setExpanded(isOpen);

        if (isOpen)
            dates.addAll(values);
        else

            for (int i = 0; i < values.size(); i++) {

                TypeObject date = values.get(i);

                if (date.getLevel() == 1)
                    dates.add(date);

            }

    }

    /**
     * Inserts the direct children of row pos just below it; grandchildren are not added. Scanning
     * values from its end down to index 1 and inserting each match at pos+1 pushes earlier inserts
     * down, so the children keep their order from values.
     */
    private void openList(int pos) {
        long id = dates.get(pos).getDcId();
        for (int i = values.size() - 1; i > 0; i--) {
            if (id == values.get(i).getDcPId()) {
                dates.add(pos + 1, values.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the run of rows after pos that are deeper than pos, stopping at the first row of
     * equal or higher level, and marks each removed category collapsed. Closing a level-1 row
     * followed by two level-2 rows and then another level-1 row removes just those two.
     */
    private void closeList(int pos) {

        int lv = dates.get(pos).getLevel();

        ArrayList<TypeObject> delDates = new ArrayList<>();

        for (int i = pos + 1; i < dates.size(); i++) {

            TypeObject info = dates.get(i);

            int lvi = info.getLevel();

            if (lv < lvi) {

                delDates.add(info);

                for (int j = 0; j < values.size(); j++) {

                    if (info.getDcId() == values.get(j).getDcId()) {

                        values.get(j).setExpanded(false);
                        break;
                    }

                }

            } else
                break;
        }

        // TypeObject does not override equals, so removeAll drops exactly these instances.
        dates.removeAll(delDates);
        notifyDataSetChanged();
    }

    /**
     * Called by changeSelectType each time a different category becomes selected, after selectId
     * and categoryId are updated.
     */
    public abstract void ItemClick(TypeObject typeObject);
}
