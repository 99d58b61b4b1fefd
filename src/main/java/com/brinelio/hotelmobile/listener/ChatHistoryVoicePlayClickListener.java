/*
 * Click handler for one voice message in a chat history list. A click first stops any voice that
 * is playing. It then downloads the audio file if it is not on disk yet, and otherwise plays it
 * with MediaPlayer while animating the row's icon. The static isPlaying, playMsgId and
 * currentPlayListener are shared by all instances, so a click on one row can stop the player owned
 * by another row. Download and playback states are written to the ChatHistory item and shown by
 * calling notifyDataSetChanged on the adapter.
 */
package com.brinelio.hotelmobile.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.easeui.controller.EaseUI;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.ChatHistory;
import com.brinelio.hotelmobile.downloadtools.FileUtil;
import com.brinelio.hotelmobile.utils.HotelClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

public class ChatHistoryVoicePlayClickListener implements View.OnClickListener {

    ChatHistory message;
    ImageView voiceIconView;

    private RecyclerView.Adapter adapter;
    private AnimationDrawable voiceAnimation = null;
    MediaPlayer mediaPlayer = null;
    private String mAudioFileName;

    public static boolean isPlaying = false;
    public static ChatHistoryVoicePlayClickListener currentPlayListener = null;
    public static String playMsgId;
    Activity activity;
    private static final String TAG = "VoicePlayClickListener";

    public ChatHistoryVoicePlayClickListener(ChatHistory message, ImageView v, RecyclerView.Adapter adapter,
                                             Activity activity) {
        this.message = message;
        this.adapter = adapter;
        this.voiceIconView = v;
        this.activity = activity;
        // The path is computed once here and is null when it would fall outside the audio download
        // directory.
        mAudioFileName = getAudioFileName(message);

    }

    public void stopPlayVoice() {
        // voiceAnimation is set by showAnimation, which playVoice reaches only after playback has
        // started.
        voiceAnimation.stop();
        // 恢复与消息方向相匹配的语音播放按钮
        if ("left".equalsIgnoreCase(message.getAlign())) {
            voiceIconView.setImageResource(R.drawable.ease_chatfrom_voice_playing);
        } else {
            voiceIconView.setImageResource(R.drawable.ease_chatto_voice_playing);
        }
        // stop play voice
        if (mediaPlayer != null) {
            // On the completion path the player has already been released and set to null, so this
            // check skips a second release.
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        isPlaying = false;
        playMsgId = null;
        adapter.notifyDataSetChanged();
    }

    public void playVoice() {

        File file = mAudioFileName != null ? new File(mAudioFileName) : null;
        if (file != null && file.exists() && file.isFile()) {
            // Set before prepare; cleared again if preparing or starting fails.
            playMsgId = message.getMsg_id();

            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

            mediaPlayer = new MediaPlayer();

            // The speaker setting picks the route: loudspeaker with the ring stream, or earpiece
            // with in-call mode and the voice-call stream.
            if (EaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            try {
                mediaPlayer.setDataSource(mAudioFileName);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The field is nulled so that the following stopPlayVoice does not stop a
                        // player that is already released.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopPlayVoice(); // stop animation
                    }

                });
                // The shared flags are set before start, so a click on another row finds this
                // instance as the one to stop.
                isPlaying = true;
                currentPlayListener = this;
                mediaPlayer.start();
                showAnimation();

            } catch (Exception e) {
                // Undoes everything set above and marks the message as failed, so the next click
                // goes through the download retry path.
                Log.e(TAG, "play voice failed", e);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                audioManager.setMode(AudioManager.MODE_NORMAL);
                isPlaying = false;
                playMsgId = null;
                message.setAudioStatus(ChatHistory.AUDIO_STATUS_DOWNLOAD_FAIL);
                Toast.makeText(activity, R.string.str_download_fail, Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
            }
        } else {
            // No toast here; on the next click a missing file leads to downloadFile.
            message.setAudioStatus(ChatHistory.AUDIO_STATUS_DOWNLOAD_FAIL);
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        if ("left".equalsIgnoreCase(message.getAlign())) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // Tapping the row that is playing stops it and returns. Tapping a different row stops the
        // other voice and then goes on to play this one.
        if (isPlaying) {
            if (playMsgId != null && playMsgId.equals(message.getMsg_id())) {
                currentPlayListener.stopPlayVoice();
                return;
            }
            currentPlayListener.stopPlayVoice();
        }
        if (mAudioFileName == null) {
            message.setAudioStatus(ChatHistory.AUDIO_STATUS_DOWNLOAD_FAIL);
            Toast.makeText(activity, R.string.str_download_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing file always triggers a download. For a file that exists, the status check
        // keeps a file that is still downloading from being played.
        if (!new File(mAudioFileName).exists()) {
            downloadFile();
            return;
        } else {
            int _status = message.getAudioStatus();
            if (_status == ChatHistory.AUDIO_STATUS_DOWNLOADING) {
                Log.i("lyr", "audio is downloading ----------------------  ");
                return;
            } else if (_status == ChatHistory.AUDIO_STATUS_DOWNLOAD_FAIL) {
                // retryTimes grows only in the download onFailure. After one failure (1) a click
                // downloads again. After a second failure (2) clicks only show the toast.
                if (message.retryTimes < 2) {
                    downloadFile();
                    return;
                }
                Toast.makeText(activity, R.string.str_download_fail, Toast.LENGTH_SHORT).show();
            } else {
                playVoice();
            }
        }
    }

    /**
     * 音频文件地址生成
     */
    private String getAudioFileName(ChatHistory message) {
        StringBuilder path = new StringBuilder();
        // With from "x" and to "y", the directory becomes the download path for "audio/x/y",
        // followed by the filename.
        if (!TextUtils.isEmpty(message.getFrom())) {
            path.append(File.separator);
            path.append(message.getFrom());
        }
        if (!TextUtils.isEmpty(message.getTo())) {
            path.append(File.separator);
            path.append(message.getTo());
        }

        String fileName = FileUtil.getDownloadPath(activity, "audio" + path.toString()) + File.separator + message.getFilename();
        try {
            // Canonical paths resolve any ".." in from, to or filename. A result outside the audio
            // directory returns null, which onClick treats as a failed download.
            String base = new File(FileUtil.getDownloadPath(activity, "audio") + "").getCanonicalPath() + File.separator;
            if (!new File(fileName).getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return fileName;

    }

    /**
     * 下载音频文件
     */
    private void downloadFile() {
        // With an empty URL nothing happens and the message status is left unchanged.
        if (!TextUtils.isEmpty(message.getUrl())) {
            Log.i("lyr", "audio is download file  ----------------------    " + mAudioFileName);
            message.setAudioStatus(ChatHistory.AUDIO_STATUS_DOWNLOADING);
            adapter.notifyDataSetChanged();

            File file = new File(mAudioFileName);
//    下载文件保存

            HotelClient.getClient().get(message.getUrl(), new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // Only a 200 response counts. onClick(null) then replays the click logic: the
                    // file now exists and the status is success, so playVoice runs, unless another
                    // voice started playing meanwhile.
                    if (statusCode == 200 && message != null) {
                        message.setAudioStatus(ChatHistory.AUDIO_STATUS_DOWNLOAD_SUCCESS);
                        adapter.notifyDataSetChanged();
                        if (!isPlaying) {
                            onClick(null);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    if (message != null) {
                        // This counter feeds the retry limit in onClick.
                        message.retryTimes++;
                        message.setAudioStatus(ChatHistory.AUDIO_STATUS_DOWNLOAD_FAIL);
                        Toast.makeText(activity, R.string.str_download_fail, Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


}
