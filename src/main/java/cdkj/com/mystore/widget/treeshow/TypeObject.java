/*
 * Holds one node of the category tree: its own id (dcId), its parent's id (dcPId), its depth, an
 * expanded flag, and the goods listed under it with a running count of those checked.
 */
package cdkj.com.mystore.widget.treeshow;

import cdkj.com.mystore.ui.goods.model.GoodsObject;

import java.util.ArrayList;


public class TypeObject {

    private long dcId;
    private long dcPId;
    private String id;
    private String mergerName;
    private String name;
    private int level = 1;
    private boolean hasChildren = false;
    /**
     * New nodes start expanded at level 1.
     */
    private boolean isExpanded = true;
    private ArrayList<GoodsObject> goodsList;
    /**
     * The adapter keeps this in step with the goods' isCheck flags; nothing here recounts them.
     */
    private int selectNum = 0;

    public long getDcId() {
        return dcId;
    }

    public long getDcPId() {
        return dcPId;
    }

    public String getId() {
        return id;
    }

    public String getMergerName() {
        return mergerName;
    }

    public String getName() {
        return name;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public int getLevel() {
        return level;
    }


    public ArrayList<GoodsObject> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<GoodsObject> goodsList) {
        this.goodsList = goodsList;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public int getSelectNum() {
        return selectNum;
    }

    /**
     * Treats every item as checked; a null list gives 0.
     */
    public void setSelectNumMax() {

        if(goodsList == null)
            selectNum = 0;
        else
            selectNum = goodsList.size();

    }

    public void setSelectNumMin() {
        selectNum = 0;
    }

    /**
     * Moves the count by one with no bounds, so repeated calls can push it below 0 or past the
     * list size.
     */
    public void changeSelectNum(boolean isSelect) {
        if (isSelect)
            selectNum++;
        else
            selectNum--;
    }

    /**
     * True once the count reaches the list size. An empty list with count 0 counts as all
     * selected, and a null list never does.
     */
    public boolean isAllSelect() {

        boolean isAllSelect = false;

        if(goodsList != null && selectNum >= goodsList.size())
            isAllSelect = true;


        return isAllSelect;
    }

}
