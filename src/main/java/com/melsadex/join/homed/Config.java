package com.melsadex.join.homed;

/**
 * The app's settings under the short name the QR scanner uses: the same static fields and
 * methods as AppConfig.
 */
public class Config extends AppConfig {
}
