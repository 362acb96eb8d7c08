/*
 * Fetches the bank list from the server, shows it, and hands the bank the user taps back to the
 * calling screen. onCreate finds the views, then initData sets the title, wires the retry and
 * item-click handlers and sends the first request. getBankListFromNet shows the loading state and
 * calls the base class's getData with request code 66. The answer comes back through refresh with
 * that code first: status "1" fills the list, anything else shows the error view, whose retry
 * button sends the same request again.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.adapter.BillBankAdapter;
import com.garletor.common.util.LogUtil;
import com.garletor.common.view.LoadingLayout;
import com.garletor.entity.BankArrInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 选择银行 */
public class BillSelectBankActivity extends BaseActivity {
    private TextView mTitleTxt;
    private LoadingLayout mLoadingLayout;
    private ListView mLv;
    /**
     * Filled only by bindData; the click handler indexes it by list position, so it must stay the
     * same list the adapter was built from.
     */
    private List<BankArrInfo.BankDto> mBanks;

    /**
     * Result code passed to setResult when a bank is picked; the result Intent carries the extras
     * "bankid" and "bankname".
     */
    public static final int SELECT_BANK_RESULT_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        initView();
        initData();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void initView() {
        mTitleTxt = (TextView) findViewById(R.id.head_layout_tv);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading);
        mLv = (ListView) findViewById(R.id.lv);
    }

    private void initData() {
        mTitleTxt.setText("选择所属银行");
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBankListFromNet();
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position matches mBanks because bindData built the adapter from this same list,
                // and rows only exist after that.
                intent.putExtra("bankid", mBanks.get(position).bank_id);
                intent.putExtra("bankname", mBanks.get(position).bank_name);
                setResult(SELECT_BANK_RESULT_CODE,intent);
                finish();
            }
        });
        getBankListFromNet();
    }

    private void getBankListFromNet() {
        mLoadingLayout.showLoading();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The request sends no parameters, so the map is empty; 66 tags the call so refresh can
        // tell which answer arrived.
        getData(map, 66, 0);
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        try {
            // param[0] is the request code as an Integer and param[1] the parsed response; a null
            // response is reported with the no-network message.
            int type = (Integer) param[0];
            Object obj = param[1];
            switch (type) {
                case 66:
                    if (obj != null) {
                        BankArrInfo dto = (BankArrInfo) obj;
                        if ("1".equals(dto.getStatus())) {
                           bindData(dto);
                        } else {
                            showToast(getResources().getString(R.string.server_date_error) + " errcode:" + dto.getErrCode() + " errorMsg:" + dto.getErrmsg());
                            mLoadingLayout.setErrorTvContent(dto.getErrmsg());
                            mLoadingLayout.showError();
                        }
                    } else {
                        showToast(getResources().getString(R.string.http_no_net_tip));
                        mLoadingLayout.setErrorTvContent(getResources().getString(R.string.http_no_net_tip));
                        mLoadingLayout.showError();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindData(BankArrInfo dto) {
        LogUtil.e("Logutil"+dto.toString());
        mBanks=new ArrayList<>();
        // mBanks now refers to the response's own arrBank list, so the adapter and the click
        // handler read the same rows.
        mBanks=dto.arrBank;
        BillBankAdapter adapter = new BillBankAdapter(mBanks, this);
        mLv.setAdapter(adapter);
        mLoadingLayout.showContent();
    }
}
