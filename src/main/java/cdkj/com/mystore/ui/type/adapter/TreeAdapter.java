/*
 * Shows a category tree of up to three levels in a RecyclerView and lets the user expand,
 * collapse, add, edit, move up and delete entries. It keeps two lists of the same item objects:
 * values is the saved tree in depth-first order, with each item followed by its deeper-level
 * descendants, and dates is the rows now on screen. setDates loads values and shows every item
 * expanded. Each row's buttons, wired in ViewHolder.bindDate, call a private method that edits
 * dates and/or values and then calls notifyDataSetChanged. That rebinds every row, so the
 * positions captured by the listeners stay current.
 */
package cdkj.com.mystore.ui.type.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.type.model.TreeItemModel;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;

/**
 * @描述 树形列表适配器
 */
public abstract class TreeAdapter extends RecyclerView.Adapter<TreeAdapter.ViewHolder> {

    /**
     * Saved tree in depth-first order. getValues returns this list itself, not a copy, so callers
     * see every later edit made here.
     */
    private ArrayList<TreeItemModel> values;
    /**
     * Rows currently displayed: values minus collapsed subtrees, plus at most one unsaved row that
     * is still being edited.
     */
    private ArrayList<TreeItemModel> dates;
    private Activity mActivity;

    /**
     * The add button is shown only for levels below this one, so level-3 items cannot get children
     * through the UI.
     */
    private static final int maxLevel = 3;
    /**
     * Parent id given to top-level items; editSuccess uses it to skip the parent lookup.
     */
    private static final long ID_SUPER = 0;

    protected TreeAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        values = new ArrayList<>();
        dates = new ArrayList<>();
    }

    /**
     * 接收所有数据
     *
     * @param values
     */
    public void setDates(ArrayList<TreeItemModel> values) {
        // Copies the references into the adapter's own list, so later changes to the caller's list
        // are not seen, but the items themselves are shared.
        this.values.clear();
        this.values.addAll(values);
        initData();
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public ArrayList<TreeItemModel> getValues() {
        return values;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_typt_tree, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bindDate(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // dates is created in the constructor, so the null branch is only a guard.
        return dates == null ? 0 : dates.size();
    }

    /**
     * 将所有数据放在一级
     */
    private void initData() {
        if (dates == null) {
            dates = new ArrayList<>();
        } else {
            dates.clear();
        }
        for (int i = 0; i < values.size(); i++) {
            TreeItemModel value = values.get(i);
            value.setExpanded(true);        //展开
            dates.add(value);
        }
        notifyDataSetChanged();
    }

    /**
     * 整体检查分类，子分类不能盖过独立分类
     */
    public boolean isConform() {
        if (values != null && values.size() > 0) {
            for (int i = 0; i < values.size() - 1; i++) {
                if (values.get(i).getLevel() == 1 && values.get(i + 1).getLevel() == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 在此位置添加子项
     */
    private void addItem(int position) {

        // Only one unsaved row may exist at a time; any row still in edit mode blocks the add.
        for (int c = dates.size() - 1; c >= 0; c--) {
            if (dates.get(c).isCanEdit()) {
                ToastUtil.showToast("您有分类尚未保存");
                return;
            }
        }

        TreeItemModel date = dates.get(position);
        // A collapsed parent is opened first, so its children are back in dates before the new row
        // is placed above them.
        if (!date.isExpanded()) {
            dates.get(position).setExpanded(!date.isExpanded());
            openList(position);
        }
        long l = System.currentTimeMillis();
        // The new row gets the clicked item's level + 1, the current time in milliseconds as its
        // id, the clicked item's id as parent and its mergerName as parentMergerName. It enters
        // values only when editSuccess runs.
        TreeItemModel newDate = new TreeItemModel(date.getLevel() + 1, l, date.getId(), date.getMergerName(), "", "");
        newDate.setCanEdit(true);
        dates.add(position + 1, newDate);
        notifyDataSetChanged();

    }

    /**
     * 添加最上级项目
     */
    public void addSuperItem() {
        for (int c = dates.size() - 1; c >= 0; c--) {
            if (dates.get(c).isCanEdit()) {
                ToastUtil.showToast("您有分类尚未保存");
                return;
            }
        }
        // Level 1 with parent ID_SUPER, appended after every other row.
        TreeItemModel newDate = new TreeItemModel(1, System.currentTimeMillis(), ID_SUPER, "", "", "");
        newDate.setCanEdit(true);
        dates.add(newDate);
        notifyDataSetChanged();
        // Hands the subclass the new row count, which is one past the index of the appended row.
        smooth(dates.size());
    }

    /**
     * 编辑完成
     */
    private void editSuccess(int position, String contextText) {
        LogUtils.w("tree", "编辑完成");
        long id = dates.get(position).getParendId();
        // A child is inserted right after its parent in values, which makes it the parent's first
        // child there, matching where addItem placed it on screen. If the parent id is not in
        // values, the row only gets a toast and stays editable.
        if (id != ID_SUPER) {
            for (int j = 0; j < values.size(); j++) {
                if (values.get(j).getId() == id) {
                    //代表存在父级ID
                    dates.get(position).setContentText(contextText);  //设立数据
                    dates.get(position).setCanEdit(false);
                    values.add(j + 1, dates.get(position));
                    notifyDataSetChanged();
                    return;
                }
            }
            //找不到父级提示错误
            ToastUtil.showToast("请先创建上级分类");

        } else {
            dates.get(position).setContentText(contextText);  //设立数据
            dates.get(position).setCanEdit(false);
            // Top-level rows go to the end of values, as addSuperItem put them at the end of
            // dates.
            values.add(values.size(), dates.get(position));
            notifyDataSetChanged();
        }

    }

    /**
     * 展开列表
     */
    private void openList(int pos) {
        LogUtils.w("tree", "openList" + values.size());
        long id = dates.get(pos).getId();
        // Scans backwards and inserts each direct child at pos + 1, so children keep their values
        // order. For example, children A then B: B is inserted first, then A lands in front of it.
        // Grandchildren are not added; closeList marked them collapsed.
        for (int i = values.size() - 1; i > 0; i--) {
            if (values.get(i).getParendId() == id) {
                dates.add(pos + 1, values.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 关闭列表
     */
    private void closeList(int pos) {
        LogUtils.w("tree", "closeList");
        // Removes every following row with a deeper level, stopping at the first row at the same
        // or a shallower level. Each removed item is also marked collapsed in values, so reopening
        // shows only direct children.
        int lv = dates.get(pos).getLevel();
        ArrayList<TreeItemModel> delDates = new ArrayList<>();
        for (int i = pos + 1; i < dates.size(); i++) {
            TreeItemModel value = dates.get(i);
            if (lv < dates.get(i).getLevel()) {
                delDates.add(value);
                for (int j = 0; j < values.size(); j++) {
                    if (values.get(j).getId() == value.getId()) {
                        values.get(j).setExpanded(false);
                        break;
                    }
                }
            } else {
                break;
            }
        }
        dates.removeAll(delDates);
        notifyDataSetChanged();
    }

    /**
     * 上移目录
     */
    private void moveItem(int pos) {
        // Blocked while any row is unsaved, so every moved row already exists in values.
        for (int c = dates.size() - 1; c >= 0; c--) {
            if (dates.get(c).isCanEdit()) {
                ToastUtil.showToast("您有分类尚未保存");
                return;
            }
        }
        TreeItemModel date = dates.get(pos);
        //调整显示的顺序
        ArrayList<TreeItemModel> moveDates = new ArrayList<>();
        moveDates.add(date);
        // The item plus all following deeper-level rows form the block that moves together.
        for (int i = pos + 1; i < dates.size(); i++) {
            if (dates.get(i).getLevel() > date.getLevel()) {
                moveDates.add(dates.get(i));
            } else {
                break;
            }
        }
        dates.removeAll(moveDates);
        int moveEndPosition = dates.size();
        // The removed rows all followed pos, so indices before pos are unchanged. The block goes
        // in front of the nearest earlier row at the same level. For example, levels [P1, A2, a3,
        // B2] moving B: a3 is skipped, A is found at index 1, giving [P, B, A, a3]. If none is
        // found, the block is appended.
        for (int j = pos - 1; j >= 0; j--) {
            if (date.getLevel() == dates.get(j).getLevel()) {
                moveEndPosition = j;
                break;
            }
        }
        // Inserting backwards at one index keeps the block's order.
        for (int k = moveDates.size() - 1; k >= 0; k--) {
            dates.add(moveEndPosition, moveDates.get(k));
        }
        //调整所有数据的顺序
        ArrayList<TreeItemModel> moveValues = new ArrayList<>();
        moveValues.add(date);
        int effectPosition = Integer.MAX_VALUE;
        // Starts at the display position, because dates is an ordered subset of values, so an
        // item's values index is never smaller. The values block can contain collapsed descendants
        // that were not on screen.
        for (int n = pos; n < values.size(); n++) {
            if (values.get(n).getId() == date.getId()) {
                effectPosition = n;
            }
            if (n > effectPosition) {
                if (values.get(n).getLevel() > date.getLevel()) {
                    moveValues.add(values.get(n));
                } else {
                    break;
                }
            }
        }
        values.removeAll(moveValues);
        moveEndPosition = values.size();
        for (int m = effectPosition - 1; m >= 0; m--) {
            if (date.getLevel() == values.get(m).getLevel()) {
                moveEndPosition = m;
                break;
            }
        }
        for (int v = moveValues.size() - 1; v >= 0; v--) {
            values.add(moveEndPosition, moveValues.get(v));
        }
        notifyDataSetChanged();
    }

    /**
     * 删除项目
     */
    private void delInitItem(int position) {
        // Removes the item and its following deeper-level descendants from values, including
        // hidden ones. The scan starts at the display position for the same reason as in moveItem.
        // fc stays true until the item itself is reached. TreeItemModel has no equals override, so
        // removeAll matches by identity. An unsaved row not in values leaves values unchanged.
        long id = dates.get(position).getId();
        int lv = dates.get(position).getLevel();
        boolean fc = true;
        ArrayList<TreeItemModel> moveValues = new ArrayList<>();
        moveValues.add(dates.get(position));
        for (int n = position; n < values.size(); n++) {
            if (fc && values.get(n).getId() == id) {
                fc = false;
            } else if (!fc) {
                if (values.get(n).getLevel() > lv) {
                    moveValues.add(values.get(n));
                } else {
                    break;
                }
            }
        }
        for (int n = 0; n < moveValues.size(); n++) {
            LogUtils.w("treeDelItem", moveValues.get(n).getContentText());
        }
        values.removeAll(moveValues);
    }

    /**
     * 删除项目
     */
    private void delShowItem(int position) {
        // Same subtree rule as closeList, but the clicked row itself is removed too.
        int lv = dates.get(position).getLevel();
        ArrayList<TreeItemModel> delDates = new ArrayList<>();
        delDates.add(dates.get(position));
        for (int i = position + 1; i < dates.size(); i++) {
            TreeItemModel value = dates.get(i);
            if (lv < dates.get(i).getLevel()) {
                delDates.add(value);
            } else {
                break;
            }
        }
        dates.removeAll(delDates);
        notifyDataSetChanged();
    }

    /**
     * 删除项目
     */
    private void delItem(int position) {
        // values must be handled first, because delInitItem reads dates.get(position), which
        // delShowItem removes.
        delInitItem(position);
        delShowItem(position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        View con;
        TextView text;
        EditText edText;
        LinearLayout ll;
        LinearLayout llParent;
        View del, add, ok, move, icon;

        private ViewHolder(View view) {
            super(view);
            con = view;
            text = (TextView) con.findViewById(R.id.textView);
            edText = (EditText) con.findViewById(R.id.edView);
            ll = (LinearLayout) con.findViewById(R.id.llItem);
            llParent = (LinearLayout) con.findViewById(R.id.llParent);
            add = con.findViewById(R.id.imgAdd);
            ok = con.findViewById(R.id.imgOk);
            del = con.findViewById(R.id.imgDel);
            move = con.findViewById(R.id.imgMove);
            icon = con.findViewById(R.id.icon);
        }


        private void bindDate(int position) {
            TreeItemModel date = dates.get(position);
            int level = date.getLevel();
            boolean isCanEdit = date.isCanEdit();
            // 80 px of left padding per level below the top, and a 20 px top margin only before
            // level-1 rows to separate groups.
            ll.setPadding((level - 1) * 80, 0, 0, 0);      //缩进
            //添加间距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (level == 1) {
                params.setMargins(0, 20, 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            llParent.setLayoutParams(params);
            // setTextSize(float) is in scaled pixels: 16 for level 1, 14 for level 2, 12 for level
            // 3.
            text.setTextSize(18 - level * 2);                                   //设置字体大小
            text.setText(date.getContentText());                                //设置显示内容
            text.setVisibility(isCanEdit ? View.GONE : View.VISIBLE);           //处于编辑状态时文本框隐藏
            edText.setVisibility(isCanEdit ? View.VISIBLE : View.GONE);        //处于编辑状态编辑框出现
            ok.setVisibility(isCanEdit ? View.VISIBLE : View.GONE);            //处于编辑状态OK出现
            add.setVisibility(level < maxLevel ? View.VISIBLE : View.INVISIBLE);               //第三级取消添加按钮
            icon.setVisibility(level == 1 ? View.VISIBLE : View.GONE);                        //图标在上级处显示
            // Move up is hidden on the first row and on a row directly under its parent, i.e. a
            // first child with no sibling above it.
            if (position == 0 || date.getLevel() > dates.get(position - 1).getLevel()) {
                move.setVisibility(View.INVISIBLE);                          //向上移动图标
            } else {
                move.setVisibility(View.VISIBLE);
            }
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean is = dates.get(position).isExpanded();
                    dates.get(position).setExpanded(!is);
                    if (!is) {
                        openList(position);
                    } else {
                        closeList(position);
                    }
                }
            });
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delItem(position);
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addItem(position);
                }
            });
            move.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveItem(position);
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editSuccess(position, edText.getText().toString());
                }
            });
        }
    }

    /**
     * Called by addSuperItem with dates.size() after the new top-level row is appended.
     */
    public abstract void smooth(int position);


}
