/*
 * Holds one node of the category tree: its level, local id and parent id, server key and category,
 * display text and combined path name, plus flags for children, expansion and edit mode.
 * setContentText keeps mergerName in step with the text, which the seven-argument constructor and
 * setMergerName instead set directly.
 */
package cdkj.com.mystore.ui.type.model;

/**
 * @描述 树形
 */
public class TreeItemModel {

    public final static int TOP_LEVEL = 0;
    public final static int NO_PARENT = -1;

    private int level;                  //树形物体层级
    /**
     * Top-level items use 0 here in the adapter.
     */
    private long parentId;                //父ID
    /**
     * Local tree id matched against parentId. New items in the adapter use the current time in
     * milliseconds.
     */
    private long id;                  //自身ID
    private String keyId;             //服务器ID
    private String category;          //服务器反馈的参数
    private String contentText;        //显示的文字
    private boolean hasChildren = false; //是否有子项
    /**
     * Starts expanded; the adapter sets it again when loading and toggles it on row clicks.
     */
    private boolean isExpanded = true;  //是否展开
    /**
     * True while the row shows an edit box instead of text; it is cleared once the text is saved.
     */
    private boolean isCanEdit = false;   //是否处于编辑状态
    private String parentId1;

    //父级的合并名称
    private String parentMergerName;
    //父级合并名称加上自身名字
    private String mergerName;

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        // For example, parentMergerName "Food" and text "Fruit" give "Food,Fruit". A null
        // parentMergerName is concatenated as the text null.
        this.contentText = contentText;
        this.mergerName = parentMergerName + "," + contentText;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getParendId() {
        return parentId;
    }

    public void setParendId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getParentMergerName() {
        return parentMergerName;
    }

    public void setParentMergerName(String parentMergerName) {
        this.parentMergerName = parentMergerName;
    }

    public String getMergerName() {
        return mergerName;
    }

    public void setMergerName(String mergerName) {
        this.mergerName = mergerName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public TreeItemModel() {
    }

    /**
     * Leaves mergerName null until setContentText is called, as editSuccess does when a new row is
     * saved.
     */
    public TreeItemModel(int level, long id, long parentId, String parentMergerName, String contentText, String keyId) {
        this.level = level;
        this.id = id;
        this.parentId = parentId;
        this.contentText = contentText;
        this.keyId = keyId;
        this.parentMergerName = parentMergerName;
    }

    /**
     * Takes mergerName as given, for items read from the server, without rebuilding it from the
     * parent's name.
     */
    public TreeItemModel(int level, long id, long parentId, String parentMergerName, String contentText,String mergerName, String keyId) {
        this.level = level;
        this.id = id;
        this.parentId = parentId;
        this.contentText = contentText;
        this.keyId = keyId;
        this.parentMergerName = parentMergerName;
        this.mergerName=mergerName;
    }

    public boolean isCanEdit() {
        return isCanEdit;
    }

    public void setCanEdit(boolean canEdit) {
        isCanEdit = canEdit;
    }

    public String getParentId1() {
        return parentId1;
    }

    public void setParentId1(String parentId1) {
        this.parentId1 = parentId1;
    }
}
