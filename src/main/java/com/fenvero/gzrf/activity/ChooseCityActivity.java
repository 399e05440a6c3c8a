/*
 * Shows a searchable, letter-indexed city list with a header of hot cities, and returns the tapped
 * city name to the caller as the "city" extra with RESULT_OK. onCreate wires the views, reads a
 * JSON asset and schedules parsing. getListJson then fills hotList and list, sorts by first
 * letter, copies list into allList and builds the side bar. list is the same object the adapter
 * was built with, so every filter or reset rewrites it in place and then calls updateListView,
 * while allList stays the unfiltered source for both search and reset.
 */
package com.fenvero.gzrf.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.adapter.ChooseCityAdapter;
import com.fenvero.gzrf.adapter.CityModel;
import com.fenvero.gzrf.util.PinYin4j;
import com.fenvero.gzrf.view.ClearEditText;
import com.fenvero.gzrf.view.FlowLayout;
import com.fenvero.gzrf.view.NSideBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCityActivity extends AppCompatActivity {

    private static final String TAG = "ChooseCityActivity";

    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;
    private ClearEditText cet_search;
    private ListView lv_listview;
    private NSideBar mSideBar;
    private TextView mDialog;
    private TextView tv_hot;

    private FlowLayout flowLayout;

    /**
     * Hot cities in JSON order; each entry's index is the tag on its chip in flowLayout, so both
     * are filled in the same loop.
     */
    private List<CityModel> hotList = new ArrayList<>();
    /**
     * Backing list handed to the adapter and indexed by the row click handler; it holds either the
     * full sorted list or the current search hits.
     */
    private List<CityModel> list = new ArrayList<>();
    private List<CityModel> searchList = new ArrayList<>();
    /**
     * Full sorted, de-duplicated list, filled once after parsing; search filters it and an empty
     * query copies it back into list.
     */
    private List<CityModel> allList = new ArrayList<>();

    private ChooseCityAdapter adapter;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("选择城市");
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载");
        // Dismissed at the end of a successful getListJson.
        progressDialog.show();

        cet_search = (ClearEditText) findViewById(R.id.cet_search);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        adapter = new ChooseCityAdapter(this, list);
        lv_listview.setAdapter(adapter);

        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 点击的是列表头部
                if (position < 1) {
                    return;
                }
                Intent i = new Intent();
                // The header view takes row 0, so row n maps to list index n - 1; e.g. tapping row
                // 3 returns list.get(2).
                i.putExtra("city", list.get(position-1).getCity());
                setResult(RESULT_OK, i);
                finish();
            }
        });

        View v = LayoutInflater.from(this).inflate(R.layout.header_city_listview, null);
        flowLayout = (FlowLayout)v.findViewById(R.id.fl_container);
        tv_hot = (TextView) v.findViewById(R.id.tv_hot);

        // Adding the header shifts every data row down by one, which the click handler above
        // compensates for.
        lv_listview.addHeaderView(v);

        // The asset is read synchronously here; only the parsing is deferred.
        getList(readCitys("citys.json"));

        cet_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query restores the full list and shows the hot-city header again.
                if(s.length() == 0) {
                    list.clear();
                    list.addAll(allList);
                    flowLayout.setVisibility(View.VISIBLE);
                    tv_hot.setVisibility(View.VISIBLE);
                    adapter.updateListView(list);
                } else {
                    // The hot-city header is hidden while a query is active, so only matches are
                    // shown.
                    flowLayout.setVisibility(View.GONE);
                    tv_hot.setVisibility(View.GONE);
                    searchList(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 热门城市
     */
    private void hotCity(String city, final int i) {
        // Each chip is tagged with i, its index in hotList, and its click reads the city back
        // through that tag rather than from the chip's text.
        final View view = LayoutInflater.from(this).inflate(R.layout.item_hot_city, null);
        TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_city.setText(city);
        view.setTag(i);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flowLayout.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("city", hotList.get((int)view.getTag()).getCity());
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    /**
     * 自定义侧边条
     */
    private void sideBarView() {
        // Called only after list is filled and sorted, so the letters reflect the loaded data.
        mSideBar = (NSideBar) findViewById(R.id.sidebar);
        mDialog = (TextView) findViewById(R.id.dialog);
        mSideBar.setTextView(mDialog);
        /**
         * 根据用户列表获取右侧边条数据
         */
        String[] letters = ChooseCityActivity.getSortLettersByUserList(list);
        mSideBar.setLetters(letters);
        //设置右侧边条触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new NSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 means the adapter gave no row for that letter, and the list is
                // not scrolled.
                if (position != -1) {
                    lv_listview.setSelection(position + lv_listview.getHeaderViewsCount());
                }
            }
        });
    }

    /**
     * 根据用户列表获取右侧下标
     */
    public static String[] getSortLettersByUserList(List<CityModel> list) {
        // LinkedHashSet drops repeats and keeps first-seen order, so a list already sorted by
        // first letter yields sorted letters; e.g. #, A, A, B gives {"#", "A", "B"}. Entries with
        // an empty or null first letter are skipped.
        Set<String> set = new LinkedHashSet<>();
        for (CityModel cityModel : list) {
            if(!TextUtils.isEmpty(cityModel.getFirstLetter())) {
                set.add(cityModel.getFirstLetter());
            }
        }
        String[] letters = new String[set.size()];
        int index = 0;
        for (String letter : set) {
            letters[index++] = letter;
        }
        return letters;
    }

    /**
     * 读取资产文件夹中的Json文件
     */
    private String readCitys(String filename) {
        // Lines are joined without separators, which is harmless for JSON. If opening or reading
        // fails, the error is printed and whatever was read so far, possibly nothing, is returned.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filename)));
            String line = "";
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 获取城市列表
     */
    private void getList(final String json) {
        // The worker thread only waits 100 ms and then hands the JSON back to the UI thread;
        // parsing runs there because getListJson adds views and updates the adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override

                        public void run() {
                            getListJson(json);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取城市列表信息Json
     */
    private void getListJson(String json) {
        // City names already added, used to drop duplicate entries from "data"; the first
        // occurrence is kept.
        List<String> tempList = new ArrayList<>();
        try {
            // Any parse failure, including a missing "hot" or "data" array (optJSONArray then
            // returns null), ends in the catch below.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray1 = jsonObject.optJSONArray("hot");
            int i;
            for(i = 0; i < jsonArray1.length(); i++) {
                JSONObject object = jsonArray1.getJSONObject(i);
                CityModel model = new CityModel();
                model.setCity(object.optString("city"));
                hotList.add(model);
                hotCity(model.getCity(), i);
            }

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            for(i = 0; i < jsonArray.length(); i++) {
                final JSONObject object = jsonArray.getJSONObject(i);
                CityModel model = new CityModel();
                model.setCity(object.optString("city"));
                if(!tempList.contains(model.getCity())) {
                    String pinyin = PinYin4j.getPinYin(model.getCity());
                    // The first character of the pinyin, uppercased, becomes the section letter.
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则判断首字母是否为英文字母
                    if (sortString.matches("[A-Z]")) {
                        model.setPinyin(pinyin);
                        model.setFirstLetter(sortString.toUpperCase());
                    } else {
                        // Names whose pinyin does not start with a Latin letter go under "#" and
                        // get no pinyin set.
                        model.setFirstLetter("#");
                    }
                    tempList.add(model.getCity());
                    list.add(model);
                }
            }

            /**
             * 城市排序
             */
            Collections.sort(list, new Comparator<CityModel>() {
                @Override
                public int compare(CityModel cityModel, CityModel t1) {
                    return cityModel.getFirstLetter().compareTo(t1.getFirstLetter());
                }
            });
            // The copy is taken after sorting, so search and reset start from sorted data.
            allList.addAll(list);
            adapter.updateListView(list);
            sideBarView();
            if(progressDialog != null) {
                progressDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据输入框的值来过滤数据，并更新ListView
     */
    private void searchList(String search) {
        // Matches by substring of the city name or of the pinyin using case-sensitive
        // String.contains; hits come out in allList order and are then re-sorted by first letter.
        searchList.clear();

        for (CityModel cityModel : allList) {
            if (cityModel.getCity().contains(search) || cityModel.getPinyin().contains(search)) {
                searchList.add(cityModel);
            }
        }
        /**
         * 排序
         */
        Collections.sort(searchList, new Comparator<CityModel>() {
            @Override
            public int compare(CityModel cityModel, CityModel t1) {
                return cityModel.getFirstLetter().compareTo(t1.getFirstLetter());
            }
        });
        // list is cleared and refilled rather than reassigned, keeping the one instance the
        // adapter was built with.
        list.clear();
        list.addAll(searchList);
        adapter.updateListView(list);
    }
}
