/*
 * Plain holder for an ad sort reply, filled through setters: an int status, the request ID and the
 * BidInfo list. Status can be set here but has no getter.
 */
package cc.selvozo.linkai.adapter.resp;

import java.util.List;

/**
 * 广告排序接口结果：请求ID与按优先级排好的平台广告位
 */
public class AdSortResult {
    private int status;
    private String requestId;
    private List<BidInfo> bidInfos;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<BidInfo> getBidInfos() {
        return bidInfos;
    }

    public void setBidInfos(List<BidInfo> bidInfos) {
        this.bidInfos = bidInfos;
    }
}
