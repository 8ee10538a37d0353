// Stand-in for the Tencent video player (a renderer, not rebuilt): shows each video's title and
// address and plays nothing.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

public class VideoRootFrame extends TextView {
	public VideoRootFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void play(List<VideoInfo> videos) {
		StringBuilder text = new StringBuilder();
		for (VideoInfo video : videos) {
			text.append(video.description).append('\n').append(video.url).append('\n');
		}
		setText(text.toString().trim());
	}

	public void pause() {
	}
}
