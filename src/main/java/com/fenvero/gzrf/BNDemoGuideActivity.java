/*
 * Fills in a route summary once, in onCreate. The start point comes from the serialized
 * "routePlanNode" extra, and the end point is the last node of the route held by BaiduNaviManager.
 * The start-to-end distance comes from MapDistance.getLongDistance. The header's back area closes
 * the screen and its register text is hidden.
 */
package com.fenvero.gzrf;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.fenvero.gzrf.util.MapDistance;

import java.util.List;

/**
 * 导航页：显示已规划路线的起点（extra "routePlanNode"）和终点。
 */
public class BNDemoGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bn_demo_guide);
        findViewById(R.id.iv_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.maps_title_guide);
        findViewById(R.id.tv_login_reg).setVisibility(View.GONE);

        // Only the start is read from the Intent; the end and distance are both derived from the
        // navigation manager's route list.
        BNRoutePlanNode start = (BNRoutePlanNode) getIntent().getSerializableExtra("routePlanNode");
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoute();
        ((TextView) findViewById(R.id.tv_guide_start)).setText(getString(R.string.maps_guide_start,
                start.getName(), start.getLongitude(), start.getLatitude()));
        // With an empty route, the end and distance views keep whatever the layout gives them,
        // while the start line is still filled in.
        if (!route.isEmpty()) {
            // size() - 1 picks the final node as the destination; a three-node route gives index
            // 2.
            BNRoutePlanNode end = route.get(route.size() - 1);
            ((TextView) findViewById(R.id.tv_guide_end)).setText(getString(R.string.maps_guide_end,
                    end.getName(), end.getLongitude(), end.getLatitude()));
            ((TextView) findViewById(R.id.tv_guide_distance)).setText(getString(R.string.maps_guide_distance,
                    MapDistance.getInstance().getLongDistance(start.getLongitude(), start.getLatitude(),
                            end.getLongitude(), end.getLatitude())));
        }
    }
}
