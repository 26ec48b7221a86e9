/*
 * Carries the paging parameters of a mail list: page number, page size, total count, ordering and
 * several sum settings, through plain getters and setters. EmailArray reads totalCount and pageNo
 * from it when its own size or page number is still 0. A Pagemanager holding 0 in those fields
 * therefore leaves the EmailArray values at 0.
 */
package cn.edu.zenberel.appfun.email.data;

import java.io.Serializable;

/**
 * 邮件分页相关参数封装类
 */
public class Pagemanager implements Serializable {
    private static final long serialVersionUID = -5467056939471660220L;
    private int pageNo;
    private int pageSize;
    /**
     * Total number of mails across all pages. EmailArray.getSize caches it, and getPageSize
     * divides it into pages of 20.
     */
    private int totalCount;
    private String order;
    private String sums;
    private String sumcols;
    private int isNewSum;
    private int pageSums;
    private int pageSumcols;

    public int getIsNewSum() {
        return isNewSum;
    }

    public String getOrder() {
        return order;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageSumcols() {
        return pageSumcols;
    }

    public int getPageSums() {
        return pageSums;
    }

    public String getSumcols() {
        return sumcols;
    }

    public String getSums() {
        return sums;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setIsNewSum(int isNewSum) {
        this.isNewSum = isNewSum;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageSumcols(int pageSumcols) {
        this.pageSumcols = pageSumcols;
    }

    public void setPageSums(int pageSums) {
        this.pageSums = pageSums;
    }

    public void setSumcols(String sumcols) {
        this.sumcols = sumcols;
    }

    public void setSums(String sums) {
        this.sums = sums;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
