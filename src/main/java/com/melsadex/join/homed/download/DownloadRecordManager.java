package com.melsadex.join.homed.download;

public class DownloadRecordManager {
}
