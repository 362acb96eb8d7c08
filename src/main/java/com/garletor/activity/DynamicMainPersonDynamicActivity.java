/*
 * Shows one user's posts in a list that loads more on pull-up and reloads on pull-down. The user
 * comes from the "uid" extra, and http() requests the current page (id 49). refresh adds each
 * non-empty page and advances the page. An empty page after data turns off pull-up. refresh also
 * passes like (50) and delete (61) replies to the adapter. onActivityResult copies counts returned
 * by detail screens (codes 3 and 4) into the item at "posi".
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.umeng.socialize.UMShareAPI;
import com.garletor.R;
import com.garletor.common.adapter.DynamicPersonSpeakAdapter;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.DynamicInfo;
import com.garletor.entity.StatusInfo;
import com.garletor.entity.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DynamicMainPersonDynamicActivity extends BaseActivity implements OnClickListener {
    private PullToRefreshListView lv;
    /**
     * Next page to request. It starts at 1, goes up after each non-empty page, and is reset to 1
     * by pull-down.
     */
    int page = 1;
    private ArrayList<DynamicInfo> speaks = new ArrayList<DynamicInfo>();
    private DynamicPersonSpeakAdapter adapter;
    private LoadingLayout loadingLayout;
    private String uid = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_person_dynamic);
        uid = getIntent().getStringExtra("uid");
        initView();
        http();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    void initView() {

        findViewById(R.id.head_layout_back).setOnClickListener(this);
        lv = (PullToRefreshListView) findViewById(R.id.listView);
        // Both pull directions start enabled.
        lv.setMode(Mode.BOTH);
        lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restores both directions, because running out of data left only
                // pull-from-start. Old items stay until the first page arrives.
                lv.setMode(Mode.BOTH);
                page = 1;
                http();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With nothing loaded yet, pull-up starts again from page 1.
                if (speaks.size() == 0) {
                    page = 1;
                }
                http();
            }
        });
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setEmptyTvContent("好友暂时没有动态哦");
        loadingLayout.showLoading();
        loadingLayout.setOnErrorClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingLayout.showLoading();
                http();
            }
        });
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        closeDialog();
        if (param[0].equals(49)) {
            ArrayList<DynamicInfo> list = (ArrayList<DynamicInfo>) param[1];
            // A null list means the request failed. The error view is shown and the empty text is
            // cleared.
            if (list == null) {
                loadingLayout.showError();
                loadingLayout.setEmptyTvContent("");
                lv.onRefreshComplete();
                return;
            } else {
                // Page 1 came back empty while old items were shown, so the list is cleared.
                if (page == 1 && list.size() == 0 && speaks.size() != 0) {
                    speaks.clear();
                    adapter.notifyDataSetInvalidated();
                }
                if (list.size() == 0 && speaks.size() == 0) {
                    loadingLayout.showEmpty();
                }
                // End of data. For example, page 3 returns 0 items with 20 already shown: a toast
                // appears, pull-up is turned off, and page stays 3.
                if (speaks.size() != 0 && list.size() == 0) {
                    loadingLayout.showContent();
                    showToast("没有数据了");
                    lv.onRefreshComplete();
                    lv.setMode(Mode.PULL_FROM_START);
                }

                if (list != null && list.size() != 0) {
                    // A non-empty page 1 replaces the list instead of being appended to it.
                    if (page == 1 && speaks.size() != 0) {
                        speaks.clear();
                    }
                    loadingLayout.showContent();
                    for (DynamicInfo dto : list) {
                        dto.setMaxLines(5);
                        dto.setShowAll(true);
                    }
                    speaks.addAll(list);
                    page++;
                    // The adapter is built on the first non-empty page. It is marked as the
                    // viewer's own when uid equals the logged-in user's uid.
                    if (adapter == null) {
                        adapter = new DynamicPersonSpeakAdapter(this, speaks);
                        if (uid.equals(getCurrentUser().uid)) {
                            adapter.isMe(true);
                        }
                        lv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetInvalidated();
                    }

                }
                lv.onRefreshComplete();
            }
        } else if (param[0].equals(50)) {
            UserInfo dt = (UserInfo) param[1];
            // Both branches pass the like reply to the adapter, and a failure also shows the
            // server message.
            if ("1".equals(dt.getStatus())) {
                adapter.clintZanResult(dt);
            } else {
                adapter.clintZanResult(dt);
                showToast(dt.getErrmsg());
            }
        } else if (param[0].equals(61)) {
            StatusInfo dt = (StatusInfo) param[1];
            if (dt.getStatus().equals("1")) {
                adapter.deleteOk(dt);
            } else {
                showToast(dt.getErrmsg());
            }
        }
    }

    void http() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("uid", uid);
        map.put("page", "" + page);
        getData(map, 49, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        // A detail screen that returns code 3 sends new like and review counts and the like state
        // for item posi. They are written only if posi is inside the list.
        if (requestCode == 3 && resultCode == 3) {
            boolean isActioned = intent.getBooleanExtra("isActioned", false);
            if (isActioned) {
                String zancount = intent.getStringExtra("zancount");
                String pingluncount = intent.getStringExtra("pingluncount");
                String iAgree = intent.getStringExtra("iAgree");
                int posi = intent.getIntExtra("posi", 0);
                if (speaks != null && speaks.size() > posi) {
                    speaks.get(posi).setAgreeCount(zancount);
                    speaks.get(posi).setReviewCount(pingluncount);
                    speaks.get(posi).setIAgree(iAgree);
                    adapter.notifyDataSetChanged();

                }
            }
        }
        // Code 4 adds one to the item's review count, for example "7" becomes "8".
        if (requestCode == 4 && resultCode == 4) {
            boolean isActioned = intent.getBooleanExtra("isActioned", false);
            if (isActioned) {
                int posi = intent.getIntExtra("posi", 0);
                if (speaks != null && speaks.size() > posi) {
                    speaks.get(posi).setReviewCount("" + (Integer.parseInt(speaks.get(posi).getReviewCount()) + 1));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
