/*
 * Adapts a list of bank entries to picker rows showing each bank's name and icon. A holder stored
 * as the row tag keeps both views, so recycled rows skip findViewById. The list is held by
 * reference, so the owner's changes appear after notifyDataSetChanged.
 */
package com.garletor.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.entity.BankArrInfo;

import java.util.List;

/**
 * Bank rows (icon and name) of the bank picker.
 */
public class BillBankAdapter extends BaseAdapter {
	private List<BankArrInfo.BankDto> banks;
	private Context context;

	public BillBankAdapter(List<BankArrInfo.BankDto> banks, Context context) {
		this.banks = banks;
		this.context = context;
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public BankArrInfo.BankDto getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_banklist, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_bank_img);
			holder.name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankArrInfo.BankDto bank = getItem(position);
		holder.name.setText(bank.bank_name);
		// The icon is loaded on every bind, so a recycled row shows the new bank's image and not
		// the previous one.
		GildeImageLoader.loadCodeImage(context, holder.icon, bank.icon);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
