package com.baidu.mobad.feeds;

/** Stand-in for the Baidu SDK's feed error codes. */
public enum NativeErrorCode {
    NO_AD
}
