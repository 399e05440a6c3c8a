/*
 * Shows the service guide for one service, identified by the "serviceid" intent extra. A "declare"
 * extra equal to "1" also shows a bottom bar whose button opens ServiceLoginActivity.
 * getWebServiceData wraps {"PERMID": serviceid} as a JSON string inside a SOAP request envelope
 * and sends it through Retrofit. On response, the JSON text in permResult is parsed with Gson into
 * a ServiceGuideRoot, and loadData turns its ServiceGuide fields into a fixed list of twelve title
 * and subtitle maps shown by ServiceGuideAdapter. The loading indicator stays visible until the
 * request succeeds or fails.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.soap.SoapService;
import com.fenvero.gzrf.soap.request.RequestData;
import com.fenvero.gzrf.soap.request.RequestServiceGuideBody;
import com.fenvero.gzrf.soap.request.RequestServiceGuideEnvelope;
import com.fenvero.gzrf.soap.response.ResponseServiceGuideEnvelope;
import com.fenvero.gzrf.soap.response.ServiceGuide;
import com.fenvero.gzrf.soap.response.ServiceGuideRoot;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceGuideActivity extends AppCompatActivity {

    private final static String TAG = "ServiceGuideActivity";

    private LinearLayout mBackLayout;
    private XRecyclerView mXRecyclerView;
    private Call<ResponseServiceGuideEnvelope> mGuideCall;
    /**
     * Map keys shared by loadData, which writes each row, and ServiceGuideAdapter, which reads it.
     */
    private static final String title = "title";
    private static final String subTitle = "subTitle";
    private TextView mTextLoadView;
    private TextView mTextTitle;
    private TextView mTextReg;

    /**
     * Created in getWebServiceData before the request is enqueued, and reused in onResponse to
     * parse the result, so it is always set by the time the callback runs.
     */
    private Gson gson;

    private ServiceGuideAdapter mAdapter;
    private RelativeLayout bottomLayout;

    /**
     * Reused across loads; loadData clears it before adding the twelve rows.
     */
    private ArrayList<HashMap<String,String>> result = new ArrayList<>();

    private Button declareButton;

    private ServiceGuide serviceGuide;
    private TextView serviceTitle;
    private ImageView mTitleMarkerView;
    private String declare;
    private String serviceid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_guide);
        serviceid = getIntent().getStringExtra("serviceid");

        declare = getIntent().getStringExtra("declare");
        initViews();
        getWebServiceData();
    }

    private void initViews(){
        Log.d(TAG,"initViews");
        mTextLoadView= (TextView) findViewById(R.id.pb_load_change);
        mTextLoadView.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable=(AnimationDrawable) mTextLoadView.getBackground();
        animationDrawable.start();
        mXRecyclerView= (XRecyclerView) findViewById(R.id.rcv_serviceguide);
        // Paging and pull-to-refresh are both disabled, so the listener below never does more than
        // log.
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
        mTextTitle.setText("办事指南");
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);

        bottomLayout = (RelativeLayout) findViewById(R.id.rlv_serviceguide_bottom);

        declareButton = (Button) findViewById(R.id.btn_serviceguide_declare);
        declareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ServiceGuideActivity.this,ServiceLoginActivity.class);
                startActivity(intent);
            }
        });

        serviceTitle = (TextView) findViewById(R.id.tv_serviceguide_title);

        // Only the exact value "1" shows the declare bar. A null extra or any other value hides
        // it.
        if (declare != null && declare.equals("1")){
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // The list stays hidden behind the loading animation until loadData or onFailure switches
        // them.
        mTextLoadView.setVisibility(View.VISIBLE);
        mXRecyclerView.setVisibility(View.GONE);

        mTitleMarkerView = (ImageView) findViewById(R.id.iv_title_marker);


    }

    private void getWebServiceData(){
        RequestData requestModel = new RequestData();
        // For a serviceid of "123", Gson turns this map into the string {"PERMID":"123"}, which
        // becomes the request's param.
        HashMap<String,String> map = new HashMap<>();
        map.put("PERMID",serviceid);
        gson = new Gson();
        String jsonStr = gson.toJson(map);
        Log.d("jsonstr", "getWebServiceData: " + jsonStr);
        requestModel.setParam(jsonStr);
        requestModel.setPermAttribute("http://service.rest2.cms.jeecms.com/");

        RequestServiceGuideBody requestBody = new RequestServiceGuideBody();
        requestBody.setParamdata(requestModel);

        // The request is nested as envelope, then body, then paramdata holding the RequestData.
        RequestServiceGuideEnvelope requestEnvelop = new RequestServiceGuideEnvelope();
        requestEnvelop.setBody(requestBody);



        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, so they may update views directly.
        Call<ResponseServiceGuideEnvelope> call = SoapService.getSoapApi().getPermissionByPermid(requestEnvelop);
        mGuideCall = call;
        call.enqueue(new Callback<ResponseServiceGuideEnvelope>() {
            @Override
            public void onResponse(Call<ResponseServiceGuideEnvelope> call, Response<ResponseServiceGuideEnvelope> response) {
                // permResult is itself a JSON string inside the SOAP response, so it is parsed a
                // second time with Gson. A reply without a body, or without a readable guide, is
                // handled as a failure.
                ServiceGuideRoot status = null;
                if (response.body() != null) {
                    String resultStr = response.body().getBody().getResponseModel().getPermResult();
                    try {
                        status = gson.fromJson(resultStr, ServiceGuideRoot.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (status == null || status.getReturnValue() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                serviceGuide = status.getReturnValue();

                loadData();
            }

            @Override
            public void onFailure(Call<ResponseServiceGuideEnvelope> call, Throwable t) {
                // On failure the list is revealed with no adapter set, so the screen shows an
                // empty list in place of the loading animation.
                mTextLoadView.setVisibility(View.GONE);
                mXRecyclerView.setVisibility(View.VISIBLE);
                Log.e("onFailure: ",String.valueOf(t.getMessage()) );
            }
        });
    }

    private void loadData(){
        // result is set at declaration and never reassigned, so in practice this always clears the
        // rows of any earlier load.
        if (result != null){
            result.clear();
        }

        String guideTitle = serviceGuide.getSXZXNAME();
        serviceTitle.setText(guideTitle);
        if (!TextUtils.isEmpty(guideTitle)){
            // A title longer than 20 characters hides the marker icon: 25 characters gives GONE
            // and 10 gives VISIBLE. An empty or null title leaves the marker as it was.
            if (guideTitle.length() > 20){
                mTitleMarkerView.setVisibility(View.GONE);
            } else {
                mTitleMarkerView.setVisibility(View.VISIBLE);
            }
        }

        HashMap<String,String> departMap = new HashMap<>();
        departMap.put(title,"权力部门");
        departMap.put(subTitle,StringNoNull(serviceGuide.getSPSLJGMC()));
        result.add(departMap);

        HashMap<String,String> lawProduceMap = new HashMap<>();
        lawProduceMap.put(title,"设定依据");
        lawProduceMap.put(subTitle,StringNoNull(serviceGuide.getLAWPRODUCE()));
        result.add(lawProduceMap);

        HashMap<String,String> sptjMap = new HashMap<>();
        sptjMap.put(title,"申请条件");
        sptjMap.put(subTitle,StringNoNull(serviceGuide.getSPTJ()));
        result.add(sptjMap);

        HashMap<String,String> sqclMap = new HashMap<>();
        sqclMap.put(title,"申请材料");
        sqclMap.put(subTitle,StringNoNull(serviceGuide.getSQCL()));
        result.add(sqclMap);

        HashMap<String,String> timeLimitMap = new HashMap<>();
        timeLimitMap.put(title,"法定时限");
        // A LIMITTIME of "20" yields "20个工作日"; a missing value yields the suffix alone.
        String timeLimitStr = StringNoNull(serviceGuide.getLIMITTIME())+"个工作日";
        timeLimitMap.put(subTitle,timeLimitStr);
        result.add(timeLimitMap);

        HashMap<String,String> limitDayMap = new HashMap<>();
        limitDayMap.put(title,"承诺时限");
        String limitDayStr = StringNoNull(serviceGuide.getLIMITDAYS())+"个工作日";
        limitDayMap.put(subTitle,limitDayStr);
        result.add(limitDayMap);

        HashMap<String,String> windowsMap = new HashMap<>();
        windowsMap.put(title,"办理窗口");
        windowsMap.put(subTitle,StringNoNull(serviceGuide.getWINDOWSVAL()));
        result.add(windowsMap);

        HashMap<String,String> timeMap = new HashMap<>();
        timeMap.put(title,"办理时间");
        timeMap.put(subTitle,StringNoNull(serviceGuide.getBLSJDETAILS()));
        result.add(timeMap);

        HashMap<String,String> chargeMap = new HashMap<>();
        chargeMap.put(title,"是否收费");
        chargeMap.put(subTitle,StringNoNull(serviceGuide.getCHARGE()));
        result.add(chargeMap);

        HashMap<String,String> zixunMap = new HashMap<>();
        zixunMap.put(title,"咨询");
        zixunMap.put(subTitle,StringNoNull(serviceGuide.getZXYTXFX()));
        result.add(zixunMap);

        HashMap<String,String> tousuMap = new HashMap<>();
        tousuMap.put(title,"投诉");
        tousuMap.put(subTitle,StringNoNull(serviceGuide.getTXFX()));
        result.add(tousuMap);

        HashMap<String,String> fuyiMap = new HashMap<>();
        fuyiMap.put(title,"行政复议行政诉讼");
        fuyiMap.put(subTitle,StringNoNull(serviceGuide.getXZSSJXZFYFX()));
        result.add(fuyiMap);


        mTextLoadView.setVisibility(View.GONE);
        mXRecyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built over result on each load instead of notifying an existing one.
        mAdapter = new ServiceGuideAdapter(this,result);
        mXRecyclerView.setAdapter(mAdapter);
    }

    // treats null and the literal text "null" from the service as empty
    private String StringNoNull(String src){
        if (src == null || src.equals("null")) return "";
        return src;
    }

    class ServiceGuideAdapter extends RecyclerView.Adapter<ServiceGuideAdapter.MyViewHolder>{
        private Context mContext;
        private List<HashMap<String,String>> myList;

        private LayoutInflater mLayoutInflater;

        public ServiceGuideAdapter(Context context, List<HashMap<String,String>> list) {
            this.mContext = context;
            this.myList = list;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_service_guide,parent,false );
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            HashMap<String,String> temp = myList.get(position);
            String title = temp.get(ServiceGuideActivity.title);
            // A missing or empty value is shown as an empty string.
            if (title == null || title.length() == 0) {
                title = "";
            }
            String subTitle = temp.get(ServiceGuideActivity.subTitle);
            if (subTitle == null || subTitle.length() == 0){
                subTitle = "";
            }
            holder.mTitle.setText(title);
            holder.mSubTitle.setText(subTitle);

            // Tapping a row only logs its position.
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"onClickItem: "+position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return myList.size();
        }

        /**
         * Holds the title, subtitle and row container views of one item_service_guide row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            public TextView mTitle;
            public TextView mSubTitle;
            public LinearLayout mItemLayout;
            public MyViewHolder(View view) {
                super(view);
                mTitle = (TextView) view.findViewById(R.id.tv_item_serviceguide_title);
                mSubTitle = (TextView) view.findViewById(R.id.tv_item_serviceguide_subTitle);
                mItemLayout = (LinearLayout) view.findViewById(R.id.ll_item_serviceguide);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGuideCall != null) {
            mGuideCall.cancel();
        }
    }
}
