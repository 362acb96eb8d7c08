/*
 * Shows one level of a pick list chosen by the "type" extra (regions, hospitals, departments or
 * titles) and returns the user's choice as "id" and "content" extras. initViews reads type and id,
 * sets the header and wires the list; initData then requests the matching data through getData,
 * and refresh fills the list from the answer. Tapping an item either returns its id and name with
 * setResult and finishes, or opens another instance of this activity one level deeper with
 * startActivityForResult. onActivityResult passes a child's choice back up, so the selection
 * travels through every open level to the first caller.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.adapter.CitySelectAdapter;
import com.garletor.common.util.LogUtil;
import com.garletor.common.view.LoadingLayout;
import com.garletor.entity.CityInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UserForUpdateTitleActivity extends BaseActivity {

    private int type;// 类型 0地区 1医院 2科室 3头衔
    /**
     * Parent key for the query: sent as "fid" for regions, "area_id" for hospitals and "fid" for
     * departments; titles ignore it.
     */
    private String id;

    private static final int UPDATE_HOSPITAL = 0;
    private static final int UPDATE_DEPARTMENT = 1;
    private static final int UPDATE_TITLE = 2;

    private LoadingLayout loadingLayout;

    /**
     * The same list object is handed to the adapter, so refrushData must change its contents in
     * place rather than replace it.
     */
    private List<CityInfo> cList;
    private CitySelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_update_title);
        initViews();
        initData();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void initViews() {
        Intent it = getIntent();
        // Defaults to -1 when the extra is missing, which matches no branch below: no header text
        // is set and initData loads nothing.
        type = it.getIntExtra("type", -1);
        id = it.getStringExtra("id");

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The loading view stays up until refresh switches it to content, empty or error.
        loadingLayout.showLoading();
        loadingLayout.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with the same type and id that were read from the intent.
                initData();
            }
        });


        if (type == 0) {
            ((TextView) findViewById(R.id.head_layout_tv)).setText("地区");
        } else if (1 == type) {
            ((TextView) findViewById(R.id.head_layout_tv)).setText("医院");
            // Only the hospital list gets a right header button, which opens the add-hospital
            // screen with type 7.
            findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.head_layout_right_tv)).setText(R.string.title_add_hospital_name);
            findViewById(R.id.head_layout_right_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.head_layout_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, UserForUpdateInfoActivity.class);
                    it.putExtra("type", 7);
                    // Request code 0 means a RESULT_OK answer with non-empty "content" from that
                    // screen is passed straight back to this screen's caller.
                    startActivityForResult(it, 0);
                }
            });
        } else if (2 == type) {
            ((TextView) findViewById(R.id.head_layout_tv)).setText("科室");
        } else if (3 == type) {
            ((TextView) findViewById(R.id.head_layout_tv)).setText("头衔");
        }

        ListView listView = (ListView) findViewById(R.id.listView);
        cList = new ArrayList<>();
        // The adapter also gets the type, so it can lay out rows differently for each kind of
        // list.
        adapter = new CitySelectAdapter(mContext, cList, type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A region with hasMore "1" opens a deeper region level; a leaf region opens the
                // hospital list for that region. Both use request code 0, so a pick further down
                // closes every level on the way back. Example: a province opens a city, the city
                // has no sub-regions and opens hospitals, the user picks a hospital; the hospital
                // screen returns it, the city screen forwards it and finishes, and then the
                // province screen does the same.
                if (UserForUpdateTitleActivity.this.type == 0) {
                    if ("1".equals(cList.get(pos).hasMore)) {
                        Intent it = new Intent(mContext, UserForUpdateTitleActivity.class);
                        it.putExtra("type", 0);
                        it.putExtra("resouce", 0);
                        it.putExtra("id", cList.get(pos).region_id);
                        startActivityForResult(it, 0);
                    } else {
                        Intent it = new Intent(mContext, UserForUpdateTitleActivity.class);
                        it.putExtra("type", 1);
                        it.putExtra("resouce", 0);
                        it.putExtra("id", cList.get(pos).region_id);
                        startActivityForResult(it, 0);
                    }

                } else if (1 == UserForUpdateTitleActivity.this.type) {
                    // Hospitals are the last level, so the pick is returned at once.
                    Intent it = new Intent();
                    it.putExtra("id", cList.get(pos).region_id);
                    it.putExtra("content", cList.get(pos).region_name);
                    setResult(RESULT_OK, it);
                    finish();
                } else if (2 == UserForUpdateTitleActivity.this.type) {
                    // A department with sub-departments opens another department level with
                    // request code 1; a leaf department is returned directly.
                    if ("1".equals(cList.get(pos).hasMore)) {
                        Intent it = new Intent(mContext, UserForUpdateTitleActivity.class);
                        it.putExtra("type", 2);
                        it.putExtra("resouce", 0);
                        it.putExtra("id", cList.get(pos).region_id);
                        startActivityForResult(it, 1);
                    } else {
                        Intent it = new Intent();
                        it.putExtra("id", cList.get(pos).region_id);
                        it.putExtra("content", cList.get(pos).region_name);
                        setResult(RESULT_OK, it);
                        finish();
                    }
                } else if (3 == UserForUpdateTitleActivity.this.type) {
                    // Titles have one level only, so the pick is returned at once.
                    Intent it = new Intent();
                    it.putExtra("id", cList.get(pos).region_id);
                    it.putExtra("content", cList.get(pos).region_name);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
    }

    /**
     * Called from onCreate and from the error view's retry. The operation codes 9 to 12 passed to
     * getData are the same codes that refresh switches on.
     */
    private void initData() {
        if (type == 0) {
            getHospitalArea(id);
        } else if (1 == type) {
            getHospitalList(id);
        } else if (2 == type) {
            getOfficeList(id);
        } else if (3 == type) {
            getWorkTitle();
        }
    }

    // 获取下级地区
    private void getHospitalArea(String fid) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("fid", fid);
        getData(map, 9, 0);
    }

    private void getHospitalList(String area_id) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("area_id", area_id);
        getData(map, 10, 0);
    }

    private void getOfficeList(String hospital_id) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // With no hospital id the query is sent without "fid".
        if (!TextUtils.isEmpty(hospital_id)) {
            map.put("fid", hospital_id);
        }
        getData(map, 11, 0);
    }

    private void getWorkTitle() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        getData(map, 12, 0);
    }

    /**
     * param[0] is the operation code and param[1] is the parsed list, or null, which is shown as a
     * network failure. The status is read from the first element only, and that element is also
     * shown as a row.
     */
    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        try {
            int operType = (Integer) param[0];
            Object obj = param[1];
            closeDialog();
            switch (operType) {
                case 9:
                    if (obj != null) {
                        List<CityInfo> li = (ArrayList<CityInfo>) obj;
                        if ("1".equals(li.get(0).getStatus())) {
                            refrushData(li);
                            loadingLayout.showContent();
                        } else {
                            // When the server reports a failure, its message is shown in the empty
                            // view, and the button closes the screen instead of retrying.
                            loadingLayout.setEmptyTvContent(li.get(0).getErrmsg());
                            loadingLayout.setEmptyBtnContent("返回");
                            loadingLayout.setOnEmptyClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            loadingLayout.showEmpty();
                        }
                    } else {
                        loadingLayout.showError();
                        showToast(getString(R.string.http_no_net_tip));
                    }
                    break;
                case 10:
                    if (obj != null) {
                        List<CityInfo> li = (ArrayList<CityInfo>) obj;
                        if ("1".equals(li.get(0).getStatus())) {
                            refrushData(li);
                            loadingLayout.showContent();
                        } else {
                            loadingLayout.setEmptyTvContent(li.get(0).getErrmsg());
                            loadingLayout.setEmptyBtnContent("返回");
                            loadingLayout.setOnEmptyClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            loadingLayout.showEmpty();
                        }
                    } else {
                        loadingLayout.showError();
                        showToast(getString(R.string.http_no_net_tip));
                    }
                    break;
                case 11:
                    if (obj != null) {
                        List<CityInfo> li = (ArrayList<CityInfo>) obj;
                        // For status 4001 the empty view is shown with no message. Any other
                        // status shows the retryable error view and the server message as a toast.
                        if (li.size() > 0 && "1".equals(li.get(0).getStatus())) {
                            refrushData(li);
                            loadingLayout.showContent();
                        } else if (li.size() > 0 && "4001".equals(li.get(0).getStatus())) {
                            loadingLayout.showEmpty();
                        } else {
                            loadingLayout.showError();
                            showToast(li.get(0).getErrmsg());
                        }
                    } else {
                        loadingLayout.showError();
                        showToast(getString(R.string.http_no_net_tip));
                    }
                    break;
                case 12:
                    if (obj != null) {
                        List<CityInfo> li = (ArrayList<CityInfo>) obj;
                        if (li.size() > 0 && "1".equals(li.get(0).getStatus())) {
                            // 每组第一项显示分组标题
                            String type = "-1";
                            for (int i = 0; i < li.size(); i++) {
                                if (!type.equals(li.get(i).region_type)) {
                                    li.get(i).showType = "1";
                                    type = li.get(i).region_type;
                                } else {
                                    li.get(i).showType = "0";
                                }
                            }
                            refrushData(li);
                            loadingLayout.showContent();
                        } else if (li.size() > 0 && "4001".equals(li.get(0).getStatus())) {
                            loadingLayout.showEmpty();
                        } else {
                            loadingLayout.showError();
                            showToast(li.get(0).getErrmsg());
                        }
                    } else {
                        loadingLayout.showError();
                        showToast(getString(R.string.http_no_net_tip));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingLayout.showError();
        }
    }

    /**
     * Swaps in the new rows without replacing the list object the adapter holds, then redraws and
     * shows the content view.
     */
    private void refrushData(List<CityInfo> li) {
        cList.clear();
        cList.addAll(li);
        adapter.notifyDataSetChanged();
        loadingLayout.showContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child leaves this level open, so the user can choose again here.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 0://地区接口
                    // Only a non-empty "content" counts as a choice. The child's id and content
                    // are passed up unchanged and this level finishes, so the choice keeps moving
                    // up the chain.
                    if (null != data && !TextUtils.isEmpty(data.getStringExtra("content"))) {
                        LogUtil.e("data -->" + data.getStringExtra("id"));
                        Intent it = new Intent();
                        it.putExtra("id", data.getStringExtra("id"));
                        it.putExtra("content", data.getStringExtra("content"));
                        setResult(RESULT_OK, it);
                        finish();
                    }
                    break;
                case 1:
                    // Request code 1 comes from a deeper department level and is forwarded the
                    // same way.
                    if (null != data && !TextUtils.isEmpty(data.getStringExtra("content"))) {
                        Intent it = new Intent();
                        it.putExtra("id", data.getStringExtra("id"));
                        it.putExtra("content", data.getStringExtra("content"));
                        setResult(RESULT_OK, it);
                        finish();
                    }
                    break;
                case 2:
                    if (null != data && !TextUtils.isEmpty(data.getStringExtra("content"))) {
                        Intent it = new Intent();
                        it.putExtra("id", data.getStringExtra("id"));
                        it.putExtra("content", data.getStringExtra("content"));
                        setResult(RESULT_OK, it);
                        finish();
                    }
                    break;
            }
        }
    }

}
