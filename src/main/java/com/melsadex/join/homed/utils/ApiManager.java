package com.melsadex.join.homed.utils;

public class ApiManager {
}
