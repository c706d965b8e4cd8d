package com.baidu.mobads.interfaces;

/** Stand-in for the Baidu SDK's ad response: the main ad of the response. */
public interface IXAdResponseInfo {
    IXAdInstanceInfo getPrimaryAdInstanceInfo();
}
