/*
 * Connects a HisiGPSManualCtrlActivity instance to the views of its inflated layout and sends
 * their clicks back into it, using ButterKnife's Finder-based binding. bind looks up each layout
 * id through the supplied Finder and casts the view to the field's declared type. It stores the
 * view on the target and, for clickable controls, attaches a DebouncingOnClickListener that passes
 * the clicked view to one of the target's handler methods. Most controls go to the target's shared
 * onClick, which has to tell them apart by the View it receives; a few go to stop, drawline,
 * setPalmFollow, openPalmVideo or chooseMode. unbind reverses the field side of bind by clearing
 * each reference it assigned.
 */
package com.dorrofen.rxdrone;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Generic over T so that a subclass of the activity can reuse these bindings for the fields and
 * handlers it inherits. ButterKnife finds this binder by appending the $$ViewBinder suffix to the
 * target's class name, so renaming either class breaks the pairing.
 */
public class HisiGPSManualCtrlActivity$$ViewBinder<T extends HisiGPSManualCtrlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever object was passed to ButterKnife.bind, and the Finder decides how to search
   * it for ids. Every lookup here is required: if the layout lacks an id, findRequiredView throws
   * IllegalStateException carrying the quoted description, and binding stops there. Fields bound
   * above that point are then set and fields below stay null. target is final because each
   * anonymous listener below captures it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Single scratch reference, reassigned before every use, so no binding can pick up the
    // previous view by mistake.
    View view;
    // The layout id and field name differ here (video_pano_photo fills mRecyclerView), so search
    // by field name when tracing this view from the activity side.
    view = finder.findRequiredView(source, R.id.video_pano_photo, "field 'mRecyclerView'");
    // castView casts to the field's declared type. If the widget class in the layout does not
    // match that type, the failure surfaces as an IllegalStateException naming this description
    // rather than a bare ClassCastException.
    target.mRecyclerView = finder.castView(view, R.id.video_pano_photo, "field 'mRecyclerView'");
    // The description names both a field and a method because this view gets a field reference and
    // a click listener. The same pattern repeats for every later entry whose description says "and
    // method".
    view = finder.findRequiredView(source, R.id.test_type, "field 'test_type' and method 'onClick'");
    target.test_type = finder.castView(view, R.id.test_type, "field 'test_type'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener keeps its enabled flag in a static field and re-enables it with
      // a runnable posted to the view. A second tap on any debounced control in this screen before
      // that runnable runs is dropped, not only a repeat on this one. For example, tapping
      // con_takeoff and then con_land within the same frame runs only the takeoff click.
      @Override public void doClick(View p0) {
        // Passes the clicked View itself, which is the only way the shared onClick can tell
        // test_type apart from the many other controls bound to it.
        target.onClick(p0);
      }
    });
    // Same binding shape as test_type: field plus a forward to onClick.
    view = finder.findRequiredView(source, R.id.test_wave, "field 'test_wave' and method 'onClick'");
    target.test_wave = finder.castView(view, R.id.test_wave, "field 'test_wave'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three test_p ids fill textP0, textP1 and textP2, and all of them share the onClick
    // handler.
    view = finder.findRequiredView(source, R.id.test_p0, "field 'textP0' and method 'onClick'");
    target.textP0 = finder.castView(view, R.id.test_p0, "field 'textP0'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.test_p1, "field 'textP1' and method 'onClick'");
    target.textP1 = finder.castView(view, R.id.test_p1, "field 'textP1'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.test_p2, "field 'textP2' and method 'onClick'");
    target.textP2 = finder.castView(view, R.id.test_p2, "field 'textP2'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // test_panomode is a separate id from test_pano further down; only this one has a field.
    view = finder.findRequiredView(source, R.id.test_panomode, "field 'testPanomode' and method 'onClick'");
    target.testPanomode = finder.castView(view, R.id.test_panomode, "field 'testPanomode'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No castView call: the found View is stored directly, which only compiles if view_bottom is
    // typed to accept a plain View.
    view = finder.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    target.view_bottom = view;
    // con_stab is both kept as a field and routed to onClick, like the other con_ controls that
    // follow.
    view = finder.findRequiredView(source, R.id.con_stab, "field 'con_stab' and method 'onClick'");
    target.con_stab = finder.castView(view, R.id.con_stab, "field 'con_stab'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only view with no listener, so taps on it never reach the activity.
    view = finder.findRequiredView(source, R.id.batval_msg, "field 'batvalMsg'");
    target.batvalMsg = finder.castView(view, R.id.batval_msg, "field 'batvalMsg'");
    // The id toolbar_gps fills the field toolbar_function_t.
    view = finder.findRequiredView(source, R.id.toolbar_gps, "field 'toolbar_function_t'");
    target.toolbar_function_t = finder.castView(view, R.id.toolbar_gps, "field 'toolbar_function_t'");
    view = finder.findRequiredView(source, R.id.total_time, "field 'total_time'");
    target.total_time = finder.castView(view, R.id.total_time, "field 'total_time'");
    view = finder.findRequiredView(source, R.id.current_time, "field 'current_time'");
    target.current_time = finder.castView(view, R.id.current_time, "field 'current_time'");
    // con_stop is routed to target.stop, not onClick, so its behavior lives in stop and adding a
    // case for it in onClick would have no effect.
    view = finder.findRequiredView(source, R.id.con_stop, "field 'con_stop' and method 'stop'");
    target.con_stop = finder.castView(view, R.id.con_stop, "field 'con_stop'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.stop(p0);
      }
    });
    // scale_num is held only as a field and gets no listener.
    view = finder.findRequiredView(source, R.id.scale_num, "field 'scale_num'");
    target.scale_num = finder.castView(view, R.id.scale_num, "field 'scale_num'");
    view = finder.findRequiredView(source, R.id.gps_drawline_touch, "field 'gps_drawline_touch'");
    // Stored uncast like view_bottom; the field is a plain View reference.
    target.gps_drawline_touch = view;
    view = finder.findRequiredView(source, R.id.relativelayout_small, "field 'relativelayout_small'");
    target.relativelayout_small = finder.castView(view, R.id.relativelayout_small, "field 'relativelayout_small'");
    // gps_yun_pitch has no listener, unlike gps_yun_down and gps_yun_up just below, which both go
    // to onClick.
    view = finder.findRequiredView(source, R.id.gps_yun_pitch, "field 'gps_yun_pitch'");
    target.gps_yun_pitch = finder.castView(view, R.id.gps_yun_pitch, "field 'gps_yun_pitch'");
    view = finder.findRequiredView(source, R.id.gps_yun_down, "field 'gps_yun_down' and method 'onClick'");
    target.gps_yun_down = finder.castView(view, R.id.gps_yun_down, "field 'gps_yun_down'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gps_yun_up, "field 'gps_yun_up' and method 'onClick'");
    target.gps_yun_up = finder.castView(view, R.id.gps_yun_up, "field 'gps_yun_up'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // waypoint_layout is kept as a container field without a listener. Only the three waypoint
    // entries below it react to taps.
    view = finder.findRequiredView(source, R.id.waypoint_layout, "field 'waypoint_layout'");
    target.waypoint_layout = finder.castView(view, R.id.waypoint_layout, "field 'waypoint_layout'");
    view = finder.findRequiredView(source, R.id.waypoint_time, "field 'waypoint_time' and method 'onClick'");
    target.waypoint_time = finder.castView(view, R.id.waypoint_time, "field 'waypoint_time'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.waypoint_heigt, "field 'waypoint_heigt' and method 'onClick'");
    target.waypoint_heigt = finder.castView(view, R.id.waypoint_heigt, "field 'waypoint_heigt'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.waypoint_speed, "field 'waypoint_speed' and method 'onClick'");
    target.waypoint_speed = finder.castView(view, R.id.waypoint_speed, "field 'waypoint_speed'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id body_follow fills body_followgps, and face_follow and palm_follow below follow the
    // same id-to-field pattern. Do not confuse palm_followgps with the palm_follow field bound to
    // con_palm_follow later.
    view = finder.findRequiredView(source, R.id.body_follow, "field 'body_followgps' and method 'onClick'");
    target.body_followgps = finder.castView(view, R.id.body_follow, "field 'body_followgps'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.face_follow, "field 'face_followgps' and method 'onClick'");
    target.face_followgps = finder.castView(view, R.id.face_follow, "field 'face_followgps'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.palm_follow, "field 'palm_followgps' and method 'onClick'");
    target.palm_followgps = finder.castView(view, R.id.palm_follow, "field 'palm_followgps'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // gps_follow and gps_views both go to the shared onClick.
    view = finder.findRequiredView(source, R.id.gps_follow, "field 'gps_follow' and method 'onClick'");
    target.gps_follow = finder.castView(view, R.id.gps_follow, "field 'gps_follow'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gps_views, "field 'gps_views' and method 'onClick'");
    target.gps_views = finder.castView(view, R.id.gps_views, "field 'gps_views'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // map_big has no listener and is bound only as a field.
    view = finder.findRequiredView(source, R.id.map_big, "field 'map_big'");
    target.map_big = finder.castView(view, R.id.map_big, "field 'map_big'");
    view = finder.findRequiredView(source, R.id.dl_offline, "field 'dl_offline' and method 'onClick'");
    target.dl_offline = finder.castView(view, R.id.dl_offline, "field 'dl_offline'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id con_follow_gps_menu fills follow_gps, which is distinct from con_follow_gps two
    // bindings below; only the latter has a click listener.
    view = finder.findRequiredView(source, R.id.con_follow_gps_menu, "field 'follow_gps'");
    target.follow_gps = finder.castView(view, R.id.con_follow_gps_menu, "field 'follow_gps'");
    // send_gps_point is field-only with no listener.
    view = finder.findRequiredView(source, R.id.send_gps_point, "field 'send_gps_point'");
    target.send_gps_point = finder.castView(view, R.id.send_gps_point, "field 'send_gps_point'");
    view = finder.findRequiredView(source, R.id.con_follow_gps, "field 'con_follow_gps' and method 'onClick'");
    target.con_follow_gps = finder.castView(view, R.id.con_follow_gps, "field 'con_follow_gps'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_lock, "field 'con_lock' and method 'onClick'");
    target.con_lock = finder.castView(view, R.id.con_lock, "field 'con_lock'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_rthome, "field 'con_rthome' and method 'onClick'");
    target.con_rthome = finder.castView(view, R.id.con_rthome, "field 'con_rthome'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id back_gps fills con_backc.
    view = finder.findRequiredView(source, R.id.back_gps, "field 'con_backc' and method 'onClick'");
    target.con_backc = finder.castView(view, R.id.back_gps, "field 'con_backc'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id con_pip_gps fills con_fix. This is a different view from change_fix, which is bound
    // later with its own field.
    view = finder.findRequiredView(source, R.id.con_pip_gps, "field 'con_fix' and method 'onClick'");
    target.con_fix = finder.castView(view, R.id.con_pip_gps, "field 'con_fix'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The GPS mission buttons from here to btn_location_gps all go to onClick, so that method has
    // to branch on each of their ids.
    view = finder.findRequiredView(source, R.id.btn_deleteall_gps, "field 'btn_deleteall_gps' and method 'onClick'");
    target.btn_deleteall_gps = finder.castView(view, R.id.btn_deleteall_gps, "field 'btn_deleteall_gps'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_uploadmission_gps, "field 'btn_uploadmission_gps' and method 'onClick'");
    target.btn_uploadmission_gps = finder.castView(view, R.id.btn_uploadmission_gps, "field 'btn_uploadmission_gps'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_navigeta_gps, "field 'btn_navigeta_gps' and method 'onClick'");
    target.btn_navigeta_gps = finder.castView(view, R.id.btn_navigeta_gps, "field 'btn_navigeta_gps'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_location_gps, "field 'btn_location_gps' and method 'onClick'");
    target.btn_location_gps = finder.castView(view, R.id.btn_location_gps, "field 'btn_location_gps'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_voltage has no listener despite its prefix. This block of voltage and satellite views is
    // read-only status display.
    view = finder.findRequiredView(source, R.id.btn_voltage, "field 'btn_voltage'");
    target.btn_voltage = finder.castView(view, R.id.btn_voltage, "field 'btn_voltage'");
    view = finder.findRequiredView(source, R.id.text_voltage, "field 'text_voltage'");
    target.text_voltage = finder.castView(view, R.id.text_voltage, "field 'text_voltage'");
    // The id img_satelite fills btn_satellite.
    view = finder.findRequiredView(source, R.id.img_satelite, "field 'btn_satellite'");
    target.btn_satellite = finder.castView(view, R.id.img_satelite, "field 'btn_satellite'");
    view = finder.findRequiredView(source, R.id.text_satelite, "field 'text_satelite'");
    target.text_satelite = finder.castView(view, R.id.text_satelite, "field 'text_satelite'");
    view = finder.findRequiredView(source, R.id.text_satelite_g, "field 'text_satelite_g'");
    target.text_satelite_g = finder.castView(view, R.id.text_satelite_g, "field 'text_satelite_g'");
    view = finder.findRequiredView(source, R.id.text_angle, "field 'text_angle'");
    target.text_angle = finder.castView(view, R.id.text_angle, "field 'text_angle'");
    // Unlike the status labels around them, text_distance, text_altitudeH and text_velocityV are
    // clickable and go to onClick.
    view = finder.findRequiredView(source, R.id.text_distance, "field 'text_distance' and method 'onClick'");
    target.text_distance = finder.castView(view, R.id.text_distance, "field 'text_distance'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_altitude_h, "field 'text_altitudeH' and method 'onClick'");
    target.text_altitudeH = finder.castView(view, R.id.text_altitude_h, "field 'text_altitudeH'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_velocity_v, "field 'text_velocityV' and method 'onClick'");
    target.text_velocityV = finder.castView(view, R.id.text_velocity_v, "field 'text_velocityV'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // text_s, text_v, text_r and text_p are field-only readouts with no listeners.
    view = finder.findRequiredView(source, R.id.text_s, "field 'text_s'");
    target.text_s = finder.castView(view, R.id.text_s, "field 'text_s'");
    view = finder.findRequiredView(source, R.id.text_v, "field 'text_v'");
    target.text_v = finder.castView(view, R.id.text_v, "field 'text_v'");
    view = finder.findRequiredView(source, R.id.text_r, "field 'text_r'");
    target.text_r = finder.castView(view, R.id.text_r, "field 'text_r'");
    view = finder.findRequiredView(source, R.id.text_p, "field 'text_p'");
    target.text_p = finder.castView(view, R.id.text_p, "field 'text_p'");
    // text_gps_mode accepts clicks through the shared onClick.
    view = finder.findRequiredView(source, R.id.text_gps_mode, "field 'text_gps_mode' and method 'onClick'");
    target.text_gps_mode = finder.castView(view, R.id.text_gps_mode, "field 'text_gps_mode'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // waitting is field-only; no listener is attached.
    view = finder.findRequiredView(source, R.id.waitting, "field 'waitting'");
    target.waitting = finder.castView(view, R.id.waitting, "field 'waitting'");
    // The music name label and its delete icon both go to onClick.
    view = finder.findRequiredView(source, R.id.tv_music_name, "field 'tvMusicName' and method 'onClick'");
    target.tvMusicName = finder.castView(view, R.id.tv_music_name, "field 'tvMusicName'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_music_del, "field 'ivMusicDel' and method 'onClick'");
    target.ivMusicDel = finder.castView(view, R.id.iv_music_del, "field 'ivMusicDel'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ptz_layout, tranRudder, hd_ac and video_layout are held as fields only.
    view = finder.findRequiredView(source, R.id.ptz_layout, "field 'ptz_layout'");
    target.ptz_layout = finder.castView(view, R.id.ptz_layout, "field 'ptz_layout'");
    view = finder.findRequiredView(source, R.id.tranRudder, "field 'tranRudder'");
    target.tranRudder = finder.castView(view, R.id.tranRudder, "field 'tranRudder'");
    view = finder.findRequiredView(source, R.id.hd_ac, "field 'hd_ac'");
    target.hd_ac = finder.castView(view, R.id.hd_ac, "field 'hd_ac'");
    view = finder.findRequiredView(source, R.id.video_layout, "field 'video_layout'");
    target.video_layout = finder.castView(view, R.id.video_layout, "field 'video_layout'");
    // con_drawline calls target.drawline, not onClick.
    view = finder.findRequiredView(source, R.id.con_drawline, "field 'con_drawline' and method 'drawline'");
    target.con_drawline = finder.castView(view, R.id.con_drawline, "field 'con_drawline'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.drawline(p0);
      }
    });
    // The id con_palm_follow fills palm_follow, and its clicks go to setPalmFollow. This view is
    // separate from palm_followgps bound earlier.
    view = finder.findRequiredView(source, R.id.con_palm_follow, "field 'palm_follow' and method 'setPalmFollow'");
    target.palm_follow = finder.castView(view, R.id.con_palm_follow, "field 'palm_follow'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setPalmFollow(p0);
      }
    });
    // The record-time views are field-only and get no listeners.
    view = finder.findRequiredView(source, R.id.tvRecTime, "field 'tvRecTime'");
    target.tvRecTime = finder.castView(view, R.id.tvRecTime, "field 'tvRecTime'");
    view = finder.findRequiredView(source, R.id.record_flag, "field 'record_flag'");
    target.record_flag = finder.castView(view, R.id.record_flag, "field 'record_flag'");
    view = finder.findRequiredView(source, R.id.rl_rec_time, "field 'rl_rec_time'");
    target.rl_rec_time = finder.castView(view, R.id.rl_rec_time, "field 'rl_rec_time'");
    // The id con_zhongli fills manualBtn, and its clicks go to onClick.
    view = finder.findRequiredView(source, R.id.con_zhongli, "field 'manualBtn' and method 'onClick'");
    target.manualBtn = finder.castView(view, R.id.con_zhongli, "field 'manualBtn'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // manualView and motionView are field-only.
    view = finder.findRequiredView(source, R.id.manualView, "field 'manualView'");
    target.manualView = finder.castView(view, R.id.manualView, "field 'manualView'");
    view = finder.findRequiredView(source, R.id.motionView, "field 'motionView'");
    target.motionView = finder.castView(view, R.id.motionView, "field 'motionView'");
    view = finder.findRequiredView(source, R.id.con_takeoff, "field 'con_takeoff' and method 'onClick'");
    target.con_takeoff = finder.castView(view, R.id.con_takeoff, "field 'con_takeoff'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id con_palm fills open_palmVideo, and its clicks go to openPalmVideo.
    view = finder.findRequiredView(source, R.id.con_palm, "field 'open_palmVideo' and method 'openPalmVideo'");
    target.open_palmVideo = finder.castView(view, R.id.con_palm, "field 'open_palmVideo'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPalmVideo(p0);
      }
    });
    // con_face calls chooseMode, not onClick.
    view = finder.findRequiredView(source, R.id.con_face, "field 'con_face' and method 'chooseMode'");
    target.con_face = finder.castView(view, R.id.con_face, "field 'con_face'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseMode(p0);
      }
    });
    // The flight and camera controls from con_file through con_layout_warn all go to the shared
    // onClick.
    view = finder.findRequiredView(source, R.id.con_file, "field 'con_file' and method 'onClick'");
    target.con_file = finder.castView(view, R.id.con_file, "field 'con_file'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_land, "field 'con_land' and method 'onClick'");
    target.con_land = finder.castView(view, R.id.con_land, "field 'con_land'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_rockercon, "field 'con_rockercon' and method 'onClick'");
    target.con_rockercon = finder.castView(view, R.id.con_rockercon, "field 'con_rockercon'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_fix, "field 'change_fix' and method 'onClick'");
    target.change_fix = finder.castView(view, R.id.change_fix, "field 'change_fix'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_body, "field 'con_body' and method 'onClick'");
    target.con_body = finder.castView(view, R.id.con_body, "field 'con_body'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_takephoto, "field 'takephoto' and method 'onClick'");
    target.takephoto = finder.castView(view, R.id.con_takephoto, "field 'takephoto'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_video, "field 'takevideo' and method 'onClick'");
    target.takevideo = finder.castView(view, R.id.con_video, "field 'takevideo'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_layout_warn, "field 'con_layout_warn' and method 'onClick'");
    target.con_layout_warn = finder.castView(view, R.id.con_layout_warn, "field 'con_layout_warn'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id layout_video_small fills video_layout_small.
    view = finder.findRequiredView(source, R.id.layout_video_small, "field 'video_layout_small'");
    target.video_layout_small = finder.castView(view, R.id.layout_video_small, "field 'video_layout_small'");
    // The id con_ll_trim fills ll_trim. trim1 to trim4 below are field-only and get no listeners.
    view = finder.findRequiredView(source, R.id.con_ll_trim, "field 'll_trim'");
    target.ll_trim = finder.castView(view, R.id.con_ll_trim, "field 'll_trim'");
    view = finder.findRequiredView(source, R.id.trim_1, "field 'trim1'");
    target.trim1 = finder.castView(view, R.id.trim_1, "field 'trim1'");
    view = finder.findRequiredView(source, R.id.trim_2, "field 'trim2'");
    target.trim2 = finder.castView(view, R.id.trim_2, "field 'trim2'");
    view = finder.findRequiredView(source, R.id.trim_3, "field 'trim3'");
    target.trim3 = finder.castView(view, R.id.trim_3, "field 'trim3'");
    view = finder.findRequiredView(source, R.id.trim_4, "field 'trim4'");
    target.trim4 = finder.castView(view, R.id.trim_4, "field 'trim4'");
    // The id con_roll fills rollView, and its clicks go to onClick.
    view = finder.findRequiredView(source, R.id.con_roll, "field 'rollView' and method 'onClick'");
    target.rollView = finder.castView(view, R.id.con_roll, "field 'rollView'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_return, "field 'con_return' and method 'onClick'");
    target.con_return = finder.castView(view, R.id.con_return, "field 'con_return'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id ctrl_progressbar fills mLoadingView.
    view = finder.findRequiredView(source, R.id.ctrl_progressbar, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.ctrl_progressbar, "field 'mLoadingView'");
    // The id hd_con_time fills tv_time.
    view = finder.findRequiredView(source, R.id.hd_con_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.hd_con_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.gesture_thum, "field 'gesture_thum'");
    target.gesture_thum = finder.castView(view, R.id.gesture_thum, "field 'gesture_thum'");
    // con_panorama, con_menu, return_control and con_music_select all go to onClick.
    view = finder.findRequiredView(source, R.id.con_panorama, "field 'con_panorama' and method 'onClick'");
    target.con_panorama = finder.castView(view, R.id.con_panorama, "field 'con_panorama'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_menu, "field 'con_menu' and method 'onClick'");
    target.con_menu = finder.castView(view, R.id.con_menu, "field 'con_menu'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id con_return_control fills return_control, which is a different view from con_return
    // above.
    view = finder.findRequiredView(source, R.id.con_return_control, "field 'return_control' and method 'onClick'");
    target.return_control = finder.castView(view, R.id.con_return_control, "field 'return_control'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.con_music_select, "field 'con_music_select' and method 'onClick'");
    target.con_music_select = finder.castView(view, R.id.con_music_select, "field 'con_music_select'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Method-only binding: the view gets a listener but is not stored in any field. The activity
    // only sees it as the View passed to onClick, and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_delet_gps, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Another method-only binding, like btn_delet_gps.
    view = finder.findRequiredView(source, R.id.btn_draw_gps, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_edit_gps, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Method-only binding; this view is distinct from btn_uploadmission_gps, which does keep a
    // field.
    view = finder.findRequiredView(source, R.id.btn_sendmission_gps, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Method-only binding for gps_setting.
    view = finder.findRequiredView(source, R.id.gps_setting, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last method-only binding. After it returns, every required view has been found, since
    // any missing one would have thrown earlier.
    view = finder.findRequiredView(source, R.id.test_pano, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets each field that bind assigned back to null, in the same order, releasing the activity's
   * references into the view hierarchy. The click listeners attached in bind stay on the views, so
   * a click delivered after this still reaches the target's handlers, which then see null fields.
   * The six method-only bindings have no field and do not appear here.
   */
  @Override public void unbind(T target) {
    // Each line pairs with one castView or direct assignment in bind. A field added to bind needs
    // a matching null here, or the activity keeps holding that view after unbinding.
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
    // con_music_select is the last field bind assigns, so this is the end of the list of field
    // bindings.
    target.con_music_select = null;
  }
}
