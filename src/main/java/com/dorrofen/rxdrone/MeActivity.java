/*
 * Screen with six bound views whose taps all go to one handler. onCreate sets the layout and then
 * lets ButterKnife fill the fields and attach the listeners. onClick plays a sound and then opens
 * another screen, shows a toast or closes, according to the view id. The class also holds three
 * strings that join the prefix HEAD_CONTEVT with JSON text.
 */
package com.dorrofen.rxdrone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Util.SoundPoolUtil;
import com.fh.util.ToastUtils;

public class MeActivity extends Activity {
    @Bind(R.id.me_back)
    ImageView meBack;
    @Bind(R.id.me_title)
    TextView meTitle;
    @Bind(R.id.me_forum)
    TextView meForum;
    @Bind(R.id.me_shop)
    TextView meShop;
    @Bind(R.id.me_record)
    TextView meRecord;
    @Bind(R.id.me_feedback)
    TextView meFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        // Must follow setContentView, because binding looks the ids up in the inflated layout and
        // throws if they are not there yet.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.me_back, R.id.me_title, R.id.me_forum, R.id.me_shop, R.id.me_record, R.id.me_feedback})
    void onClick(View view) {
        // The sound plays for every bound id before the switch, including me_title, which has no
        // case and so does nothing else.
        SoundPoolUtil.getInstance(this).play(3);
        switch (view.getId()) {
            case R.id.me_back:
                finish();
                break;
            case R.id.me_forum:
                Uri uri = Uri.parse("https://forum.example/");
                // The forum address is passed to WebsiteActivity as the intent data, not as an
                // extra.
                Intent intent = new Intent(this,WebsiteActivity.class);
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.me_shop:
                ToastUtils.show(R.string.me_shop_msg);
                break;
            case R.id.me_record:
                startActivity(new Intent(this, FlightRecordActivity.class));
                break;
            case R.id.me_feedback:
                // The toast shows the localized feedback message followed by a fixed address.
                ToastUtils.show(getApplication().getString(R.string.me_feed_msg)+" feedback@mail.example");
                break;
        }
    }

    String HEAD_CONTEVT = "content = ";

    /**
     * JSON after the prefix: camera model and software version, current and available recording
     * resolutions, work mode, exposure value, split options and current split, and SD card status
     * with free and total space.
     */
    String cameraInfoContent = HEAD_CONTEVT + "{\n" +
            "\"cameravision\":\t{\n" +
            "\"model\":\"HF2051\",\n" +
            "\"softversion\":\"V0.0.7\"\n" +
            "},\n" +
            "\"rec_res\":\"4K30\",\n" +
            "\"rec_all\":[\"4K30\",\"2.7K30\",\"2K30\"],\n" +
            "\"workmode\":\"RECSNAP\",\n" +
            "\"record_ev\":\"0\",\n" +
            "\"split_all\":[\"OFF\",\"1MIN\",\"3MIN\",\"5MIN\"],\n" +
            "\"split_cur\":\"OFF\",\n" +
            "\"card_info\":\t{\n" +
            "\"sdstatus\":\"1\",\n" +
            "\"sdfreespace\":\"14635\",\n" +
            "\"sdtotalspace\":\"14762\"\n" +
            "\t\t\t\t\t}\n" +
            "}\n";

    /**
     * After the same prefix, a JSON list of six MP4 paths on the card.
     */
    String fileListContent = HEAD_CONTEVT + "{\n" +
            "\"file\":[\"sd/DCIM/100HSCAM/NORM0006.MP4\",\"sd/DCIM/100HSCAM/NORM0005.MP4\",\"sd/DCIM/100HSCAM/NORM0004.MP4\",\"sd/DCIM/100HSCAM/NORM0003.MP4\",\"sd/DCIM/100HSCAM/NORM0002.MP4\",\"sd/DCIM/100HSCAM/NORM0001.MP4\"]\n" +
            "}";

    /**
     * After the same prefix, SD card status with free and total space.
     */
    String sdCardContent = HEAD_CONTEVT + "{\n" +
            "    \"sdstatus\":\"1\",\n" +
            "    \"sdfreespace\":\"15166\",\n" +
            "    \"sdtotalspace\":\"15185\"\n" +
            "    }";

}
