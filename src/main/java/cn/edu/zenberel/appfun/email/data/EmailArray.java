/*
 * Collects a page of mails with its paging figures and lets later pages be appended to a growing
 * list. addEmailArray copies another page's mails in and takes over its total, page number and
 * Pagemanager. getSize and getStart fall back to the Pagemanager when their own field is 0. The
 * page predicates compare pageNo against a page count worked out at 20 mails per page. removeById
 * and setEmailStateById change the held list in place, looking mails up by key.
 */
package cn.edu.zenberel.appfun.email.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邮件信息ArrayList封装类
 */
public class EmailArray implements Serializable {
    private static final long serialVersionUID = 2305213147437652732L;
    private List<Email> list = new ArrayList<Email>();
    private Pagemanager pagemanager;
    private int size;
    private int type;
    private int pageNo;// 当前页码
    private int pageSize;// 总页数
    private boolean isCacheData;

    /**
     * Appends in order without checking for duplicates. size and pageNo are overwritten with the
     * incoming page's values, read through getSize and getStart, so a 0 field is filled from that
     * page's Pagemanager.
     */
    public EmailArray addEmailArray(EmailArray emailArray) {
        List<Email> emails = emailArray.getList();
        for (int i = 0; i < emails.size(); i++) {
            this.list.add(emails.get(i));
        }
        this.size = emailArray.getSize();
        this.pageNo = emailArray.getStart();
        this.pagemanager = emailArray.getPagemanager();
        return this;
    }

    public List<Email> getList() {
        return list;
    }

    /**
     * Rounds up at a fixed 20 per page. Size 41 gives 41/20 = 2 with remainder 1, so 3 pages, and
     * size 0 gives 0. It reads the size field directly and stores its result in pageSize.
     */
    public int getPageSize() {
        pageSize = size / 20;
        if (size % 20 > 0) {
            pageSize = (size / 20 + 1);
        }
        return pageSize;
    }

    public Pagemanager getPagemanager() {
        return pagemanager;
    }

    /**
     * A size of 0 is treated as not yet known. It is then read from the Pagemanager's totalCount
     * and cached, or stays 0 when there is no Pagemanager.
     */
    public int getSize() {
        if (size == 0) {
            if (pagemanager != null) {
                size = pagemanager.getTotalCount();
            } else {
                size = 0;
            }
        }
        return size;
    }

    public int getStart() {
        if (pageNo == 0) {
            if (pagemanager != null) {
                pageNo = pagemanager.getPageNo();
            } else {
                pageNo = 0;
            }
        }
        return pageNo;
    }

    public int getType() {
        return type;
    }

    public boolean isCacheData() {
        return isCacheData;
    }

    /**
     * Reads the pageNo field directly, so a page number held only in the Pagemanager counts once
     * getStart has copied it over.
     */
    public boolean isFristPage() {
        if (pageNo == 1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Compares against the stored pageSize, which changes only through getPageSize or setPageSize.
     * Call one of them first so the page count reflects size.
     */
    public boolean isLastPage() {
        if (pageNo == pageSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recomputes the page count first. With size 41 there are 3 pages, so pageNo 2 gives true and
     * pageNo 3 gives false.
     */
    public boolean isNextPage() {
        if (pageNo < getPageSize()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes only the first mail whose key RESOURCE_ID equals the argument, and lowers size by
     * one. With no match, the list and size stay unchanged. Every mail scanned must have a PK.
     */
    public void removeById(String RESOURCE_ID) {
        int index = -1;
        for (int i = 0; i < this.list.size(); i++) {
            if (this.list.get(i).getPK().getRESOURCE_ID().equals(RESOURCE_ID)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            this.list.remove(index);
            // 数据总条数减1
            this.size -= 1;
        }
    }

    public void setCacheData(boolean isCacheData) {
        this.isCacheData = isCacheData;
    }

    public void setEmailStateById(String RESOURCE_ID, boolean IS_READ) {
        int index = list.size(); // past the end until an id matches
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPK().getRESOURCE_ID().equals(RESOURCE_ID)) {
                index = i;
                break;
            }
        }
        // Because index starts past the end, a search that finds nothing fails this guard and
        // changes nothing. A hit marks that mail with setIS_READ(true).
        if (list != null && list.size() > index) {
            this.list.get(index).setIS_READ(true);
        }
    }

    public void setList(ArrayList<Email> list) {
        this.list = list;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPagemanager(Pagemanager pagemanager) {
        this.pagemanager = pagemanager;
    }

    /**
     * Takes the count as text. null, an empty string or a single space gives 0, and anything else
     * is parsed, so other non-numeric text throws NumberFormatException.
     */
    public void setSize(String size) {
        if (size == null || size.equals("") || size.equals(" ")) {
            this.size = 0;
        } else {
            this.size = Integer.parseInt(size);
        }
    }

    public void setStart(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setType(int type) {
        this.type = type;
    }

}
