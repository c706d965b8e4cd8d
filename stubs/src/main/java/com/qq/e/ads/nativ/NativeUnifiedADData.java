package com.qq.e.ads.nativ;

/** Stand-in for the GDT SDK's self-rendered ad data. The project only passes it along. */
public class NativeUnifiedADData {
    NativeUnifiedADData() {
    }
}
