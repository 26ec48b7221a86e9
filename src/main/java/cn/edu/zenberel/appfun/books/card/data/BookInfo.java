package cn.edu.zenberel.appfun.books.card.data;

/**
 * 一本在借图书
 */
public class BookInfo {
    /** 书名 */
    public String title;
    /** 作者 */
    public String author;
    /** 借阅日期 yyyy-MM-dd */
    public String borrowDate;
    /** 应还日期 yyyy-MM-dd */
    public String dueDate;
}
