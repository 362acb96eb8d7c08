/*
 * Renders a bill statement as one list with two row layouts. Entries with is_node set become month
 * header rows showing the month and its income. All other entries become transaction rows showing
 * the title, price, type label and formatted time. getItemViewType and getViewTypeCount declare
 * the two kinds, so a view that ListView passes back for reuse comes from a row of the same kind,
 * and its Holder has the fields that kind needs. setData swaps in a new list and refreshes, and a
 * null list yields zero rows.
 */
package com.garletor.common.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.DateUtil;
import com.garletor.entity.BillDetailInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillDetailAdapter extends BaseAdapter implements ListAdapter {

    List<BillDetailInfo> mDetails;

    public BillDetailAdapter() {
    }

    public BillDetailAdapter(List<BillDetailInfo> details) {
        this();
        mDetails = details;
    }

    public void setData(List<BillDetailInfo> details) {
        mDetails = details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDetails != null ? mDetails.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These values must stay within 0 to getViewTypeCount()-1 because ListView uses them to index
     * its recycled views.
     */
    private static int TYPE_TITLE = 0, TYPE_CONTENT = 1;

    @Override
    public int getItemViewType(int position) {
        return mDetails.get(position).is_node ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    static class Holder {
        //title
        public TextView monthIncome;
        public TextView monthDate;
        //content
        public TextView title;
        public TextView money;
        public TextView time;
        public TextView type;
        public ColorStateList typeColor;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // Only the fields for the row's kind are filled. A header Holder leaves the content fields
        // null, and a content Holder leaves the header fields null.
        if (view == null) {
            holder = new Holder();
            if (getItemViewType(position) == TYPE_TITLE) {
                view = (RelativeLayout) View.inflate(viewGroup.getContext(), R.layout.view_billdetail_title, null);
                holder.monthDate = (TextView) view.findViewById(R.id.tv_date);
                holder.monthIncome = (TextView) view.findViewById(R.id.tv_month_income);
            } else {
                view = (RelativeLayout) View.inflate(viewGroup.getContext(), R.layout.view_billdetail_content, null);
                holder.title = (TextView) view.findViewById(R.id.tv_title);
                holder.money = (TextView) view.findViewById(R.id.tv_money);
                holder.type = (TextView) view.findViewById(R.id.tv_type);
                // Saves the label's original color list so that a recycled row switching back to
                // type "0" can undo the orange set for type "1".
                holder.typeColor = holder.type.getTextColors();
                holder.time = (TextView) view.findViewById(R.id.tv_date);
            }
            view.setTag(holder);
        }
        holder = (Holder) view.getTag();
        if (getItemViewType(position) == TYPE_TITLE) {
            holder.monthDate.setText(parseDate(mDetails.get(position).month));
            // String.concat needs a non-null argument. A null money or price throws
            // NullPointerException.
            holder.monthIncome.setText("收入： ￥".concat(mDetails.get(position).money));
        } else {
            holder.title.setText(mDetails.get(position).title);
            holder.money.setText("￥".concat(mDetails.get(position).price));
            if ("0".equals(mDetails.get(position).type)) {
                holder.type.setText("收入");
                holder.type.setTextColor(holder.typeColor);
            } else if ("1".equals(mDetails.get(position).type)) {
                holder.type.setText("已转入退款");
                holder.type.setTextColor(Color.parseColor("#FFBA6E"));
            }
            String time = DateUtil.TimeStamp3Date5(mDetails.get(position).income_time);
            holder.time.setText(time);
        }
        return view;
    }

    /**
     * Takes the first run of six digits as year and month. For example, "201703" or "20170315"
     * both give "2017年03月". Input without six consecutive digits, such as "2017-03", makes find()
     * fail, and group() then throws IllegalStateException.
     */
    public String parseDate(String date) {
        Pattern p = Pattern.compile("(\\d{4})(\\d{2})");
        Matcher m = p.matcher(date);
        m.find();
        String s1 = m.group(1);
        String s2 = m.group(2);
        return s1.concat("年").concat(s2).concat("月");
    }

}
