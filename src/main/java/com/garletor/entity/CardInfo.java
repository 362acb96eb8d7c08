/*
 * Holds a bank card's details as public strings and can be passed through a Parcel. writeToParcel
 * and the private Parcel constructor handle the same eight fields in the same order.
 */
package com.garletor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

public class CardInfo extends BaseInfo implements Parcelable {
	/**
	 * 账号
	 */
	public String card_num;
	/**
	 * 持卡人
	 */
	public String owner;
	/**
	 * 开户行
	 */
	public String open_bank;
	/**
	 * 银行全名
	 */
	public String bank_name;
	/**
	 * 图片
	 */
	public String icon;
	/**
	 * 身份证号
	 */
	public String id_card;
	/**
	 * 卡类型
	 */
	public String card_type;
	/**
	 * 银行ID
	 */
	public String bank_id;	

	/**
	 * Android uses this creator to rebuild cards from a Parcel and to size arrays of them.
	 */
	public static final Parcelable.Creator<CardInfo> CREATOR = new Parcelable.Creator<CardInfo>() {
		@Override
		public CardInfo createFromParcel(Parcel in) {
			return new CardInfo(in);
		}

		@Override
		public CardInfo[] newArray(int size) {
			return new CardInfo[size];
		}
	};

	public CardInfo() {
		super();
	}

	@Override
	public String toString() {
		// Same reflective dump as the other entities: public fields, inherited ones included, each
		// as "name=value\n,", with the last comma removed.
		String str = "";
		Field[] fs = getClass().getFields();
		for (Field tf : getClass().getFields()) {
			try {
				str += tf.getName() + "=" + tf.get(this) + "\n" + ",";
			} catch (Exception e) {
			}
		}
		return getClass().getSimpleName() + "[" + (fs.length == 0 ? str : str.substring(0, str.length() - 1)) + "]";
	}

	/**
	 * The reads must match writeToParcel exactly in order. Swapping two lines would put, for
	 * example, the owner value into card_num without any error.
	 */
	private CardInfo(Parcel in) {
		card_num = in.readString();
		owner = in.readString();
		open_bank = in.readString();
		bank_name = in.readString();
		icon = in.readString();
		id_card = in.readString();
		card_type = in.readString();
		bank_id = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added to the class must be written here and read in the constructor at the
		// same position.
		dest.writeString(card_num);
		dest.writeString(owner);
		dest.writeString(open_bank);
		dest.writeString(bank_name);
		dest.writeString(icon);
		dest.writeString(id_card);
		dest.writeString(card_type);
		dest.writeString(bank_id);
	}
}
