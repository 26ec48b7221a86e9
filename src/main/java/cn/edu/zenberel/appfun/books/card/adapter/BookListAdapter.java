/*
 * Backs a list view with BookInfo rows. Callers fill it through addBook and clearBooks, and the
 * list reads the count, items and row views from it. Each row shows the title, the author and a
 * dates line formatted from the borrow and due dates.
 */
package cn.edu.zenberel.appfun.books.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.books.card.data.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在借图书列表
 */
public class BookListAdapter extends BaseAdapter {

    private final Context context;
    private final List<BookInfo> books = new ArrayList<BookInfo>();

    public BookListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only changes the backing list; the caller has to call notifyDataSetChanged before the view
     * shows the change.
     */
    public void addBook(BookInfo book) {
        books.add(book);
    }

    public void clearBooks() {
        books.clear();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    /**
     * The row index is used as the id, so an id stays tied to a book only while the list is
     * unchanged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all three texts are set below every time, so no text from
        // an earlier book stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bookcard_list_item, parent, false);
        }
        BookInfo book = books.get(position);
        ((TextView) convertView.findViewById(R.id.tv_book_title)).setText(book.title);
        ((TextView) convertView.findViewById(R.id.tv_book_author)).setText(book.author);
        ((TextView) convertView.findViewById(R.id.tv_book_dates)).setText(
                context.getString(R.string.str_tv_bookcard_dates, book.borrowDate, book.dueDate));
        return convertView;
    }
}
