/*
 * Lets the user choose audio, video and image playback options with check boxes and hands them
 * back to the caller as an activity result. The settings arrive as intent extras that onCreate
 * unpacks into fields inherited from the base activity. onResume pushes those fields into the
 * boxes, and onCheckedChanged writes each later change back into the fields and unchecks the other
 * boxes of the same group, so each group behaves like a radio group. The save button and the back
 * key both go through saveClose, which packs the fields into a Bundle, returns it with RESULT_OK
 * and finishes.
 */
package com.obvalor.amp2.amplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.Util.RuntimePermissionUtil;

public class SettingsActivity extends AmpBaseActivity implements CompoundButton.OnCheckedChangeListener
{
    private TextView    audioText;
    private TextView    videoText;
    private TextView    imagesText;
    private ImageButton settingsButton;

    /**
     * Each sort or repeat trio is one group stored as a single int code; the random and service
     * boxes each map to their own boolean.
     */
    CheckBox            ckAudioSortA, ckAudioSortD, ckAudioSortNo;
    CheckBox            ckAudioRepeatA, ckAudioRepeat1, ckAudioRepeatNo;
    CheckBox            ckAudioRandomY;
    CheckBox            ckAudioServiceStart, ckAudioServiceStop;
    CheckBox            ckVideoSortA, ckVideoSortD, ckVideoSortNo;
    CheckBox            ckVideoRepeatA, ckVideoRepeat1, ckVideoRepeatNo;
    CheckBox            ckVideoRandomY;
    CheckBox            ckVideoRotateX, ckVideoRotatePort, ckVideoRotateLand;
    CheckBox            ckImageSortA, ckImageSortD, ckImageSortNo;
    /**
     * The five slideshow boxes stand for the codes 0, 1, 5, 10 and 50 in imageSlideShow, in the
     * order declared here.
     */
    CheckBox            ckImageSlide0, ckImageSlidep1, ckImageSlidep5, ckImageSlide1, ckImageSlide5;
    CheckBox            ckImageRotateY, ckImageInfo;
    Button              saveButton;

    // 리스너를 등록할 체크박스 ID 목록
    private final int[] checkBoxIds = {
            R.id.check_audio_sort_asc, R.id.check_audio_sort_desc, R.id.check_audio_sort_no,
            R.id.check_audio_repeat_all, R.id.check_audio_repeat_one, R.id.check_audio_repeat_no,
            R.id.check_audio_random_yes, R.id.check_audio_service_start, R.id.check_audio_service_stop,
            R.id.check_video_sort_ascending, R.id.check_video_sort_descending, R.id.check_video_sort_no,
            R.id.check_video_repeat_all, R.id.check_video_repeat_one, R.id.check_video_repeat_no,
            R.id.check_video_random_yes, R.id.check_video_rotate_x, R.id.check_video_rotate_port,
            R.id.check_video_rotate_land, R.id.check_image_sort_ascending, R.id.check_image_sort_descending,
            R.id.check_image_sort_no, R.id.check_image_slide_zero, R.id.check_image_slide_pointone,
            R.id.check_image_slide_pointfive, R.id.check_image_slide_one, R.id.check_image_slide_five,
            R.id.check_image_rotate_yes, R.id.check_image_info };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponent, because its findViewById calls look up
        // views in this layout.
        setContentView(R.layout.layout_activitysettings);

        // Listeners are attached here, before onResume sets any box, so restoring the boxes also
        // runs onCheckedChanged.
        initComponent();

        //언패킹. Done once here, so a return from another screen keeps the choices made since.
        unpackBundleData(getIntent().getExtras());

        activity = this; // 해당 엑티비티
    };

    private void initComponent() {
        audioText = findViewById(R.id.textAudio);
        videoText = findViewById(R.id.textVideo);
        imagesText = findViewById(R.id.textImages);

        // Media Re-Scan
        findViewById(R.id.imageButton_Rescan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes right after the rescan without going through saveClose, so no settings
                // result is set on this path.
                MediaInfo.reScanMediaStoreDb(SettingsActivity.this);
                finish();
            }
        });
        settingsButton = findViewById(R.id.imageButton_Settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the permission settings screen
                RuntimePermissionUtil.showSettingsScreen(SettingsActivity.this);
                return;
            }
        });

        // 체크박스 셋팅
        initCheckBoxes();

        // Saving uses saveClose, the same path as the back key.
        saveButton = findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveClose();
            }
        });

        // Only hides the box: it keeps its listener, restoreCheckBoxStatus still sets it, and
        // audioServiceStop is still packed on save. This line needs initCheckBoxes to have run
        // first, or the field would still be null.
        ckAudioServiceStop.setVisibility(View.INVISIBLE);

    }

    /**
     * Keeps a field for each box so onCheckedChanged can uncheck siblings by reference, then
     * attaches this activity as the listener of every id in checkBoxIds.
     */
    private void initCheckBoxes() {
        ckAudioSortA = findViewById(R.id.check_audio_sort_asc);
        ckAudioSortD = findViewById(R.id.check_audio_sort_desc);
        ckAudioSortNo = findViewById(R.id.check_audio_sort_no);
        ckAudioRepeatA = findViewById(R.id.check_audio_repeat_all);
        ckAudioRepeat1 = findViewById(R.id.check_audio_repeat_one);
        ckAudioRepeatNo = findViewById(R.id.check_audio_repeat_no);
        ckAudioRandomY = findViewById(R.id.check_audio_random_yes);
        ckAudioServiceStart = findViewById(R.id.check_audio_service_start);
        ckAudioServiceStop = findViewById(R.id.check_audio_service_stop);
        ckVideoSortA = findViewById(R.id.check_video_sort_ascending);
        ckVideoSortD = findViewById(R.id.check_video_sort_descending);
        ckVideoSortNo = findViewById(R.id.check_video_sort_no);
        ckVideoRepeatA = findViewById(R.id.check_video_repeat_all);
        ckVideoRepeat1 = findViewById(R.id.check_video_repeat_one);
        ckVideoRepeatNo = findViewById(R.id.check_video_repeat_no);
        ckVideoRandomY = findViewById(R.id.check_video_random_yes);
        ckVideoRotateX = findViewById(R.id.check_video_rotate_x);
        ckVideoRotatePort = findViewById(R.id.check_video_rotate_port);
        ckVideoRotateLand = findViewById(R.id.check_video_rotate_land);
        ckImageSortA = findViewById(R.id.check_image_sort_ascending);
        ckImageSortD = findViewById(R.id.check_image_sort_descending);
        ckImageSortNo = findViewById(R.id.check_image_sort_no);
        ckImageSlide0 = findViewById(R.id.check_image_slide_zero);
        ckImageSlidep1 = findViewById(R.id.check_image_slide_pointone);
        ckImageSlidep5 = findViewById(R.id.check_image_slide_pointfive);
        ckImageSlide1 = findViewById(R.id.check_image_slide_one);
        ckImageSlide5 = findViewById(R.id.check_image_slide_five);
        ckImageRotateY = findViewById(R.id.check_image_rotate_yes);
        ckImageInfo = findViewById(R.id.check_image_info);

        // Each id is looked up again instead of reusing the fields; a box left out of checkBoxIds
        // would still toggle on screen but would never update its setting.
        for (int cbs : checkBoxIds)
            ((CheckBox) findViewById(cbs)).setOnCheckedChangeListener(this);

    }

    /**
     * Lifecycle hook that only delegates to the base class.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    };

    /**
     * Runs on every return to the foreground, including back from the permission settings screen,
     * so the boxes are set again from the current values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Must follow unpacking in onCreate, since the restore reads the fields the extras fill.
        restoreCheckBoxStatus();
    }

    /**
     * Checks the box that matches each inherited setting. Because listeners are already attached,
     * every setChecked(true) that changes a box also runs onCheckedChanged, which unchecks the
     * siblings and writes the same value back; a box already in the requested state fires no
     * callback.
     */
    private void restoreCheckBoxStatus() {
        // Values other than 1 and 2 check the no-sort box, and its handler then stores 0, so
        // audioSort 3 becomes 0 whenever that box was unchecked before.
        switch (audioSort) {
        case 1: ckAudioSortA.setChecked(true); break;
        case 2: ckAudioSortD.setChecked(true); break;
        default: ckAudioSortNo.setChecked(true); break;
        }

        // Repeat codes do not follow the box order: 1 selects the repeat-one box and 2 the
        // repeat-all box.
        switch (audioRepeat) {
        case 1: ckAudioRepeat1.setChecked(true); break;
        case 2: ckAudioRepeatA.setChecked(true); break;
        default: ckAudioRepeatNo.setChecked(true); break;
        }

        // Boolean settings are passed to setChecked as they are, so a false value also clears a
        // box that was checked earlier.
        ckAudioRandomY.setChecked(audioRandom);
        ckAudioServiceStart.setChecked(audioServiceStart);
        ckAudioServiceStop.setChecked(audioServiceStop);

        switch (videoSort) {
        case 1: ckVideoSortA.setChecked(true); break;
        case 2: ckVideoSortD.setChecked(true); break;
        default: ckVideoSortNo.setChecked(true); break;
        }

        switch (videoRepeat) {
        case 1: ckVideoRepeat1.setChecked(true); break;
        case 2: ckVideoRepeatA.setChecked(true); break;
        default: ckVideoRepeatNo.setChecked(true); break;
        }

        ckVideoRandomY.setChecked(videoRandom);

        // Unlike the other groups there is no fallback: a value outside 0 to 2 leaves the three
        // rotate boxes as they were and videoRotate unchanged.
        switch (videoRotate) {
        case 0: ckVideoRotateX.setChecked(true); break;
        case 1: ckVideoRotatePort.setChecked(true); break;
        case 2: ckVideoRotateLand.setChecked(true); break;
        default: break;
        }

        switch (imageSort) {
        case 1: ckImageSortA.setChecked(true); break;
        case 2: ckImageSortD.setChecked(true); break;
        default: ckImageSortNo.setChecked(true); break;
        }

        // Any code other than 1, 5, 10 or 50 checks the zero box, whose handler then resets
        // imageSlideShow to 0.
        switch (imageSlideShow) {
        case 1: ckImageSlidep1.setChecked(true); break;
        case 5: ckImageSlidep5.setChecked(true); break;
        case 10: ckImageSlide1.setChecked(true); break;
        case 50: ckImageSlide5.setChecked(true); break;
        default: ckImageSlide0.setChecked(true); break;
        }

        ckImageRotateY.setChecked(imageRotate);
        ckImageInfo.setChecked(imageInfo);
    }

    /**
     * Does not call the base method; saveClose finishes the activity itself, so the back key
     * always returns the current settings with RESULT_OK.
     */
    @Override
    public void onBackPressed()
    {
        saveClose();
    }

    /**
     * packBundleData fills a fresh Bundle from the inherited fields, so the result reflects every
     * change onCheckedChanged has made since the extras were unpacked.
     */
    private void saveClose() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent.putExtras(packBundleData(new Bundle()))); // 패킹된 데이타를
                                                                              // setResult를
                                                                              // 이용하여 메인으로
                                                                              // 되돌림
        finish();
    }

    /**
     * Only delegates to the base class, like onDestroy below.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Handles every box registered from checkBoxIds, matched by view id. For grouped boxes only a
     * check is acted on: the handler unchecks the group's other boxes and stores the group code.
     * An uncheck changes nothing, so the field keeps its last code even when no box in the group
     * is checked. Unchecking a sibling calls this method again with isChecked false, and that call
     * ends at the break.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.check_audio_sort_asc: // 1
            if (isChecked) {
                ckAudioSortD.setChecked(false);
                ckAudioSortNo.setChecked(false);
                audioSort = 1;
            }
            break;
        case R.id.check_audio_sort_desc: // 2
            // Example: tapping descending while ascending is checked first unchecks ascending,
            // whose callback sees false and does nothing; the no-sort box is already unchecked and
            // fires nothing; then audioSort becomes 2.
            if (isChecked) {
                ckAudioSortA.setChecked(false);
                ckAudioSortNo.setChecked(false);
                audioSort = 2;
            }
            break;
        case R.id.check_audio_sort_no: // 0
            if (isChecked) {
                ckAudioSortA.setChecked(false);
                ckAudioSortD.setChecked(false);
                audioSort = 0;
            }
            break;
        case R.id.check_audio_repeat_all: // 2
            if (isChecked) {
                ckAudioRepeat1.setChecked(false);
                ckAudioRepeatNo.setChecked(false);
                audioRepeat = 2;
            }
            break;
        case R.id.check_audio_repeat_one: // 1
            if (isChecked) {
                ckAudioRepeatA.setChecked(false);
                ckAudioRepeatNo.setChecked(false);
                audioRepeat = 1;
            }
            break;
        case R.id.check_audio_repeat_no: // 0
            if (isChecked) {
                ckAudioRepeatA.setChecked(false);
                ckAudioRepeat1.setChecked(false);
                audioRepeat = 0;
            }
            break;
        // Independent boolean boxes take the box state directly, both when checked and when
        // unchecked.
        case R.id.check_audio_random_yes:
            audioRandom = isChecked;
            break;
        case R.id.check_audio_service_start:
            audioServiceStart = isChecked;
            break;
        case R.id.check_audio_service_stop:
            audioServiceStop = isChecked;
            break;
        case R.id.check_video_sort_ascending: // 1
            if (isChecked) {
                ckVideoSortD.setChecked(false);
                ckVideoSortNo.setChecked(false);
                videoSort = 1;
            }
            break;
        case R.id.check_video_sort_descending: // 2
            if (isChecked) {
                ckVideoSortA.setChecked(false);
                ckVideoSortNo.setChecked(false);
                videoSort = 2;
            }
            break;
        case R.id.check_video_sort_no: // 0
            if (isChecked) {
                ckVideoSortA.setChecked(false);
                ckVideoSortD.setChecked(false);
                videoSort = 0;
            }
            break;
        case R.id.check_video_repeat_all: // 2
            if (isChecked) {
                ckVideoRepeat1.setChecked(false);
                ckVideoRepeatNo.setChecked(false);
                videoRepeat = 2;
            }
            break;
        case R.id.check_video_repeat_one: // 1
            if (isChecked) {
                ckVideoRepeatA.setChecked(false);
                ckVideoRepeatNo.setChecked(false);
                videoRepeat = 1;
            }
            break;
        case R.id.check_video_repeat_no: // 0
            if (isChecked) {
                ckVideoRepeatA.setChecked(false);
                ckVideoRepeat1.setChecked(false);
                videoRepeat = 0;
            }
            break;
        case R.id.check_video_random_yes:
            videoRandom = isChecked;
            break;
        // Here the code is stored before the siblings are unchecked, which gives the same result,
        // because their uncheck callbacks do not touch videoRotate.
        case R.id.check_video_rotate_x: // 0
            if (isChecked) {
                videoRotate = 0;
                ckVideoRotatePort.setChecked(false);
                ckVideoRotateLand.setChecked(false);
            }
            break;
        case R.id.check_video_rotate_port: // 1
            if (isChecked) {
                ckVideoRotateX.setChecked(false);
                videoRotate = 1;
                ckVideoRotateLand.setChecked(false);
            }
            break;
        case R.id.check_video_rotate_land: // 2
            if (isChecked) {
                ckVideoRotateX.setChecked(false);
                ckVideoRotatePort.setChecked(false);
                videoRotate = 2;
            }
            break;
        case R.id.check_image_sort_ascending: // 1
            if (isChecked) {
                ckImageSortD.setChecked(false);
                ckImageSortNo.setChecked(false);
                imageSort = 1;
            }
            break;
        case R.id.check_image_sort_descending: // 2
            if (isChecked) {
                ckImageSortA.setChecked(false);
                ckImageSortNo.setChecked(false);
                imageSort = 2;
            }
            break;
        case R.id.check_image_sort_no: // 0
            if (isChecked) {
                ckImageSortA.setChecked(false);
                ckImageSortD.setChecked(false);
                imageSort = 0;
            }
            break;
        // The five slideshow boxes form one group: a checked box unchecks the other four and
        // stores its own code of 0, 1, 5, 10 or 50.
        case R.id.check_image_slide_zero: // 0
            if (isChecked) {
                ckImageSlidep1.setChecked(false);
                ckImageSlidep5.setChecked(false);
                ckImageSlide1.setChecked(false);
                ckImageSlide5.setChecked(false);
                imageSlideShow = 0;
            }
            break;
        case R.id.check_image_slide_pointone: // 1
            if (isChecked) {
                ckImageSlide0.setChecked(false);
                ckImageSlidep5.setChecked(false);
                ckImageSlide1.setChecked(false);
                ckImageSlide5.setChecked(false);
                imageSlideShow = 1;
            }
            break;
        case R.id.check_image_slide_pointfive: // 5
            if (isChecked) {
                ckImageSlide0.setChecked(false);
                ckImageSlidep1.setChecked(false);
                ckImageSlide1.setChecked(false);
                ckImageSlide5.setChecked(false);
                imageSlideShow = 5;
            }
            break;
        case R.id.check_image_slide_one: // 10
            if (isChecked) {
                ckImageSlide0.setChecked(false);
                ckImageSlidep1.setChecked(false);
                ckImageSlidep5.setChecked(false);
                ckImageSlide5.setChecked(false);
                imageSlideShow = 10;
            }
            break;
        case R.id.check_image_slide_five: // 50
            if (isChecked) {
                ckImageSlide0.setChecked(false);
                ckImageSlidep1.setChecked(false);
                ckImageSlidep5.setChecked(false);
                ckImageSlide1.setChecked(false);
                imageSlideShow = 50;
            }
            break;
        // Image rotate and image info are two separate booleans, not a group, so both can be on
        // together.
        case R.id.check_image_rotate_yes:
            imageRotate = isChecked;
            break;
        case R.id.check_image_info:
            imageInfo = isChecked;
            break;
            }
    }
}
