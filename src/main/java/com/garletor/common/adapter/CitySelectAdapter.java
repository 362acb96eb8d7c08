/*
 * Lists CityInfo regions for a selection screen. Every item uses one row layout holding an
 * optional section header, the region name, a selected marker and an arrow for further levels. The
 * header appears only when the adapter was built with type 3 and the item's showType is "1". Its
 * text comes from WORK_TITLE_ARRAY, indexed by region_type. A flag of "1" shows the selected
 * marker, and a hasMore of "1" shows the arrow.
 */
package com.garletor.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.entity.BaseInfo;
import com.garletor.entity.CityInfo;

import java.util.List;

/**
 * 城市选择的适配器
 */
@SuppressWarnings("deprecation")
public class CitySelectAdapter extends BaseAdapter {
    private List<CityInfo> list;
    private LayoutInflater inflater;
    private int type;
    /**
     * When a header is shown, region_type must parse to 0, 1 or 2. For example, "1" picks the
     * second entry. Other values throw NumberFormatException or ArrayIndexOutOfBoundsException.
     */
    private final String[] WORK_TITLE_ARRAY = {"护士", "医生", "未知"};

    public CitySelectAdapter(Context context, List<CityInfo> list, int type) {
        this.list = list;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * The return type is BaseInfo, which CityInfo must extend or implement for this to compile.
     */
    @Override
    public BaseInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        View typeView;
        TextView typeTv, nameTv, selectedTv;
        ImageView hasMoreImg;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CityInfo cDto = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.activity_usercenter_update_info_item, null);
            holder = new ViewHolder();
            holder.typeView = convertView.findViewById(R.id.city_layout1);
            holder.typeTv = (TextView) convertView
                    .findViewById(R.id.city_layout1_tv);
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.city_layout2_tv1);
            holder.selectedTv = (TextView) convertView
                    .findViewById(R.id.city_layout2_tv2);
            holder.hasMoreImg = (ImageView) convertView
                    .findViewById(R.id.city_layout2_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility because rows are recycled. A view that showed a header for
        // one item must hide it for the next.
        if (type == 3 && "1".equals(cDto.showType)) {
            holder.typeTv.setText(WORK_TITLE_ARRAY[Integer
                    .parseInt(cDto.region_type)]);

            holder.typeView.setVisibility(View.VISIBLE);
        } else {
            holder.typeView.setVisibility(View.GONE);
        }
        holder.nameTv.setText(cDto.region_name);
        if ("1".equals(cDto.flag)) {
            holder.selectedTv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space reserved in the layout, whereas GONE on the arrow
            // below releases it.
            holder.selectedTv.setVisibility(View.INVISIBLE);
        }
        if ("1".equals(cDto.hasMore)) {
            holder.hasMoreImg.setVisibility(View.VISIBLE);
        } else {
            holder.hasMoreImg.setVisibility(View.GONE);
        }
        return convertView;
    }


}
