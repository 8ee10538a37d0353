// Stand-in for the Tencent video player (a renderer, not rebuilt): one video to play.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
	public enum VideoType {
		MP4, HLS
	}

	public String description;
	public VideoType type;
	public String url;
}
