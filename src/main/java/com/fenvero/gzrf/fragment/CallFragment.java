/*
 * Shows a three-column grid of contact entries. The entries come from the preference string under
 * "numbers", split on ";". On first use, or when that string is empty, they come from the
 * R.array.calls resource, which is then saved back as one ";"-joined string. Tapping the entry "+"
 * opens a dialog that appends a "name,number" entry to both the in-memory list and the stored
 * string. Any other entry opens the dialer with its text after "tel:". Each view creation rebuilds
 * mList only from preferences, so both must be updated together.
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
 * 联络
 */
public class CallFragment extends BaseFragment {
    private static final String TAG = "CallFragment";
    private TextView mTextView;
    private RecyclerView mPhoneNumbers;
    private CallRecyclerAdapter callRecyclerAdapter;
    private List<String> mList;
    /**
     * The resource defaults, read only to seed preferences when nothing is stored.
     */
    private String[] numbers;
    private String mNumber;     // 电话号码
    private String mName;   // 姓名
    // 编辑框

    private EditText mTextName;
    private EditText mTextNumber;
    /**
     * The result of splitting the stored string, so "A;B" gives {"A","B"}. It is only read while
     * building mList.
     */
    private String[] mDefaultNumbers; // 默认电话号码的字符串
    private String mNewNumber;  // 格式化输出新添加的号码

    /**
     * Stores the text under "args", but nothing in this class reads it back.
     */
    public static CallFragment newInstance(String args) {
        Bundle ags = new Bundle();
        ags.putString("args", args);
        CallFragment callFragment = new CallFragment();
        callFragment.setArguments(ags);
        return callFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_call, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPhoneNumbers = view.findViewById(R.id.rcv_fragment_call);

        mPhoneNumbers.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        numbers = getActivity().getResources().getStringArray(R.array.calls);
        mList = new ArrayList<>();
        // 从存储中取出号码数组
        String prefers = PreferenceUtils.getInstance(getActivity()).getString("numbers","");
        Log.d(TAG, "Prefers: " + prefers);
        // An empty stored string counts as missing, so the defaults are seeded and saved again.
        if (prefers != null && !TextUtils.isEmpty(prefers)) {
            Log.d(TAG, "prefers is not null");
            // split drops trailing empty strings, so "A;B;" gives two entries. A gap in the
            // middle, as in "A;;B", gives an empty entry, which the click handler ignores.
            mDefaultNumbers = prefers.split(";");   // 获取数组
            Log.d(TAG, "PrefersSize: " + mDefaultNumbers.length);
            for (int i = 0; i < mDefaultNumbers.length; i++) {
                mList.add(mDefaultNumbers[i]);
            }
        } else {
            Log.d(TAG, "prefers is null");
            // Joins the defaults, so {"A","B"} is stored as "A;B". numbers[0] is read
            // unconditionally, so the resource array needs at least one item.
            StringBuilder tmp = new StringBuilder();
            tmp.append(numbers[0]);
            for (int i = 1; i < numbers.length; i++) {
                tmp.append(";" + numbers[i]);
            }
            // 将该字符串写入配置中
            PreferenceUtils.setStringValue("numbers",tmp.toString());

            Collections.addAll(mList, numbers);
        }

        // The dialog later appends to this same mList and then calls notifyDataSetChanged on this
        // adapter.
        callRecyclerAdapter = new CallRecyclerAdapter(getActivity(), mList);

        callRecyclerAdapter.setOnItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void OnItemClick(View view, String data) {
                Log.d(TAG, "Data: " + data);
                if (data == null || TextUtils.isEmpty(data)) {
                    return;
                }
                if ("+".equals(data)) {
                    showDialog();
                } else {
                    // 拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data));
                    startActivity(intent);
                }
            }
        });

        mPhoneNumbers.setAdapter(callRecyclerAdapter);
    }

    private void showDialog() {

        LayoutInflater factory = LayoutInflater.from(getActivity());
        // The parent is used only for layout parameters. attachToRoot is false because setView
        // takes the view itself.
        View inflate = factory.inflate(R.layout.layout_dialog, (ViewGroup) getActivity().findViewById(R.id.ll_dialog), false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("创建新号码")
                .setView(inflate).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // These edit fields are assigned after show(). This handler runs only on a
                        // button tap, and by then they are set.
                        mName = mTextName.getText().toString();
                        mNumber = mTextNumber.getText().toString();
                        Log.d(TAG, "Name: " + mName + "  Number: " + mNumber);
                        // Both fields must be non-empty. Otherwise a toast is shown and nothing is
                        // added or stored.
                        if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mNumber) || mNumber == null || mName == null) {
                            Toast.makeText(getActivity(), "请输入正确格式", Toast.LENGTH_SHORT).show();
                            dialogInterface.cancel();
                        } else {
                            // 添加数据
                            mNewNumber = mName + "," + mNumber;
                            // 写入recyclerview中
                            mList.add(mNewNumber);

                            // 将新的号码存储进文件中
                            StringBuilder stringBuilder = new StringBuilder(PreferenceUtils.getStringValue("numbers", ""));
                            // Appends to the stored string instead of rebuilding it from mList, so
                            // "A;B" becomes "A;B;Home,123".
                            stringBuilder.append(";" + mNewNumber);
                            PreferenceUtils.setStringValue("numbers", stringBuilder.toString());

                            callRecyclerAdapter.notifyDataSetChanged();
                            dialogInterface.cancel();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

        // Looked up from the same inflated view that was passed to setView, after show().
        mTextName = inflate.findViewById(R.id.et_dialog_name);
        mTextNumber = inflate.findViewById(R.id.et_dialog_number);


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {

        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
