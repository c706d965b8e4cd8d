package com.kwad.sdk.core.response.model;

import java.util.List;

/** Stand-in for the Kuaishou SDK's ad template: plain data holding the ads. */
public class AdTemplate {
    public List<AdInfo> adInfoList;
}
