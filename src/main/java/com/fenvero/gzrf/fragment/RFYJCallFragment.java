/*
 * Shows a three-column grid of emergency contacts and lets the user dial one or add a new one. The
 * list lives in the preference string "numbers" as entries joined by ";". On first use, when that
 * string is empty, the defaults from the calls array are joined and written there; afterwards the
 * stored string is split back into the list. Tapping an entry opens the dialer for it, while the
 * "+" entry opens a dialog whose confirm button appends name and number to both the in-memory list
 * and the stored string, then refreshes the adapter. mList is shared by the adapter and the
 * dialog, so the grid updates only through notifyDataSetChanged.
 */
package com.fenvero.gzrf.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.adapter.BaseAdapter;
import com.fenvero.gzrf.adapter.CallRecyclerAdapter;
import com.fenvero.gzrf.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description 应急电话fragment
 */
public class RFYJCallFragment extends BaseFragment {

    private static final String TAG = "RFYJCallFragment";
    private String[] numbers;
    private String[] mDefaultNumbers;
    private TextView mRegText,mTextView,mTitleText;
    private LinearLayout mBackLayout;
    private RecyclerView mPhoneNumbers;
    private List<String> mList;
    private CallRecyclerAdapter callRecyclerAdapter;
    private EditText mTextName;
    private EditText mTextNumber;
    private String mName;
    private String mNumber;
    private String mNewNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout params are ignored;
        // initViews runs before the view is returned, so the grid is populated when attached.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_call, null);
        initViews(v);
        return v;
    }

    public static RFYJCallFragment newInstance(String args){
        Bundle bundle = new Bundle();
        bundle.putString("args",args);
        RFYJCallFragment rfyjCallFragment = new RFYJCallFragment();
        rfyjCallFragment.setArguments(bundle);
        return rfyjCallFragment;
    }

    //初始化号码列表，首次使用时将默认号码写入配置
    private void initViews(final View v){
        mPhoneNumbers = (RecyclerView) v.findViewById(R.id.rcv_fragment_call);
        mPhoneNumbers.setLayoutManager(new GridLayoutManager(getActivity(),3));
        numbers = getResources().getStringArray(R.array.calls);
        mList = new ArrayList<>();
        // An empty result, whether the key is absent or saved empty, sends control to the default
        // branch below.
        String prefers = PreferenceUtils.getInstance(getActivity()).getString("numbers","");
        Log.d(TAG, "Prefers: "+prefers);
        if(prefers != null && !TextUtils.isEmpty(prefers)){
            Log.d(TAG, "prefers is not null");
            // split drops trailing empty pieces, so "a;b;" yields two entries, the same as "a;b".
            mDefaultNumbers = prefers.split(";");
            Log.d(TAG, "PrefersSize: "+mDefaultNumbers.length);
            for(int i=0;i<mDefaultNumbers.length;i++){
                mList.add(mDefaultNumbers[i]);
            }
        } else {
            Log.d(TAG, "prefers is null");
            // Joins the defaults with ";" so the split above can rebuild them next time; for
            // entries A, B, C the stored value is "A;B;C". Reading numbers[0] requires the calls
            // array to hold at least one entry.
            StringBuilder tmp=new StringBuilder();
            tmp.append(numbers[0]);
            for(int i = 1; i < numbers.length; i++) {
                tmp.append(";" + numbers[i]);
            }
            PreferenceUtils.setStringValue("numbers",tmp.toString());
            Collections.addAll(mList,numbers);
        }

        callRecyclerAdapter = new CallRecyclerAdapter(getActivity(),mList);
        callRecyclerAdapter.setOnItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void OnItemClick(View view, String data) {
                Log.d(TAG, "Data: "+data);
                // Empty data is ignored. The "+" item is matched by exact text, so any other
                // string is handed to the dialer as a tel: URI; ACTION_DIAL only pre-fills the
                // dialer and does not place the call.
                if(data != null && !TextUtils.isEmpty(data)){
                    if("+".equals(data)) {
                        showDialog(v);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+data));
                        startActivity(intent);
                    }
                }
            }
        });
        mPhoneNumbers.setAdapter(callRecyclerAdapter);
    }

    //添加新号码的弹出Dialog
    private void showDialog(View v){
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The root passed here only supplies layout params, since attachToRoot is false; the
        // dialog then owns the inflated view.
        View view = layoutInflater.inflate(R.layout.layout_dialog, (ViewGroup) v.findViewById(R.id.ll_dialog),false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("创建新号码")
                .setView(view)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        mName = mTextName.getText().toString();
                        mNumber = mTextNumber.getText().toString();
                        Log.d(TAG, "Name: "+mName+"  Number: "+mNumber);
                        if(!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mNumber) && mNumber != null && mName != null) {
                            // Entries added here take the form name,number, with ";" separating
                            // entries in the stored string; for name X and number 110 the stored
                            // string gains ";X,110".
                            mNewNumber = mName+","+mNumber;
                            mList.add(mNewNumber);
                            // Reads the stored string again and appends to it rather than
                            // rebuilding it from mList, so earlier entries keep their order.
                            StringBuilder stringBuilder = new StringBuilder(PreferenceUtils.getStringValue("numbers",""));
                            stringBuilder.append(";"+mNewNumber);
                            PreferenceUtils.setStringValue("numbers",stringBuilder.toString());
                            callRecyclerAdapter.notifyDataSetChanged();
                            dialog.cancel();
                        } else {
                            Toast.makeText(getActivity(),"请输入正确格式",Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The fields are looked up after show, which is early enough because the confirm listener
        // reads them only when the button is pressed; each call rebinds them to the newest
        // dialog's view.
        mTextName = (EditText) view.findViewById(R.id.et_dialog_name);
        mTextNumber = (EditText) view.findViewById(R.id.et_dialog_number);
    }
}
