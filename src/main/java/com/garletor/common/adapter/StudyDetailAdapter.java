/*
 * Shows the comments (ArrReview) of one study article inside StudyDetailActivity, and shows a
 * single placeholder row when there are none. dataIsNull and emptyViewType choose between the
 * placeholder states (empty, network error, loading) and the comment rows, and the
 * notifyDataSetChanged override works dataIsNull out again from the list on every call. Tapping a
 * comment stores its position in dynamic_posi_delete and opens one shared bottom popup. The
 * popup's first button reads reply or delete depending on whether the current user wrote the
 * comment. It then either starts the reply screen or asks for confirmation and sends a delete
 * request, after which the row is removed.
 */
package com.garletor.common.adapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.DynamicMainItemCommentaryActivity;
import com.garletor.activity.DynamicMainUserInfoActivity;
import com.garletor.activity.StudyDetailActivity;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.StringUtil;
import com.garletor.common.view.CommonDialog;
import com.garletor.entity.BaseInfo;
import com.garletor.entity.DynamicReviewInfo;
import com.garletor.entity.StudyCommentsInfo.ArrReview;
import com.garletor.entity.UserInfo;
import com.garletor.service.task.BaseHttpAsyncTask;
import com.garletor.service.task.GetBaseInfoTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StudyDetailAdapter extends BaseAdapter {

	private StudyDetailActivity act;
	private ArrayList<DynamicReviewInfo> list;
	private List<ArrReview> lists;
	
	private PopupWindow pop;
	public static final int EMPTY_VIEW_TYPE_EMPTY = 0;//正常数据为空
	public static final int EMPTY_VIEW_TYPE_ERROR = 1;//网络错误
	public static final int EMPTY_VIEW_TYPE_LOADING = 2;//正在加载
	public static final int EMPTY_VIEW_TYPE_BLANK = -1;//有数据

	private int emptyViewType = EMPTY_VIEW_TYPE_BLANK;
	private LinearLayout ll_popup;
	/**
	 * This is the position of the comment tapped last. The popup button, the delete request
	 * parameters and deleteSuccess all read it, so it must still point at the same item when the
	 * request finishes.
	 */
	private int dynamic_posi_delete;
	private UserInfo user;
	private String id;
	private boolean dataIsNull;
	private Button bt1;

	/**
	 * A null list is replaced by an empty ArrayList so that later list calls have an object. Both
	 * a null list and an empty list start in placeholder mode.
	 */
	public StudyDetailAdapter(final StudyDetailActivity act, final String id, List<ArrReview> list) {
		this.id = id;
		this.lists = list;
		if (lists == null) {
			lists = new ArrayList<ArrReview>();
			dataIsNull = true;
		} else if (lists.size() == 0) {
			dataIsNull = true;
		} else {
			dataIsNull = false;
		}
		this.user = act.getCurrentUser();
		this.act = act;
		this.user = act.getCurrentUser();

		// The popup is built once and reused for every comment. A width of -1 is MATCH_PARENT and
		// a height of -2 is WRAP_CONTENT.
		pop = new PopupWindow(act);

		View view = act.getLayoutInflater().inflate(R.layout.delete_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(-1);

		pop.setHeight(-2);

		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.setFocusable(true);

		pop.setOutsideTouchable(true);

		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		bt1 = (Button) view.findViewById(R.id.delete);
		Button bt2 = (Button) view.findViewById(R.id.close);

		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				pop.dismiss();

				ll_popup.clearAnimation();
				
				// The comment is found again by its stored position. The uid comparison is the
				// same test that set the button label in getView: another user's comment starts
				// DynamicMainItemCommentaryActivity for result with code 877, and the user's own
				// comment goes to delete().
				ArrReview dto = StudyDetailAdapter.this.lists.get(dynamic_posi_delete);

				if (!user.uid.equals(dto.userId)) {
					Intent it = new Intent(act, DynamicMainItemCommentaryActivity.class);
					it.putExtra("editType", "study");
					it.putExtra("id", id);
					it.putExtra("review_id", dto.userId);
					it.putExtra("name", dto.userNickname);
					act.startActivityForResult(it, 877);
				} else {
					delete();	
				}
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	@Override
	public int getCount() {
		// Placeholder mode always reports exactly one row, whatever the list holds.
		if (dataIsNull)
			return 1;
		else
			return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// This is called only from the comment branch of getView, where position is inside lists.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView photo;
		public TextView username;
		public TextView time;
		public TextView message;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		if (dataIsNull) {

			// The placeholder row is inflated fresh each time and never recycled.
			convertView = View.inflate(parent.getContext(), R.layout.view_emptylist_error, null);

			final TextView tvError = (TextView) convertView.findViewById(R.id.tv_error);
			
			final LinearLayout loading = (LinearLayout) convertView.findViewById(R.id.rl_loading);
			
			// In the error state, a tap asks the activity to fetch again and swaps the message for
			// the loading view. In the empty state, a tap opens the comment page. In the loading
			// state, only the loading view shows. Any other type leaves the text invisible.
			if (emptyViewType == EMPTY_VIEW_TYPE_ERROR) {
				tvError.setVisibility(View.VISIBLE);
				tvError.setText(R.string.http_no_net_tip);
				tvError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						act.getCommentListsFromNet();
						tvError.setVisibility(View.GONE);
						loading.setVisibility(View.VISIBLE);
					}
				});
			} else if (emptyViewType == EMPTY_VIEW_TYPE_EMPTY) {
				tvError.setText("暂无评论，点击抢占沙发");
				tvError.setVisibility(View.VISIBLE);
				tvError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						act.toCommentPage();
					}
				});
			} else if(emptyViewType == EMPTY_VIEW_TYPE_LOADING){
				tvError.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
			}
			else {
				tvError.setVisibility(View.INVISIBLE);
			}

		} else {
			ViewHolder holder;
			// Placeholder rows never get a ViewHolder tag, so any recycled view that is not a
			// LinearLayout is replaced by a freshly inflated comment row.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_study_message_speak_item, null);
				holder = new ViewHolder();
				holder.photo = (ImageView) convertView.findViewById(R.id.photo);
				holder.username = (TextView) convertView.findViewById(R.id.username);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.message = (TextView) convertView.findViewById(R.id.message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ArrReview dto = (ArrReview) getItem(position);

			GildeImageLoader.loadUserImage(act, holder.photo, dto.userIcon);
			holder.username.setText(dto.userNickname);
			// dto.created must be a numeric string, or Long.parseLong throws.
			holder.time.setText(DateUtil.getTime(Long.parseLong(dto.created)));
			holder.message.setText(StringUtil.toDBC(dto.content));

			holder.photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(parent.getContext(), DynamicMainUserInfoActivity.class);
					it.putExtra("id", dto.userId);
					parent.getContext().startActivity(it);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is stored before the popup is shown, so the button handler and
					// delete() act on this comment.
					dynamic_posi_delete = position;
					if (!user.uid.equals(dto.userId)) {
						bt1.setText("回复");
					} else
						bt1.setText("删除");
					ll_popup.startAnimation(AnimationUtils.loadAnimation(act, R.anim.activity_translate_in));
					// The popup is anchored to the activity's content view, at the bottom and
					// centred horizontally.
					pop.showAtLocation((View) act.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		}
		return convertView;
	}

	/**
	 * The item is removed at the stored position. The override then works dataIsNull out again, so
	 * removing the last comment switches to the empty placeholder before the activity is told.
	 */
	public void deleteSuccess() {
		lists.remove(dynamic_posi_delete);
		notifyDataSetChanged();
		act.onDeleteSuccess();
	}

	/**
	 * The confirm button's tag holds its CommonDialog. A progress dialog stays up during the
	 * "?s=Art/review_del" request and is closed on both success and error. The request's id is the
	 * server id of the comment at dynamic_posi_delete.
	 */
	private void delete() {
		AppUtils.showNoTitleDialog(act, "您确定要删除这条评论吗?", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonDialog dialog = (CommonDialog) v.getTag();
				dialog.dismiss();
				act.showDialog();

				new GetBaseInfoTask(new BaseHttpAsyncTask.HttpCallBack<BaseInfo>() {

					@Override
					public void onSuccess(BaseInfo dto) {
						act.closeDialog();
						deleteSuccess();
					}

					@Override
					public void onError(String errorCode, String errorMsg) {
						act.closeDialog();
						act.showToast("删除失败");
					}

					@Override
					public String getProtocol() {
						return "?s=Art/review_del";
					}

					@Override
					public LinkedHashMap<String, String> getParams(LinkedHashMap<String, String> params) {
						params.put("id", String.valueOf(lists.get(dynamic_posi_delete).id));
						return params;
					}
				}).execute();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonDialog dialog = (CommonDialog) v.getTag();
				dialog.dismiss();
			}
		});
	}

	/**
	 * dataIsNull is forced to true, but the override call right after sets it again from the list,
	 * and sets emptyViewType to EMPTY if the list is empty. The requested type is stored after
	 * that, and super is called so it is not overwritten. Example: with an empty list,
	 * setEmptyViewType(EMPTY_VIEW_TYPE_ERROR) shows the error row. With a non-empty list, the
	 * comments stay on screen.
	 */
	public void setEmptyViewType(int emptyViewType) {
		this.dataIsNull = true;
		notifyDataSetChanged();
		this.emptyViewType = emptyViewType;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		if (lists != null && lists.size() > 0) {
			this.dataIsNull = false;
		} else {
			emptyViewType = EMPTY_VIEW_TYPE_EMPTY;
			this.dataIsNull = true;
		}
		super.notifyDataSetChanged();
	}

	/**
	 * A null list is accepted here: dataIsNull becomes true and getCount returns 1 without
	 * touching the list.
	 */
	public void setData(List<ArrReview> mArrReview) {
		lists = mArrReview;
		notifyDataSetChanged();
	}

}
