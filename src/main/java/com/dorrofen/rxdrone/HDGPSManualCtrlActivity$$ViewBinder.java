/*
 * Wires HDGPSManualCtrlActivity to its layout through ButterKnife's ViewBinder contract. bind
 * walks a fixed list of resource IDs in the supplied source. For each one it fetches the view with
 * the Finder, casts it to the type of the matching field on the target and stores it. For
 * clickable views it also installs a DebouncingOnClickListener that forwards the click to a
 * handler method on the target. unbind undoes the field side by writing null into each field that
 * bind filled; the class holds no state of its own, so bind must run before any bound field of the
 * target is read.
 */
package com.dorrofen.rxdrone;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrofen.widget.MicroTrimView;
import com.dorrofen.widget.TranRockerBgView;

/**
 * 界面变量对应的注册类
 *
 */
public class HDGPSManualCtrlActivity$$ViewBinder<T extends HDGPSManualCtrlActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs every lookup in a single top-to-bottom pass. findRequiredView throws
     * IllegalStateException, quoting the description string, when the source has no view with that
     * ID, and a view of the wrong class makes the cast fail, so a layout missing any one of these
     * IDs stops bind with an exception. Each field is assigned as soon as its view is found, so a
     * failure partway leaves the fields above it set and those below it still unset. target is
     * final because the anonymous listeners capture it and call into it after bind returns.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView's result type is inferred from the field being assigned, so the declared type
        // of mRecyclerView decides what the view at video_pano_photo must be. The quoted text is
        // only a label for the exception message and is not matched against anything.
        target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.video_pano_photo, "field 'mRecyclerView'"), R.id.video_pano_photo, "field 'mRecyclerView'");
        // The single local named view is reassigned for each clickable lookup below. Reassigning
        // it leaves earlier listeners untouched, since each doClick works on the v it is handed
        // when the click arrives, not on this variable.
        View view = (View) finder.findRequiredView(source, R.id.test_type, "field 'test_type' and method 'onClick'");
        // Some fields get an explicit TextView cast while others rely on inference; either way, if
        // this field's declared type changes, the cast here has to change with it or the
        // assignment will not compile.
        target.test_type = (TextView) finder.castView(view, R.id.test_type, "field 'test_type'");
        // DebouncingOnClickListener gates all of its instances with one shared flag. The first
        // click clears the flag, posts a task to the clicked view that sets it again, and then
        // calls doClick; any click on any debounced view before that task runs is ignored. For
        // example, if test_type and then con_takeoff are tapped before the posted task runs,
        // onClick runs for test_type and takeoff is never called for the second tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                // Most clickable views in bind forward to this one onClick with the clicked view,
                // so v is the only argument that tells one of these views from another.
                target.onClick(v);
            }
        });
        // Each description names both the field and the handler, so an exception from this lookup
        // says which binding the missing test_wave view would have served.
        view = (View) finder.findRequiredView(source, R.id.test_wave, "field 'test_wave' and method 'onClick'");
        target.test_wave = (TextView) finder.castView(view, R.id.test_wave, "field 'test_wave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From here ID and field names diverge, test_p0 feeding textP0; when renaming either,
        // update both the R.id reference and the quoted description, since nothing checks that
        // they agree.
        view = (View) finder.findRequiredView(source, R.id.test_p0, "field 'textP0' and method 'onClick'");
        target.textP0 = (TextView) finder.castView(view, R.id.test_p0, "field 'textP0'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // test_p1 and test_p2 repeat the test_p0 pattern with their own fields and the same
        // onClick handler.
        view = (View) finder.findRequiredView(source, R.id.test_p1, "field 'textP1' and method 'onClick'");
        target.textP1 = (TextView) finder.castView(view, R.id.test_p1, "field 'textP1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.test_p2, "field 'textP2' and method 'onClick'");
        target.textP2 = (TextView) finder.castView(view, R.id.test_p2, "field 'textP2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // testPanomode is a different view from test_pano, which is bound near the end only for
        // its click handler and has no field.
        view = (View) finder.findRequiredView(source, R.id.test_panomode, "field 'testPanomode' and method 'onClick'");
        target.testPanomode = (TextView) finder.castView(view, R.id.test_panomode, "field 'testPanomode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // view_bottom is stored as a plain View, so it passes straight from findRequiredView to
        // the field with no castView step; only the missing-view check applies to it.
        target.view_bottom = (View) finder.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
        // con_stab is clickable and keeps an explicit TextView cast like the test_ fields above.
        view = (View) finder.findRequiredView(source, R.id.con_stab, "field 'con_stab' and method 'onClick'");
        target.con_stab = (TextView) finder.castView(view, R.id.con_stab, "field 'con_stab'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The lines from batvalMsg to current_time only fill fields; no listener is attached, so
        // this binder sets no click handler for these views.
        target.batvalMsg = finder.castView((View) finder.findRequiredView(source, R.id.batval_msg, "field 'batvalMsg'"), R.id.batval_msg, "field 'batvalMsg'");
        // toolbar_function_t is filled from the ID toolbar_gps, so a search of the layout for the
        // field name will not find its view.
        target.toolbar_function_t = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_gps, "field 'toolbar_function_t'"), R.id.toolbar_gps, "field 'toolbar_function_t'");
        target.total_time = finder.castView((View) finder.findRequiredView(source, R.id.total_time, "field 'total_time'"), R.id.total_time, "field 'total_time'");
        target.current_time = finder.castView((View) finder.findRequiredView(source, R.id.current_time, "field 'current_time'"), R.id.current_time, "field 'current_time'");
        // con_stop goes to the target's stop method instead of the shared onClick, so onClick
        // never receives this view. Like the other named handlers below, stop is called directly,
        // and renaming it on the activity means changing this call.
        view = (View) finder.findRequiredView(source, R.id.con_stop, "field 'con_stop' and method 'stop'");
        target.con_stop = (TextView) finder.castView(view, R.id.con_stop, "field 'con_stop'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.stop(v);
            }
        });
        target.scale_num = finder.castView((View) finder.findRequiredView(source, R.id.scale_num, "field 'scale_num'"), R.id.scale_num, "field 'scale_num'");
        // gps_drawline_touch is another plain View field taken without a cast, and it gets no
        // listener here.
        target.gps_drawline_touch = (View) finder.findRequiredView(source, R.id.gps_drawline_touch, "field 'gps_drawline_touch'");
        target.relativelayout_small = finder.castView((View) finder.findRequiredView(source, R.id.relativelayout_small, "field 'relativelayout_small'"), R.id.relativelayout_small, "field 'relativelayout_small'");
        target.gps_yun_pitch = finder.castView((View) finder.findRequiredView(source, R.id.gps_yun_pitch, "field 'gps_yun_pitch'"), R.id.gps_yun_pitch, "field 'gps_yun_pitch'");
        // gps_yun_down and gps_yun_up both route to onClick, while gps_yun_pitch above is only
        // stored.
        view = (View) finder.findRequiredView(source, R.id.gps_yun_down, "field 'gps_yun_down' and method 'onClick'");
        target.gps_yun_down = finder.castView(view, R.id.gps_yun_down, "field 'gps_yun_down'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.gps_yun_up, "field 'gps_yun_up' and method 'onClick'");
        target.gps_yun_up = finder.castView(view, R.id.gps_yun_up, "field 'gps_yun_up'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // waypoint_layout is only stored; the three waypoint views that follow it, time, heigt and
        // speed, are each clickable through onClick.
        target.waypoint_layout = finder.castView((View) finder.findRequiredView(source, R.id.waypoint_layout, "field 'waypoint_layout'"), R.id.waypoint_layout, "field 'waypoint_layout'");
        view = (View) finder.findRequiredView(source, R.id.waypoint_time, "field 'waypoint_time' and method 'onClick'");
        target.waypoint_time = finder.castView(view, R.id.waypoint_time, "field 'waypoint_time'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.waypoint_heigt, "field 'waypoint_heigt' and method 'onClick'");
        target.waypoint_heigt = finder.castView(view, R.id.waypoint_heigt, "field 'waypoint_heigt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.waypoint_speed, "field 'waypoint_speed' and method 'onClick'");
        target.waypoint_speed = finder.castView(view, R.id.waypoint_speed, "field 'waypoint_speed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The IDs body_follow, face_follow and palm_follow fill fields ending in gps. Separate
        // views con_body, con_face and con_palm_follow are bound further down, where con_face
        // calls chooseMode and con_palm_follow calls setPalmFollow, so the two sets do not all
        // share a handler.
        view = (View) finder.findRequiredView(source, R.id.body_follow, "field 'body_followgps' and method 'onClick'");
        target.body_followgps = finder.castView(view, R.id.body_follow, "field 'body_followgps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.face_follow, "field 'face_followgps' and method 'onClick'");
        target.face_followgps = finder.castView(view, R.id.face_follow, "field 'face_followgps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.palm_follow, "field 'palm_followgps' and method 'onClick'");
        target.palm_followgps = finder.castView(view, R.id.palm_follow, "field 'palm_followgps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.gps_follow, "field 'gps_follow' and method 'onClick'");
        target.gps_follow = finder.castView(view, R.id.gps_follow, "field 'gps_follow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.gps_views, "field 'gps_views' and method 'onClick'");
        target.gps_views = finder.castView(view, R.id.gps_views, "field 'gps_views'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // map_big is only stored and gets no listener.
        target.map_big = finder.castView((View) finder.findRequiredView(source, R.id.map_big, "field 'map_big'"), R.id.map_big, "field 'map_big'");
        // dl_offline forwards to onClick like the follow views above it.
        view = (View) finder.findRequiredView(source, R.id.dl_offline, "field 'dl_offline' and method 'onClick'");
        target.dl_offline = finder.castView(view, R.id.dl_offline, "field 'dl_offline'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The field follow_gps comes from con_follow_gps_menu, whereas the field con_follow_gps
        // two lookups down comes from the ID con_follow_gps; the names are close, so check which
        // ID a change is meant for.
        target.follow_gps = finder.castView((View) finder.findRequiredView(source, R.id.con_follow_gps_menu, "field 'follow_gps'"), R.id.con_follow_gps_menu, "field 'follow_gps'");
        target.send_gps_point = finder.castView((View) finder.findRequiredView(source, R.id.send_gps_point, "field 'send_gps_point'"), R.id.send_gps_point, "field 'send_gps_point'");
        view = (View) finder.findRequiredView(source, R.id.con_follow_gps, "field 'con_follow_gps' and method 'onClick'");
        target.con_follow_gps = finder.castView(view, R.id.con_follow_gps, "field 'con_follow_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // con_lock and con_rthome both route to the shared onClick.
        view = (View) finder.findRequiredView(source, R.id.con_lock, "field 'con_lock' and method 'onClick'");
        target.con_lock = finder.castView(view, R.id.con_lock, "field 'con_lock'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.con_rthome, "field 'con_rthome' and method 'onClick'");
        target.con_rthome = finder.castView(view, R.id.con_rthome, "field 'con_rthome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The ID back_gps fills the field con_backc and calls back, not onClick.
        view = (View) finder.findRequiredView(source, R.id.back_gps, "field 'con_backc' and method 'back'");
        target.con_backc = finder.castView(view, R.id.back_gps, "field 'con_backc'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.back(v);
            }
        });
        // The ID con_pip_gps fills con_fix and calls openFix. The change_fix view bound later is a
        // different view whose handler is changeFix.
        view = (View) finder.findRequiredView(source, R.id.con_pip_gps, "field 'con_fix' and method 'openFix'");
        target.con_fix = finder.castView(view, R.id.con_pip_gps, "field 'con_fix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.openFix(v);
            }
        });
        // The four btn_ views from here bind both a field and onClick. btn_delet_gps,
        // btn_draw_gps, btn_edit_gps and btn_sendmission_gps, bound at the end, reach onClick too
        // but have no field.
        view = (View) finder.findRequiredView(source, R.id.btn_deleteall_gps, "field 'btn_deleteall_gps' and method 'onClick'");
        target.btn_deleteall_gps = finder.castView(view, R.id.btn_deleteall_gps, "field 'btn_deleteall_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_uploadmission_gps, "field 'btn_uploadmission_gps' and method 'onClick'");
        target.btn_uploadmission_gps = finder.castView(view, R.id.btn_uploadmission_gps, "field 'btn_uploadmission_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_navigeta_gps, "field 'btn_navigeta_gps' and method 'onClick'");
        target.btn_navigeta_gps = finder.castView(view, R.id.btn_navigeta_gps, "field 'btn_navigeta_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_location_gps, "field 'btn_location_gps' and method 'onClick'");
        target.btn_location_gps = finder.castView(view, R.id.btn_location_gps, "field 'btn_location_gps'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // btn_voltage and btn_satellite get no listener in spite of their names; this binder sets
        // no click handler for them.
        target.btn_voltage = finder.castView((View) finder.findRequiredView(source, R.id.btn_voltage, "field 'btn_voltage'"), R.id.btn_voltage, "field 'btn_voltage'");
        target.text_voltage = finder.castView((View) finder.findRequiredView(source, R.id.text_voltage, "field 'text_voltage'"), R.id.text_voltage, "field 'text_voltage'");
        // The field btn_satellite is filled from the ID img_satelite.
        target.btn_satellite = finder.castView((View) finder.findRequiredView(source, R.id.img_satelite, "field 'btn_satellite'"), R.id.img_satelite, "field 'btn_satellite'");
        target.text_satelite = finder.castView((View) finder.findRequiredView(source, R.id.text_satelite, "field 'text_satelite'"), R.id.text_satelite, "field 'text_satelite'");
        target.text_satelite_g = finder.castView((View) finder.findRequiredView(source, R.id.text_satelite_g, "field 'text_satelite_g'"), R.id.text_satelite_g, "field 'text_satelite_g'");
        target.text_angle = finder.castView((View) finder.findRequiredView(source, R.id.text_angle, "field 'text_angle'"), R.id.text_angle, "field 'text_angle'");
        // Of the telemetry text views, text_distance, text_altitude_h and text_velocity_v are
        // clickable, while text_angle and the text_s to text_p group are only stored.
        view = (View) finder.findRequiredView(source, R.id.text_distance, "field 'text_distance' and method 'onClick'");
        target.text_distance = finder.castView(view, R.id.text_distance, "field 'text_distance'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.text_altitude_h, "field 'text_altitudeH' and method 'onClick'");
        target.text_altitudeH = finder.castView(view, R.id.text_altitude_h, "field 'text_altitudeH'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.text_velocity_v, "field 'text_velocityV' and method 'onClick'");
        target.text_velocityV = finder.castView(view, R.id.text_velocity_v, "field 'text_velocityV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // text_s, text_v, text_r and text_p are display-only fields with no listener.
        target.text_s = finder.castView((View) finder.findRequiredView(source, R.id.text_s, "field 'text_s'"), R.id.text_s, "field 'text_s'");
        target.text_v = finder.castView((View) finder.findRequiredView(source, R.id.text_v, "field 'text_v'"), R.id.text_v, "field 'text_v'");
        target.text_r = finder.castView((View) finder.findRequiredView(source, R.id.text_r, "field 'text_r'"), R.id.text_r, "field 'text_r'");
        target.text_p = finder.castView((View) finder.findRequiredView(source, R.id.text_p, "field 'text_p'"), R.id.text_p, "field 'text_p'");
        // text_gps_mode forwards taps to onClick.
        view = (View) finder.findRequiredView(source, R.id.text_gps_mode, "field 'text_gps_mode' and method 'onClick'");
        target.text_gps_mode = finder.castView(view, R.id.text_gps_mode, "field 'text_gps_mode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // waitting is only stored.
        target.waitting = finder.castView((View) finder.findRequiredView(source, R.id.waitting, "field 'waitting'"), R.id.waitting, "field 'waitting'");
        // tvMusicName and ivMusicDel both forward to onClick; con_music_select, bound last among
        // the fields, goes there as well.
        view = (View) finder.findRequiredView(source, R.id.tv_music_name, "field 'tvMusicName' and method 'onClick'");
        target.tvMusicName = finder.castView(view, R.id.tv_music_name, "field 'tvMusicName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_music_del, "field 'ivMusicDel' and method 'onClick'");
        target.ivMusicDel = finder.castView(view, R.id.iv_music_del, "field 'ivMusicDel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ptz_layout = finder.castView((View) finder.findRequiredView(source, R.id.ptz_layout, "field 'ptz_layout'"), R.id.ptz_layout, "field 'ptz_layout'");
        // tranRudder and the four trim fields below are cast explicitly to the imported widget
        // classes TranRockerBgView and MicroTrimView, so the views at those IDs must be instances
        // of those classes for bind to finish.
        target.tranRudder = (TranRockerBgView) finder.castView((View) finder.findRequiredView(source, R.id.tranRudder, "field 'tranRudder'"), R.id.tranRudder, "field 'tranRudder'");
        target.hd_ac = finder.castView((View) finder.findRequiredView(source, R.id.hd_ac, "field 'hd_ac'"), R.id.hd_ac, "field 'hd_ac'");
        target.video_layout = finder.castView((View) finder.findRequiredView(source, R.id.video_layout, "field 'video_layout'"), R.id.video_layout, "field 'video_layout'");
        // con_drawline calls drawline instead of onClick.
        view = (View) finder.findRequiredView(source, R.id.con_drawline, "field 'con_drawline' and method 'drawline'");
        target.con_drawline = finder.castView(view, R.id.con_drawline, "field 'con_drawline'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.drawline(v);
            }
        });
        // The ID con_palm_follow fills the field palm_follow, a different field from
        // palm_followgps bound earlier, and calls setPalmFollow.
        view = (View) finder.findRequiredView(source, R.id.con_palm_follow, "field 'palm_follow' and method 'setPalmFollow'");
        target.palm_follow = finder.castView(view, R.id.con_palm_follow, "field 'palm_follow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.setPalmFollow(v);
            }
        });
        // tvRecTime, record_flag and rl_rec_time are only stored.
        target.tvRecTime = finder.castView((View) finder.findRequiredView(source, R.id.tvRecTime, "field 'tvRecTime'"), R.id.tvRecTime, "field 'tvRecTime'");
        target.record_flag = finder.castView((View) finder.findRequiredView(source, R.id.record_flag, "field 'record_flag'"), R.id.record_flag, "field 'record_flag'");
        target.rl_rec_time = finder.castView((View) finder.findRequiredView(source, R.id.rl_rec_time, "field 'rl_rec_time'"), R.id.rl_rec_time, "field 'rl_rec_time'");
        // The ID con_zhongli fills manualBtn and forwards to onClick.
        view = (View) finder.findRequiredView(source, R.id.con_zhongli, "field 'manualBtn' and method 'onClick'");
        target.manualBtn = finder.castView(view, R.id.con_zhongli, "field 'manualBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.manualView = finder.castView((View) finder.findRequiredView(source, R.id.manualView, "field 'manualView'"), R.id.manualView, "field 'manualView'");
        target.motionView = finder.castView((View) finder.findRequiredView(source, R.id.motionView, "field 'motionView'"), R.id.motionView, "field 'motionView'");
        // takeoff, land and the other named handlers share the debounce flag with every onClick
        // listener, so a tap on con_land that arrives before the re-enable task from an earlier
        // tap runs is dropped.
        view = (View) finder.findRequiredView(source, R.id.con_takeoff, "field 'con_takeoff' and method 'takeoff'");
        target.con_takeoff = finder.castView(view, R.id.con_takeoff, "field 'con_takeoff'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.takeoff(v);
            }
        });
        // The ID con_palm fills open_palmVideo and calls openPalmVideo.
        view = (View) finder.findRequiredView(source, R.id.con_palm, "field 'open_palmVideo' and method 'openPalmVideo'");
        target.open_palmVideo = finder.castView(view, R.id.con_palm, "field 'open_palmVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.openPalmVideo(v);
            }
        });
        // con_face calls chooseMode.
        view = (View) finder.findRequiredView(source, R.id.con_face, "field 'con_face' and method 'chooseMode'");
        target.con_face = finder.castView(view, R.id.con_face, "field 'con_face'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.chooseMode(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.con_file, "field 'con_file' and method 'onClick'");
        target.con_file = finder.castView(view, R.id.con_file, "field 'con_file'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.con_land, "field 'con_land' and method 'land'");
        target.con_land = finder.castView(view, R.id.con_land, "field 'con_land'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.land(v);
            }
        });
        // con_rockercon calls rockercon.
        view = (View) finder.findRequiredView(source, R.id.con_rockercon, "field 'con_rockercon' and method 'rockercon'");
        target.con_rockercon = finder.castView(view, R.id.con_rockercon, "field 'con_rockercon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.rockercon(v);
            }
        });
        // change_fix calls changeFix.
        view = (View) finder.findRequiredView(source, R.id.change_fix, "field 'change_fix' and method 'changeFix'");
        target.change_fix = finder.castView(view, R.id.change_fix, "field 'change_fix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.changeFix(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.con_body, "field 'con_body' and method 'onClick'");
        target.con_body = finder.castView(view, R.id.con_body, "field 'con_body'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // con_takephoto and con_video fill takephoto and takevideo and call takePhoto and
        // takeVideo, each with the clicked view.
        view = (View) finder.findRequiredView(source, R.id.con_takephoto, "field 'takephoto' and method 'takePhoto'");
        target.takephoto = finder.castView(view, R.id.con_takephoto, "field 'takephoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.takePhoto(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.con_video, "field 'takevideo' and method 'takeVideo'");
        target.takevideo = finder.castView(view, R.id.con_video, "field 'takevideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.takeVideo(v);
            }
        });
        // con_layout_warn forwards to onClick.
        view = (View) finder.findRequiredView(source, R.id.con_layout_warn, "field 'con_layout_warn' and method 'onClick'");
        target.con_layout_warn = finder.castView(view, R.id.con_layout_warn, "field 'con_layout_warn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The ID layout_video_small fills video_layout_small and con_ll_trim fills ll_trim;
        // neither gets a listener.
        target.video_layout_small = finder.castView((View) finder.findRequiredView(source, R.id.layout_video_small, "field 'video_layout_small'"), R.id.layout_video_small, "field 'video_layout_small'");
        target.ll_trim = finder.castView((View) finder.findRequiredView(source, R.id.con_ll_trim, "field 'll_trim'"), R.id.con_ll_trim, "field 'll_trim'");
        target.trim1 = (MicroTrimView) finder.castView((View) finder.findRequiredView(source, R.id.trim_1, "field 'trim1'"), R.id.trim_1, "field 'trim1'");
        target.trim2 = (MicroTrimView) finder.castView((View) finder.findRequiredView(source, R.id.trim_2, "field 'trim2'"), R.id.trim_2, "field 'trim2'");
        target.trim3 = (MicroTrimView) finder.castView((View) finder.findRequiredView(source, R.id.trim_3, "field 'trim3'"), R.id.trim_3, "field 'trim3'");
        target.trim4 = (MicroTrimView) finder.castView((View) finder.findRequiredView(source, R.id.trim_4, "field 'trim4'"), R.id.trim_4, "field 'trim4'");
        // The ID con_roll fills rollView and calls roll.
        view = (View) finder.findRequiredView(source, R.id.con_roll, "field 'rollView' and method 'roll'");
        target.rollView = finder.castView(view, R.id.con_roll, "field 'rollView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.roll(v);
            }
        });
        // con_return calls the target's retrun method as named.
        view = (View) finder.findRequiredView(source, R.id.con_return, "field 'con_return' and method 'retrun'");
        target.con_return = finder.castView(view, R.id.con_return, "field 'con_return'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.retrun(v);
            }
        });
        // ctrl_progressbar fills mLoadingView and hd_con_time fills tv_time; these two and
        // gesture_thum are only stored.
        target.mLoadingView = finder.castView((View) finder.findRequiredView(source, R.id.ctrl_progressbar, "field 'mLoadingView'"), R.id.ctrl_progressbar, "field 'mLoadingView'");
        target.tv_time = finder.castView((View) finder.findRequiredView(source, R.id.hd_con_time, "field 'tv_time'"), R.id.hd_con_time, "field 'tv_time'");
        target.gesture_thum = finder.castView((View) finder.findRequiredView(source, R.id.gesture_thum, "field 'gesture_thum'"), R.id.gesture_thum, "field 'gesture_thum'");
        // con_panorama forwards to onClick.
        view = (View) finder.findRequiredView(source, R.id.con_panorama, "field 'con_panorama' and method 'onClick'");
        target.con_panorama = finder.castView(view, R.id.con_panorama, "field 'con_panorama'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // con_menu calls setMenu.
        view = (View) finder.findRequiredView(source, R.id.con_menu, "field 'con_menu' and method 'setMenu'");
        target.con_menu = finder.castView(view, R.id.con_menu, "field 'con_menu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.setMenu(v);
            }
        });
        // The ID con_return_control fills return_control and forwards to onClick.
        view = (View) finder.findRequiredView(source, R.id.con_return_control, "field 'return_control' and method 'onClick'");
        target.return_control = finder.castView(view, R.id.con_return_control, "field 'return_control'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // con_music_select is the last field bind assigns, and it is also the last line unbind
        // clears.
        view = (View) finder.findRequiredView(source, R.id.con_music_select, "field 'con_music_select' and method 'onClick'");
        target.con_music_select = finder.castView(view, R.id.con_music_select, "field 'con_music_select'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_delet_gps, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // btn_delet_gps and the five lookups after it are bound only to attach a listener. No
            // field keeps these views, so unbind has nothing to clear for them, yet bind still
            // throws if any of them is missing from the layout.
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_draw_gps, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // btn_draw_gps also routes to onClick.
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_edit_gps, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // btn_edit_gps also routes to onClick.
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_sendmission_gps, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // btn_sendmission_gps also routes to onClick.
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.gps_setting, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // gps_setting also routes to onClick.
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.test_pano, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // test_pano is the last lookup; once its listener is set, bind returns with every
            // field above it assigned.
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Writes null into each field bind assigned, in the same order, so the target stops holding
     * those views. The click listeners set in bind are left on the views and keep their captured
     * reference to the target. Nothing here reads a field, so it runs the same way whether or not
     * bind completed.
     */
    @Override
    public void unbind(T target) {
        // Adding a field to bind needs a matching null line here; a field left out keeps its view
        // after unbinding.
        target.mRecyclerView = null;
        target.test_type = null;
        target.test_wave = null;
        target.textP0 = null;
        target.textP1 = null;
        target.textP2 = null;
        target.testPanomode = null;
        target.view_bottom = null;
        target.con_stab = null;
        target.batvalMsg = null;
        target.toolbar_function_t = null;
        target.total_time = null;
        target.current_time = null;
        target.con_stop = null;
        target.scale_num = null;
        target.gps_drawline_touch = null;
        target.relativelayout_small = null;
        target.gps_yun_pitch = null;
        target.gps_yun_down = null;
        target.gps_yun_up = null;
        target.waypoint_layout = null;
        target.waypoint_time = null;
        target.waypoint_heigt = null;
        target.waypoint_speed = null;
        target.body_followgps = null;
        target.face_followgps = null;
        target.palm_followgps = null;
        target.gps_follow = null;
        target.gps_views = null;
        target.map_big = null;
        target.dl_offline = null;
        target.follow_gps = null;
        target.send_gps_point = null;
        target.con_follow_gps = null;
        target.con_lock = null;
        target.con_rthome = null;
        target.con_backc = null;
        target.con_fix = null;
        target.btn_deleteall_gps = null;
        target.btn_uploadmission_gps = null;
        target.btn_navigeta_gps = null;
        target.btn_location_gps = null;
        target.btn_voltage = null;
        target.text_voltage = null;
        target.btn_satellite = null;
        target.text_satelite = null;
        target.text_satelite_g = null;
        target.text_angle = null;
        target.text_distance = null;
        target.text_altitudeH = null;
        target.text_velocityV = null;
        target.text_s = null;
        target.text_v = null;
        target.text_r = null;
        target.text_p = null;
        target.text_gps_mode = null;
        target.waitting = null;
        target.tvMusicName = null;
        target.ivMusicDel = null;
        target.ptz_layout = null;
        target.tranRudder = null;
        target.hd_ac = null;
        target.video_layout = null;
        target.con_drawline = null;
        target.palm_follow = null;
        target.tvRecTime = null;
        target.record_flag = null;
        target.rl_rec_time = null;
        target.manualBtn = null;
        target.manualView = null;
        target.motionView = null;
        target.con_takeoff = null;
        target.open_palmVideo = null;
        target.con_face = null;
        target.con_file = null;
        target.con_land = null;
        target.con_rockercon = null;
        target.change_fix = null;
        target.con_body = null;
        target.takephoto = null;
        target.takevideo = null;
        target.con_layout_warn = null;
        target.video_layout_small = null;
        target.ll_trim = null;
        target.trim1 = null;
        target.trim2 = null;
        target.trim3 = null;
        target.trim4 = null;
        target.rollView = null;
        target.con_return = null;
        target.mLoadingView = null;
        target.tv_time = null;
        target.gesture_thum = null;
        target.con_panorama = null;
        target.con_menu = null;
        target.return_control = null;
        target.con_music_select = null;
    }
}
