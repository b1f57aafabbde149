/*
 * Connects the HDIJKGPSManualCtrlActivity screen to its inflated views through ButterKnife. bind
 * looks up each view by resource id, casts it to the type of the matching field on the target and
 * stores it. For clickable views, bind also attaches a debouncing listener that forwards the click
 * to a method on the target. Most clicks go to one shared onClick, and a smaller set go to their
 * own methods such as takeoff, land, stop or takePhoto. unbind later sets the same fields back to
 * null, so bind must run before the activity reads any of these fields and unbind only after it
 * stops using them.
 */
package com.dorrofen.rxdrone;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type parameter lets this binder serve HDIJKGPSManualCtrlActivity or any subclass, since
 * every field and handler is reached through the target's declared type. ButterKnife finds this
 * binder by appending $$ViewBinder to the activity's class name, so this class's name and package
 * have to stay paired with the activity.
 */
public class HDIJKGPSManualCtrlActivity$$ViewBinder<T extends HDIJKGPSManualCtrlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Walks the views strictly top to bottom, and each lookup goes through finder with source as the
   * container to search. A missing id stops the walk with an IllegalStateException whose message
   * carries the quoted description. When that happens, fields assigned earlier stay set, later
   * ones keep their previous values and listeners already attached remain. target is final because
   * every anonymous listener below captures it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Field name and resource id differ here: mRecyclerView is filled from video_pano_photo.
    // castView casts to the field's declared type, so a view of another class at that id fails
    // here with an IllegalStateException naming this field, not later where the field is used.
    target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.video_pano_photo, "field 'mRecyclerView'"), R.id.video_pano_photo, "field 'mRecyclerView'");
    target.linear_eye = finder.castView((View) finder.findRequiredView(source, R.id.linear_eye, "field 'linear_eye'"), R.id.linear_eye, "field 'linear_eye'");
    // One local holds each clickable view just long enough to assign its field and attach its
    // listener. Reusing it is harmless because the listeners capture target, not this variable.
    View view;
    // The description names both the field and the method because this one lookup serves both. It
    // only feeds error text, so editing it changes messages, not behaviour.
    view = (View) finder.findRequiredView(source, R.id.test_type, "field 'test_type' and method 'onClick'");
    target.test_type = finder.castView(view, R.id.test_type, "field 'test_type'");
    // ButterKnife's DebouncingOnClickListener keeps one enabled flag shared by all its instances.
    // A click clears the flag and posts a runnable on the clicked view that sets it again. For
    // example, tapping test_type and then test_wave before that runnable runs on the main thread
    // calls onClick once, for test_type; the second tap is dropped, not queued.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onClick is shared by most views in this binder, so the View passed as p0 is the only
        // thing the handler gets to tell the sources apart. A view newly routed here must also be
        // handled there.
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.test_wave, "field 'test_wave' and method 'onClick'");
    target.test_wave = finder.castView(view, R.id.test_wave, "field 'test_wave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field and id differ again: textP0 comes from test_p0, and the same pattern holds for textP1
    // and textP2 just below.
    view = (View) finder.findRequiredView(source, R.id.test_p0, "field 'textP0' and method 'onClick'");
    target.textP0 = finder.castView(view, R.id.test_p0, "field 'textP0'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.test_p1, "field 'textP1' and method 'onClick'");
    target.textP1 = finder.castView(view, R.id.test_p1, "field 'textP1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.test_p2, "field 'textP2' and method 'onClick'");
    target.textP2 = finder.castView(view, R.id.test_p2, "field 'textP2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.test_panomode, "field 'testPanomode' and method 'onClick'");
    target.testPanomode = finder.castView(view, R.id.test_panomode, "field 'testPanomode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // There is no castView step: the lookup result is assigned as a plain View, so the view_bottom
    // field is typed to hold a View and gets no listener.
    target.view_bottom = (View) finder.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    view = (View) finder.findRequiredView(source, R.id.con_stab, "field 'con_stab' and method 'onClick'");
    target.con_stab = finder.castView(view, R.id.con_stab, "field 'con_stab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views such as batvalMsg get a field but no listener, so taps on them never reach the target
    // through this binder.
    target.batvalMsg = finder.castView((View) finder.findRequiredView(source, R.id.batval_msg, "field 'batvalMsg'"), R.id.batval_msg, "field 'batvalMsg'");
    target.toolbar_function_t = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_gps, "field 'toolbar_function_t'"), R.id.toolbar_gps, "field 'toolbar_function_t'");
    target.total_time = finder.castView((View) finder.findRequiredView(source, R.id.total_time, "field 'total_time'"), R.id.total_time, "field 'total_time'");
    target.current_time = finder.castView((View) finder.findRequiredView(source, R.id.current_time, "field 'current_time'"), R.id.current_time, "field 'current_time'");
    // con_stop is routed to its own handler, stop, instead of the shared onClick. It still shares
    // the one debounce flag with every other listener.
    view = (View) finder.findRequiredView(source, R.id.con_stop, "field 'con_stop' and method 'stop'");
    target.con_stop = finder.castView(view, R.id.con_stop, "field 'con_stop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.stop(p0);
      }
    });
    target.scale_num = finder.castView((View) finder.findRequiredView(source, R.id.scale_num, "field 'scale_num'"), R.id.scale_num, "field 'scale_num'");
    // Like view_bottom, gps_drawline_touch is stored as a plain View with no cast and no click
    // listener attached here.
    target.gps_drawline_touch = (View) finder.findRequiredView(source, R.id.gps_drawline_touch, "field 'gps_drawline_touch'");
    target.relativelayout_small = finder.castView((View) finder.findRequiredView(source, R.id.relativelayout_small, "field 'relativelayout_small'"), R.id.relativelayout_small, "field 'relativelayout_small'");
    target.gps_yun_pitch = finder.castView((View) finder.findRequiredView(source, R.id.gps_yun_pitch, "field 'gps_yun_pitch'"), R.id.gps_yun_pitch, "field 'gps_yun_pitch'");
    // gps_yun_down and gps_yun_up both report to onClick, while the gps_yun_pitch view bound just
    // above gets no listener.
    view = (View) finder.findRequiredView(source, R.id.gps_yun_down, "field 'gps_yun_down' and method 'onClick'");
    target.gps_yun_down = finder.castView(view, R.id.gps_yun_down, "field 'gps_yun_down'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.gps_yun_up, "field 'gps_yun_up' and method 'onClick'");
    target.gps_yun_up = finder.castView(view, R.id.gps_yun_up, "field 'gps_yun_up'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // waypoint_layout is bound without a listener, while the waypoint_time, waypoint_heigt and
    // waypoint_speed views that follow each forward to onClick.
    target.waypoint_layout = finder.castView((View) finder.findRequiredView(source, R.id.waypoint_layout, "field 'waypoint_layout'"), R.id.waypoint_layout, "field 'waypoint_layout'");
    view = (View) finder.findRequiredView(source, R.id.waypoint_time, "field 'waypoint_time' and method 'onClick'");
    target.waypoint_time = finder.castView(view, R.id.waypoint_time, "field 'waypoint_time'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.waypoint_heigt, "field 'waypoint_heigt' and method 'onClick'");
    target.waypoint_heigt = finder.castView(view, R.id.waypoint_heigt, "field 'waypoint_heigt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.waypoint_speed, "field 'waypoint_speed' and method 'onClick'");
    target.waypoint_speed = finder.castView(view, R.id.waypoint_speed, "field 'waypoint_speed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // body_followgps is read from id body_follow and is a different view from con_body bound
    // further down. Likewise face_followgps and palm_followgps are separate from con_face and from
    // palm_follow (id con_palm_follow).
    view = (View) finder.findRequiredView(source, R.id.body_follow, "field 'body_followgps' and method 'onClick'");
    target.body_followgps = finder.castView(view, R.id.body_follow, "field 'body_followgps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.face_follow, "field 'face_followgps' and method 'onClick'");
    target.face_followgps = finder.castView(view, R.id.face_follow, "field 'face_followgps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.palm_follow, "field 'palm_followgps' and method 'onClick'");
    target.palm_followgps = finder.castView(view, R.id.palm_follow, "field 'palm_followgps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.gps_follow, "field 'gps_follow' and method 'onClick'");
    target.gps_follow = finder.castView(view, R.id.gps_follow, "field 'gps_follow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.gps_views, "field 'gps_views' and method 'onClick'");
    target.gps_views = finder.castView(view, R.id.gps_views, "field 'gps_views'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.map_big = finder.castView((View) finder.findRequiredView(source, R.id.map_big, "field 'map_big'"), R.id.map_big, "field 'map_big'");
    view = (View) finder.findRequiredView(source, R.id.dl_offline, "field 'dl_offline' and method 'onClick'");
    target.dl_offline = finder.castView(view, R.id.dl_offline, "field 'dl_offline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // follow_gps is filled from con_follow_gps_menu, while the next field, con_follow_gps, comes
    // from the id con_follow_gps, and gps_follow above is yet another view. Field names cannot be
    // matched to ids by eye in this binder; only follow_gps among these three has no listener.
    target.follow_gps = finder.castView((View) finder.findRequiredView(source, R.id.con_follow_gps_menu, "field 'follow_gps'"), R.id.con_follow_gps_menu, "field 'follow_gps'");
    target.send_gps_point = finder.castView((View) finder.findRequiredView(source, R.id.send_gps_point, "field 'send_gps_point'"), R.id.send_gps_point, "field 'send_gps_point'");
    view = (View) finder.findRequiredView(source, R.id.con_follow_gps, "field 'con_follow_gps' and method 'onClick'");
    target.con_follow_gps = finder.castView(view, R.id.con_follow_gps, "field 'con_follow_gps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_lock, "field 'con_lock' and method 'onClick'");
    target.con_lock = finder.castView(view, R.id.con_lock, "field 'con_lock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_rthome, "field 'con_rthome' and method 'onClick'");
    target.con_rthome = finder.castView(view, R.id.con_rthome, "field 'con_rthome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // con_backc is filled from back_gps and routes to back rather than the shared onClick.
    view = (View) finder.findRequiredView(source, R.id.back_gps, "field 'con_backc' and method 'back'");
    target.con_backc = finder.castView(view, R.id.back_gps, "field 'con_backc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back(p0);
      }
    });
    // con_fix, filled from con_pip_gps, calls openFix. That is a different view and handler from
    // change_fix and changeFix bound later.
    view = (View) finder.findRequiredView(source, R.id.con_pip_gps, "field 'con_fix' and method 'openFix'");
    target.con_fix = finder.castView(view, R.id.con_pip_gps, "field 'con_fix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openFix(p0);
      }
    });
    // These four btn_*_gps views are both stored and clickable. The related btn_delet_gps,
    // btn_draw_gps, btn_edit_gps and btn_sendmission_gps near the end get listeners without
    // fields.
    view = (View) finder.findRequiredView(source, R.id.btn_deleteall_gps, "field 'btn_deleteall_gps' and method 'onClick'");
    target.btn_deleteall_gps = finder.castView(view, R.id.btn_deleteall_gps, "field 'btn_deleteall_gps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_uploadmission_gps, "field 'btn_uploadmission_gps' and method 'onClick'");
    target.btn_uploadmission_gps = finder.castView(view, R.id.btn_uploadmission_gps, "field 'btn_uploadmission_gps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_navigeta_gps, "field 'btn_navigeta_gps' and method 'onClick'");
    target.btn_navigeta_gps = finder.castView(view, R.id.btn_navigeta_gps, "field 'btn_navigeta_gps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_location_gps, "field 'btn_location_gps' and method 'onClick'");
    target.btn_location_gps = finder.castView(view, R.id.btn_location_gps, "field 'btn_location_gps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btn_voltage = finder.castView((View) finder.findRequiredView(source, R.id.btn_voltage, "field 'btn_voltage'"), R.id.btn_voltage, "field 'btn_voltage'");
    target.text_voltage = finder.castView((View) finder.findRequiredView(source, R.id.text_voltage, "field 'text_voltage'"), R.id.text_voltage, "field 'text_voltage'");
    // btn_satellite is filled from id img_satelite; the text_satelite and text_satelite_g views
    // next to it are bound by their own ids.
    target.btn_satellite = finder.castView((View) finder.findRequiredView(source, R.id.img_satelite, "field 'btn_satellite'"), R.id.img_satelite, "field 'btn_satellite'");
    target.text_satelite = finder.castView((View) finder.findRequiredView(source, R.id.text_satelite, "field 'text_satelite'"), R.id.text_satelite, "field 'text_satelite'");
    target.text_satelite_g = finder.castView((View) finder.findRequiredView(source, R.id.text_satelite_g, "field 'text_satelite_g'"), R.id.text_satelite_g, "field 'text_satelite_g'");
    target.text_angle = finder.castView((View) finder.findRequiredView(source, R.id.text_angle, "field 'text_angle'"), R.id.text_angle, "field 'text_angle'");
    // text_distance, text_altitudeH and text_velocityV are clickable and all forward to onClick.
    // text_s, text_v, text_r and text_p after them are display-only here.
    view = (View) finder.findRequiredView(source, R.id.text_distance, "field 'text_distance' and method 'onClick'");
    target.text_distance = finder.castView(view, R.id.text_distance, "field 'text_distance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.text_altitude_h, "field 'text_altitudeH' and method 'onClick'");
    target.text_altitudeH = finder.castView(view, R.id.text_altitude_h, "field 'text_altitudeH'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.text_velocity_v, "field 'text_velocityV' and method 'onClick'");
    target.text_velocityV = finder.castView(view, R.id.text_velocity_v, "field 'text_velocityV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.text_s = finder.castView((View) finder.findRequiredView(source, R.id.text_s, "field 'text_s'"), R.id.text_s, "field 'text_s'");
    target.text_v = finder.castView((View) finder.findRequiredView(source, R.id.text_v, "field 'text_v'"), R.id.text_v, "field 'text_v'");
    target.text_r = finder.castView((View) finder.findRequiredView(source, R.id.text_r, "field 'text_r'"), R.id.text_r, "field 'text_r'");
    target.text_p = finder.castView((View) finder.findRequiredView(source, R.id.text_p, "field 'text_p'"), R.id.text_p, "field 'text_p'");
    // text_gps_mode, unlike text_s through text_p just above, forwards taps to onClick.
    view = (View) finder.findRequiredView(source, R.id.text_gps_mode, "field 'text_gps_mode' and method 'onClick'");
    target.text_gps_mode = finder.castView(view, R.id.text_gps_mode, "field 'text_gps_mode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.waitting = finder.castView((View) finder.findRequiredView(source, R.id.waitting, "field 'waitting'"), R.id.waitting, "field 'waitting'");

    // tvMusicName and ivMusicDel are clickable views routed to onClick, and unbind clears their
    // fields in the same sequence.
    view = (View) finder.findRequiredView(source, R.id.tv_music_name, "field 'tvMusicName' and method 'onClick'");
    target.tvMusicName = finder.castView(view, R.id.tv_music_name, "field 'tvMusicName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_music_del, "field 'ivMusicDel' and method 'onClick'");
    target.ivMusicDel = finder.castView(view, R.id.iv_music_del, "field 'ivMusicDel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.ptz_layout = finder.castView((View) finder.findRequiredView(source, R.id.ptz_layout, "field 'ptz_layout'"), R.id.ptz_layout, "field 'ptz_layout'");
    target.tranRudder = finder.castView((View) finder.findRequiredView(source, R.id.tranRudder, "field 'tranRudder'"), R.id.tranRudder, "field 'tranRudder'");
    target.hd_ac = finder.castView((View) finder.findRequiredView(source, R.id.hd_ac, "field 'hd_ac'"), R.id.hd_ac, "field 'hd_ac'");
    target.video_layout = finder.castView((View) finder.findRequiredView(source, R.id.video_layout, "field 'video_layout'"), R.id.video_layout, "field 'video_layout'");
    // con_drawline goes to drawline, its own handler. gps_drawline_touch, bound earlier, is a
    // separate view with no listener from this binder.
    view = (View) finder.findRequiredView(source, R.id.con_drawline, "field 'con_drawline' and method 'drawline'");
    target.con_drawline = finder.castView(view, R.id.con_drawline, "field 'con_drawline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.drawline(p0);
      }
    });
    // palm_follow is filled from con_palm_follow and calls setPalmFollow. Do not confuse it with
    // palm_followgps (id palm_follow) bound earlier, which goes to onClick.
    view = (View) finder.findRequiredView(source, R.id.con_palm_follow, "field 'palm_follow' and method 'setPalmFollow'");
    target.palm_follow = finder.castView(view, R.id.con_palm_follow, "field 'palm_follow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setPalmFollow(p0);
      }
    });
    target.tvRecTime = finder.castView((View) finder.findRequiredView(source, R.id.tvRecTime, "field 'tvRecTime'"), R.id.tvRecTime, "field 'tvRecTime'");
    target.record_flag = finder.castView((View) finder.findRequiredView(source, R.id.record_flag, "field 'record_flag'"), R.id.record_flag, "field 'record_flag'");
    target.rl_rec_time = finder.castView((View) finder.findRequiredView(source, R.id.rl_rec_time, "field 'rl_rec_time'"), R.id.rl_rec_time, "field 'rl_rec_time'");
    // manualBtn is filled from id con_zhongli and forwards to onClick; the manualView and
    // motionView just after it are display-only.
    view = (View) finder.findRequiredView(source, R.id.con_zhongli, "field 'manualBtn' and method 'onClick'");
    target.manualBtn = finder.castView(view, R.id.con_zhongli, "field 'manualBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.manualView = finder.castView((View) finder.findRequiredView(source, R.id.manualView, "field 'manualView'"), R.id.manualView, "field 'manualView'");
    target.motionView = finder.castView((View) finder.findRequiredView(source, R.id.motionView, "field 'motionView'"), R.id.motionView, "field 'motionView'");
    // From here through takevideo, most clickable views use their own handlers: takeoff,
    // openPalmVideo, chooseMode, land, rockercon, changeFix, takePhoto and takeVideo. con_file and
    // con_body are the exceptions that go to onClick, and con_layout_warn right after also does.
    view = (View) finder.findRequiredView(source, R.id.con_takeoff, "field 'con_takeoff' and method 'takeoff'");
    target.con_takeoff = finder.castView(view, R.id.con_takeoff, "field 'con_takeoff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.takeoff(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_palm, "field 'open_palmVideo' and method 'openPalmVideo'");
    target.open_palmVideo = finder.castView(view, R.id.con_palm, "field 'open_palmVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPalmVideo(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_face, "field 'con_face' and method 'chooseMode'");
    target.con_face = finder.castView(view, R.id.con_face, "field 'con_face'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseMode(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_file, "field 'con_file' and method 'onClick'");
    target.con_file = finder.castView(view, R.id.con_file, "field 'con_file'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_land, "field 'con_land' and method 'land'");
    target.con_land = finder.castView(view, R.id.con_land, "field 'con_land'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.land(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_rockercon, "field 'con_rockercon' and method 'rockercon'");
    target.con_rockercon = finder.castView(view, R.id.con_rockercon, "field 'con_rockercon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rockercon(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.change_fix, "field 'change_fix' and method 'changeFix'");
    target.change_fix = finder.castView(view, R.id.change_fix, "field 'change_fix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeFix(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_body, "field 'con_body' and method 'onClick'");
    target.con_body = finder.castView(view, R.id.con_body, "field 'con_body'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // takephoto and takevideo come from con_takephoto and con_video. Because the debounce flag is
    // shared, a photo tap and a video tap within the same main-thread cycle produce only the first
    // call.
    view = (View) finder.findRequiredView(source, R.id.con_takephoto, "field 'takephoto' and method 'takePhoto'");
    target.takephoto = finder.castView(view, R.id.con_takephoto, "field 'takephoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.takePhoto(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_video, "field 'takevideo' and method 'takeVideo'");
    target.takevideo = finder.castView(view, R.id.con_video, "field 'takevideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.takeVideo(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_layout_warn, "field 'con_layout_warn' and method 'onClick'");
    target.con_layout_warn = finder.castView(view, R.id.con_layout_warn, "field 'con_layout_warn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // video_layout_small comes from layout_video_small and ll_trim from con_ll_trim. The trim1 to
    // trim4 fields follow trim_1 to trim_4, and none of them gets a listener here.
    target.video_layout_small = finder.castView((View) finder.findRequiredView(source, R.id.layout_video_small, "field 'video_layout_small'"), R.id.layout_video_small, "field 'video_layout_small'");
    target.ll_trim = finder.castView((View) finder.findRequiredView(source, R.id.con_ll_trim, "field 'll_trim'"), R.id.con_ll_trim, "field 'll_trim'");
    target.trim1 = finder.castView((View) finder.findRequiredView(source, R.id.trim_1, "field 'trim1'"), R.id.trim_1, "field 'trim1'");
    target.trim2 = finder.castView((View) finder.findRequiredView(source, R.id.trim_2, "field 'trim2'"), R.id.trim_2, "field 'trim2'");
    target.trim3 = finder.castView((View) finder.findRequiredView(source, R.id.trim_3, "field 'trim3'"), R.id.trim_3, "field 'trim3'");
    target.trim4 = finder.castView((View) finder.findRequiredView(source, R.id.trim_4, "field 'trim4'"), R.id.trim_4, "field 'trim4'");
    // rollView (id con_roll) calls roll, and con_return calls retrun. Both handler names must
    // exist on the target exactly as written or this class does not compile.
    view = (View) finder.findRequiredView(source, R.id.con_roll, "field 'rollView' and method 'roll'");
    target.rollView = finder.castView(view, R.id.con_roll, "field 'rollView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.roll(p0);
      }
    });
    // con_return and return_control, bound further down from con_return_control, are different
    // views: the first goes to retrun, the second to the shared onClick.
    view = (View) finder.findRequiredView(source, R.id.con_return, "field 'con_return' and method 'retrun'");
    target.con_return = finder.castView(view, R.id.con_return, "field 'con_return'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.retrun(p0);
      }
    });
    // mLoadingView is filled from ctrl_progressbar and tv_time from hd_con_time; neither is
    // clickable through this binder.
    target.mLoadingView = finder.castView((View) finder.findRequiredView(source, R.id.ctrl_progressbar, "field 'mLoadingView'"), R.id.ctrl_progressbar, "field 'mLoadingView'");
    target.tv_time = finder.castView((View) finder.findRequiredView(source, R.id.hd_con_time, "field 'tv_time'"), R.id.hd_con_time, "field 'tv_time'");
    target.gesture_thum = finder.castView((View) finder.findRequiredView(source, R.id.gesture_thum, "field 'gesture_thum'"), R.id.gesture_thum, "field 'gesture_thum'");
    view = (View) finder.findRequiredView(source, R.id.con_panorama, "field 'con_panorama' and method 'onClick'");
    target.con_panorama = finder.castView(view, R.id.con_panorama, "field 'con_panorama'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // con_menu is routed to setMenu, while con_panorama just above and return_control just below
    // both use onClick.
    view = (View) finder.findRequiredView(source, R.id.con_menu, "field 'con_menu' and method 'setMenu'");
    target.con_menu = finder.castView(view, R.id.con_menu, "field 'con_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setMenu(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.con_return_control, "field 'return_control' and method 'onClick'");
    target.return_control = finder.castView(view, R.id.con_return_control, "field 'return_control'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });


    // con_music_select is the last view that is both stored on the target and clickable, and it is
    // also the last field unbind clears.
    view = (View) finder.findRequiredView(source, R.id.con_music_select, "field 'con_music_select' and method 'onClick'");
    target.con_music_select = finder.castView(view, R.id.con_music_select, "field 'con_music_select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });



    // From here on, views get a listener but no field, so the target cannot reach them through
    // this binder and unbind has nothing to clear for them. These lookups are still required, so
    // an id missing from the layout makes bind throw here.
    view = (View) finder.findRequiredView(source, R.id.btn_delet_gps, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_draw_gps, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_edit_gps, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_sendmission_gps, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.gps_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.test_pano, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four eye_mode views share onClick with everything else. The linear_eye view bound at the
    // start is stored but gets no listener.
    view = (View) finder.findRequiredView(source, R.id.eye_mode_0, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.eye_mode_1, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.eye_mode_2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.eye_mode_3, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets every field that bind assigned back to null, in the same order, dropping the target's
   * references to its views, so any field added to bind needs a matching line here. Only the
   * fields change: this method does not remove the click listeners attached in bind. Views bound
   * only for their listener have no line here. Code running on the target after unbind sees null
   * in all these fields.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.linear_eye = null;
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
    // con_music_select closes both lists. Keeping the bind and unbind sequences aligned makes a
    // missing entry easy to spot.
    target.con_music_select = null;
  }
}
