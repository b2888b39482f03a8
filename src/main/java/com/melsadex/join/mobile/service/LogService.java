package com.melsadex.join.mobile.service;

public class LogService {
}
