// Stand-in for small-video-record2's AutoVBRMode (com.mabeijianxi.smallvideorecord2.model): the
// variable-bit-rate H.264 setting a compression asks for. LocalMediaCompress copies the video
// as it is, so the setting carries nothing.
package com.mabeijianxi.smallvideorecord2.model;

public class AutoVBRMode {
}
