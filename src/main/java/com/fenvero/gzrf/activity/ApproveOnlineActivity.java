/*
 * Loads a department's service items from a SOAP web service and shows them as a list, each row
 * opening its service guide. onCreate takes the header title from the source_type extra. initViews
 * starts a loading animation and prepares the list. getWebServiceData wraps a JSON parameter
 * string in a SOAP envelope and enqueues the call. The callback parses the JSON inside the reply
 * into ServiceMatter items, swaps the animation for the list, and installs a new
 * ApproveOnlineAdapter that binds each row and starts ServiceGuideActivity on tap.
 */
package com.fenvero.gzrf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.soap.SoapService;
import com.fenvero.gzrf.soap.request.RequestBody;
import com.fenvero.gzrf.soap.request.RequestData;
import com.fenvero.gzrf.soap.request.RequestEnvelope;
import com.fenvero.gzrf.soap.response.ResponseEnvelope;
import com.fenvero.gzrf.soap.response.ServiceMatter;
import com.fenvero.gzrf.soap.response.ServiceMatterRoot;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ApproveOnlineActivity extends AppCompatActivity {

    private static final String TAG = "ApproveOnlineActivity";

    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;
    /**
     * Shown as the header title as is; it plays no part in the request.
     */
    private String mSourceType;
    private XRecyclerView mXRecyclerView;
    private ApproveOnlineAdapter mAdapter;
    private TextView mTextLoadView;
    /**
     * Replaced wholesale by the parsed response rather than filled in place, which is why a fresh
     * adapter is created for the response.
     */
    private ArrayList<ServiceMatter> result = new ArrayList<>();
    /**
     * Created in getWebServiceData before the call is enqueued, and reused by the response
     * callback to parse the result string.
     */
    private Gson gson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_online);
        mSourceType = getIntent().getStringExtra("source_type");
        initViews();
        getWebServiceData();
    }

    private void initViews(){
        Log.d(TAG, "initViews");
        mTextLoadView = (TextView) findViewById(R.id.pb_load_change);
        mTextLoadView.setBackgroundResource(R.drawable.load_anim);
        // The background set just above is a frame animation, so the cast holds, and start makes
        // it play until the view is hidden.
        AnimationDrawable animationDrawable = (AnimationDrawable) mTextLoadView.getBackground();
        animationDrawable.start();

        //初始化列表
        mXRecyclerView = (XRecyclerView) findViewById(R.id.rcv_approveonline);
        // Pull-to-refresh and load-more are both off, so the listener below only logs and the list
        // is loaded once per activity start.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh");
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore");
            }
        });
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText(mSourceType);
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);
    }

    private void getWebServiceData(){
        //加载提示动画
        mTextLoadView.setVisibility(View.VISIBLE);
        // The list stays hidden while the animation runs; both callbacks reverse this swap.
        mXRecyclerView.setVisibility(View.GONE);
        //拼接参数
        RequestData requestModel = new RequestData();
        // Parameters go out as one JSON object of string values: SFYDSB "0", PAGENO "1" and
        // PAGESIZE "30" for the given DEPTID, so only the first page is requested.
        HashMap<String, String> map = new HashMap<>();
        map.put("SFYDSB", "0");
        map.put("PAGENO", "1");
        map.put("PAGESIZE", "30");
        map.put("DEPTID", "7888553956647849388");
        gson = new Gson();
        String jsonStr = gson.toJson(map);
        Log.d("jsonstr", "getWebServiceData: "+jsonStr);
        // The JSON string and the value given to setPermAttribute travel in RequestData, which is
        // wrapped in RequestBody and then RequestEnvelope to form the SOAP message.
        requestModel.setParam(jsonStr);
        requestModel.setPermAttribute("http://service.rest2.cms.jeecms.com/");

        RequestBody requestBody = new RequestBody();
        requestBody.setParamdata(requestModel);
        RequestEnvelope requestEnvelop = new RequestEnvelope();
        requestEnvelop.setBody(requestBody);
        //网络请求
        Call<ResponseEnvelope> call = SoapService.getSoapApi().getPermlistByDeptid(requestEnvelop);
        // Retrofit runs the request in the background and on Android delivers these callbacks on
        // the main thread, which is why they can update views directly.
        call.enqueue(new retrofit2.Callback<ResponseEnvelope>() {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                // The SOAP reply carries its payload as a JSON string in getPermResult; gson turns
                // it into a ServiceMatterRoot whose getReturnValue list becomes the displayed
                // data. A reply without a body, such as an error status, is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String resultStr = response.body().getBody().getResponseModel().getPermResult();
                ServiceMatterRoot status=gson.fromJson(resultStr,ServiceMatterRoot.class);
                result = status.getReturnValue();
                //停止加载提示动画
                mTextLoadView.setVisibility(View.GONE);
                mXRecyclerView.setVisibility(View.VISIBLE);
                //显示服务指南列表
                mAdapter = new ApproveOnlineAdapter(ApproveOnlineActivity.this, result);
                mXRecyclerView.setAdapter(mAdapter);
            }
            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                // On failure the animation is hidden and the list shown, but no adapter has been
                // set, so the list stays empty.
                mTextLoadView.setVisibility(View.GONE);
                mXRecyclerView.setVisibility(View.VISIBLE);
                Log.e("onFailure: ", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Inner, non-static adapter: it keeps the list it was built with and uses the enclosing
     * activity to start the guide screen.
     */
    class ApproveOnlineAdapter extends RecyclerView.Adapter<ApproveOnlineAdapter.MyViewHolder> {
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private List<ServiceMatter> myList;

        public ApproveOnlineAdapter(Context context, List<ServiceMatter> list) {
            mContext = context;
            myList = list;
            mLayoutInflater = LayoutInflater.from(context);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mNameText;
            public TextView mDepartText;
            public TextView mDeclareText;
            public RelativeLayout mItemLayout;

            public MyViewHolder(View view) {
                super(view);

                mNameText = (TextView) view.findViewById(R.id.tv_item_approveonline_name);
                mDepartText = (TextView) view.findViewById(R.id.tv_item_approveonline_depart);
                mDeclareText = (TextView) view.findViewById(R.id.tv_approveonline_declare);
                mItemLayout = (RelativeLayout) view.findViewById(R.id.rlv_item_approveonline);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_approve_online, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.mNameText.setText(myList.get(position).getSXZXNAME());
            holder.mDepartText.setText(myList.get(position).getDEPTNAME());
            // Both branches set visibility because holders are recycled, and a marker left visible
            // by an earlier row would otherwise stay; only the exact string "1" shows it.
            if (myList.get(position).getSFYDSB().equals("1")) {
                holder.mDeclareText.setVisibility(View.VISIBLE);
            }else{
                holder.mDeclareText.setVisibility(View.GONE);
            }
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClickItem: " + position);
                    Intent detailIntent = new Intent(ApproveOnlineActivity.this, ServiceGuideActivity.class);
                    // The guide screen gets the item's ID and its SFYDSB value under the serviceid
                    // and declare keys.
                    detailIntent.putExtra("serviceid", myList.get(position).getID());
                    detailIntent.putExtra("declare", myList.get(position).getSFYDSB());
                    startActivity(detailIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return myList.size();
        }
    }
}
