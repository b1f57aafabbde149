package com.dorrofen.rxdrone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * The offline map the flight screens open from dl_offline: the map, without the flight link,
 * centred on the aircraft's last stored place (the "data" preferences planelatitude and
 * planelongitude, degrees x 1e7, that the flight screen writes), and a back button.
 */
public class OfflineActivity extends Activity {
    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(this);
        back.setText(getString(R.string.btn_quit_text) + "  " + getString(R.string.offline_map));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = new MapView(this);
        root.addView(back);
        root.addView(mapView, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        SharedPreferences sp = getSharedPreferences("data", 0);
        int lat = sp.getInt("planelatitude", 0);
        int lng = sp.getInt("planelongitude", 0);
        if (lat != 0 && lng != 0) {
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(new LatLng(lat / 1e7, lng / 1e7)).zoom(16).build()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
