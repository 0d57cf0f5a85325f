/*
 * Backs a grid of selectable images and caps how many can be selected at once, showing the running
 * count in a TextView supplied by the caller. setImg replaces the items, marks those whose id is
 * in the preselected id list, recounts the selection and refreshes both the label and the views.
 * Tapping an item's image toggles its isSelect flag, refuses new selections once the count reaches
 * maxNum, and then redraws. selectNum is shared state that setImg, the click handler and the
 * public setter all keep in step.
 */
package cdkj.com.mystore.ui.goods.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.goods.model.MySelectImg;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LogUtils;

import java.util.ArrayList;

public class ImgSelectToolAdapter extends BaseAdapter {
    /**
     * Running count of selected items. It starts as the size of the preselected id list and setImg
     * recomputes it from the item flags.
     */
    private int selectNum;
    private int maxNum;
    private Activity mActivity;
    private ArrayList<String> ids;
    private ArrayList<MySelectImg> dates;
    private TextView tv;
    public ImgSelectToolAdapter(Activity mActivity, ArrayList<String> ids, TextView tv){
        selectNum = ids.size();
        dates = new ArrayList<>();
        this.mActivity = mActivity;
        this.tv = tv;
        this.maxNum = 3;
        this.ids = ids;
    }
    /**
     * Writes the count into the caller's label; with selectNum 2 and maxNum 3 it reads 完成(2/3).
     */
    private void setSelectNum(){
        tv.setText("完成("+selectNum+"/"+maxNum+")");
    }
    public void setSelectNum(int selectNum){
        this.selectNum = selectNum;
        setSelectNum();
    }
    public ArrayList<MySelectImg> getData(){
        return dates;
    }

    /**
     * 默认选中
     */
    public void setSelectImg(){
        // Compares every preselected id against every item. It only sets flags to true and never
        // clears them, so flags that are already true in the incoming items stay selected.
        for (String sid : this.ids) {
            for (int i = 0; i < dates.size(); i++) {
                if(sid.equals(dates.get(i).id)){
                    dates.get(i).isSelect = true;
                }
            }
        }

    }
    public ArrayList<MySelectImg> getSelectImgs(){
        ArrayList<MySelectImg> selectImgs = new ArrayList<>();
        for (MySelectImg mySelectImg : dates) {
            if(mySelectImg.isSelect){
                selectImgs.add(mySelectImg);
            }
        }
        return selectImgs;
    }
    public void setImg(ArrayList<MySelectImg> dates){
        LogUtils.w("imgSelect","显示对应分类的默认图片 = "+GsonUtil.getGson().toJson(dates));
        this.dates.clear();
        this.dates.addAll(dates);
        setSelectImg();
        // Counts from the flags rather than from ids, so ids that match no item are not counted.
        // For example, ids {a,b} with only a present in the data gives selectNum 1.
        selectNum = getSelectImgs().size();
        setSelectNum();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int i) {
        return dates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View contation, ViewGroup viewGroup) {
        LogUtils.d("myproLoadingItem",""+position);
        ViewHould viewHould;
        // A selected row always gets a freshly inflated view, even when a recycled one is offered.
        // Unselected rows reuse the holder stored in the view's tag.
        if(contation == null||dates.get(position).isSelect){
            viewHould = new ViewHould();
            contation = LayoutInflater.from(mActivity).inflate(R.layout.ui_imgselect_item,null);
            viewHould.icon = (ImageView) contation.findViewById(R.id.img_icon);
            viewHould.imgName = (TextView) contation.findViewById(R.id.imgname);
            viewHould.checkbox = (CheckBox) contation.findViewById(R.id.checkbox);
            contation.setTag(viewHould);
        }else {
            viewHould = (ViewHould) contation.getTag();
        }
        viewHould.imgName.setText(dates.get(position).srcDesc);
        String url = dates.get(position).url;
        ImageHelper.loadUrlImgFitCenter(mActivity,url,viewHould.icon);

        viewHould.checkbox.setChecked(dates.get(position).isSelect);
        // The checkbox only shows the state; taps are handled by the icon listener below.
        viewHould.checkbox.setClickable(false);
        viewHould.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With selectNum 3 and maxNum 3, tapping an unselected item only shows the limit
                // toast and changes nothing. Tapping a selected item always deselects it and
                // decrements the count.
                if(!dates.get(position).isSelect){
                    if(selectNum>=maxNum){
                        Toast.makeText(mActivity,"最多选择"+maxNum+"张图片",Toast.LENGTH_SHORT).show();
                    }else {
                        selectNum+=1;
                        dates.get(position).isSelect = true;
                    }
                }else {
                    selectNum-=1;
                    dates.get(position).isSelect = false;
                }
                setSelectNum();
                // Redraws so the checkboxes reflect the changed flag, including on the refused
                // path.
                notifyDataSetChanged();
            }
        });
        return contation;
    }
    public class ViewHould{
        public ImageView icon;
        public TextView imgName;
        public CheckBox checkbox;
    }
}
