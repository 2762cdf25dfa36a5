package com.lanletix.lib_okhttp.Model;

/**
 * 上传下载的进度. ProgressHandler carries it in Message.obj and hands it to the listeners as is.
 */
public class Progress {
}
