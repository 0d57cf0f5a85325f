/*
 * Wraps an MPAndroidChart BarChart found by id in the activity and sets it up for one bar series.
 * Callers configure it with initBarChart, initX and initY, then pass values to setBarChartData.
 * That method sets the left axis ceiling and builds or refills the data set in getBarDataSet.
 * setBarData then replaces the chart's data and redraws. With isCs true the list is ignored, and
 * seven random bars are plotted under a fixed ceiling of 600.
 */
package cdkj.com.mystore.widget;

import android.app.Activity;
import android.graphics.Typeface;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.account.data.XIAxisValueFormatter;
import cdkj.com.mystore.ui.account.data.YIAxisValueFormatter;
import cdkj.com.mystore.utils.LogUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 类描述：柱状图
 */

public class TheBarChart {
    private BarChart mTheBarChart;
    public Activity mActivity;

    public TheBarChart(Activity mActivity, int id) {
        // The cast fails unless the id names a BarChart in the activity's current layout.
        this.mTheBarChart = (BarChart) mActivity.findViewById(id);
        this.mActivity = mActivity;
    }

    public void initBarChart() {
        mTheBarChart.setHighlightFullBarEnabled(false);
        // Passing null clears any highlighted bar.
        mTheBarChart.highlightValues(null);
        mTheBarChart.setTouchEnabled(true);
        //是否显示柱的阴影
        mTheBarChart.setDrawBarShadow(false);
        mTheBarChart.setDrawValueAboveBar(true);

        //控制绘制的数值的个数，不注释掉的话每个柱都绘制，注释掉的话只有当绘制的柱个数小于控制的绘制个数时才会绘制数值
        mTheBarChart.setMaxVisibleValueCount(600);
        //控制是否绘制网格背景
        mTheBarChart.setDrawGridBackground(false);
        // Only the left axis is shown; initY styles it and setBarChartData sets its maximum.
        mTheBarChart.getAxisRight().setEnabled(false);
        //配置图例
        mTheBarChart.getLegend().setEnabled(false);
        //动画
        mTheBarChart.animateY(2000);

        //拖拽和缩放
        mTheBarChart.setDragEnabled(true);//是否允许拖拽
        mTheBarChart.setScaleEnabled(false);//是否允许缩放
        mTheBarChart.setScaleXEnabled(false);//是否允许X轴上的缩放
        mTheBarChart.setScaleYEnabled(false);//是否允许Y轴上的缩放
        mTheBarChart.setPinchZoom(false);
        mTheBarChart.setDoubleTapToZoomEnabled(false);
        mTheBarChart.getDescription().setEnabled(false);//关闭图表的描述

        mTheBarChart.setNoDataTextColor(mActivity.getResources().getColor(R.color.orange));
        // Shown whenever the chart has no data, such as after clear().
        mTheBarChart.setNoDataText("本周暂无数据");
    }

    /**
     * 描述：x轴的布局
     */
    public void initX(XIAxisValueFormatter formatterX) {
        XAxis xAxis = mTheBarChart.getXAxis();
        //设置X轴的位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置X轴上的标签字体
        xAxis.setTypeface(Typeface.SERIF);
        //是否绘制网格线（竖线）
        xAxis.setDrawGridLines(false);
        //设置能够显示的最小刻度(不设置也可以，但是当缩放图表时标签会刷新和改变刻度个数)
        xAxis.setGranularity(1f);
        //设置X轴上标签的个数
        xAxis.setLabelCount(7);

        xAxis.setAxisLineWidth(2);
        //是否避免首尾标签被裁剪
        xAxis.setAvoidFirstLastClipping(false);
        //设置标签的倾斜角度
        xAxis.setLabelRotationAngle(0f);
        //自定义格式
        xAxis.setValueFormatter(formatterX);
        xAxis.setGranularity(1f);
        //是否显示居中的标签
        xAxis.setCenterAxisLabels(false);

    }

    /**
     * 描述：y轴的布局
     * * 技巧类  自定义一个yAxis的 formatter
     */

    public void initY(YIAxisValueFormatter formatY) {
        YAxis leftAxis = mTheBarChart.getAxisLeft();
        //设置Y轴标签个数
        leftAxis.setLabelCount(4, true);
        //标签的位置
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //顶部空隙，防止溢出屏幕
        leftAxis.setSpaceTop(10f);
        // The bottom is fixed at zero; the top is set on each data load in setBarChartData.
        leftAxis.setAxisMinimum(0f);
        //设置是否绘制Y轴上的标签
        leftAxis.setDrawLabels(true);
        //设置是否绘制网格线
        leftAxis.setDrawGridLines(false);
        //设置是否绘制Y轴的0基线
        leftAxis.setDrawZeroLine(false);
        //设置Y轴坐标的宽度
        leftAxis.setAxisLineWidth(2f);
        leftAxis.setValueFormatter(formatY);
    }

    /**
     * 描述：添加数据源
     */

    public void setBarChartData(boolean isCs, ArrayList<Double> datas) {
        long range = 0;
        int count = 0;
        if (isCs) {
            range = 600;
            count = 7;
        } else {
            Double f = 0.0;
            // Keeps the largest value; a null element would fail on unboxing.
            for (Double data : datas) {
                if (f <= data) f = data;
            }
            // Rounds the largest value to the nearest ten and adds ten. A maximum of 47 gives
            // round(4.7)=5, so 60, and 43 gives round(4.3)=4, so 50. An empty list leaves f at 0
            // and gives 10 with no bars.
            range = (Math.round(f / 10) + 1) * 10;  //整理坐标的最大值
            count = datas.size();
        }
        // Set before the data is attached, so the ceiling holds when the chart redraws.
        mTheBarChart.getAxisLeft().setAxisMaximum(range);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();

        BarDataSet barDataSet = getBarDataSet(count, range, isCs, datas);
        dataSets.add(barDataSet);
        setBarData(dataSets);
    }

    private BarDataSet getBarDataSet(int count, float range, boolean isCs, ArrayList<Double> datas) {
        float start = 1f;
        ArrayList<BarEntry> yVals = new ArrayList<>();
        if (isCs) {
            // Test branch: x runs from 1 to count, and heights are random from 0 up to but not
            // including range minus one.
            for (int i = (int) start; i < count + start; i++) {
                float val = (float) (Math.random() * (range - 1));
                yVals.add(new BarEntry(i, val));
            }
        } else {
            // Each list index i is plotted at x i+1, matching the test branch's start at 1.
            for (int i = 0; i < count; i++) {
                float val = Float.parseFloat(datas.get(i).toString());
                LogUtils.i("myaccountCar", "数据转换" + datas.get(i) + "--" + val);
                yVals.add(new BarEntry((float) (i + 1),val));
            }
        }
        BarDataSet set;
        // If the chart already holds data, its first set is refilled in place and keeps its colour
        // and value formatter. Only a new set is configured below.
        if (mTheBarChart.getData() != null && mTheBarChart.getData().getDataSetCount() > 0) {
            set = (BarDataSet) mTheBarChart.getData().getDataSetByIndex(0);
            set.setValues(yVals);
        } else {
            set = new BarDataSet(yVals, "");
            // This overload treats the ints as colour resource ids and resolves them through the
            // activity.
            set.setColors(new int[]{R.color.theme}, mActivity);
            //设置Y轴的值的格式
            set.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler
                        viewPortHandler) {
                    LogUtils.i("myaccountGetFormattedValue", "value=" + value + ";entry=" + entry.toString() + ";dataSetIndex=" + dataSetIndex);
                    // Each value label shows two decimals, so 3.5 prints as 3.50.
                    DecimalFormat mFormat = new DecimalFormat("0.00");
                    return mFormat.format(value);
                }
            });
        }
        return set;
    }

    private void setBarData(ArrayList<IBarDataSet> dataSets) {
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.4f);
        // Removes the old data before the new BarData is attached.
        mTheBarChart.clear();
        mTheBarChart.setData(data);
        //设置X轴显示的Entry的数量
        mTheBarChart.setVisibleXRangeMaximum(7);
        mTheBarChart.invalidate();
    }

    public void clear() {
        // After this the chart shows the no-data text set in initBarChart.
        mTheBarChart.clear();
    }
}
