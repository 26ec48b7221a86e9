/*
 * Adapter for the user's booked bus rides. Each row shows the line name, the date, weekday and
 * time, and a cancel icon. Its package-private fields are state it shares with three listener
 * classes in the same package: CancelClickListener sets selectedPosition and confirmDialog,
 * CancelDialogListener acts on the confirmed row, and CancelResultCallback removes that row once
 * the server agrees.
 */
package cn.edu.zenberel.appfun.bus.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.bus.schedule.booking.ResultCodeCallback;
import cn.edu.zenberel.appfun.bus.schedule.data.BusBookedInfo;
import cn.edu.zenberel.common.widget.ConfirmDialogListener;
import cn.edu.zenberel.common.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public final class BusScheduleAdapter extends BaseAdapter {

    List<BusBookedInfo> bookedList = null;
    Context context = null;
    /**
     * Index of the row being cancelled, or -1 when none. It is set by a cancel tap and reset only
     * after a successful cancel.
     */
    int selectedPosition = -1;
    MessageDialog confirmDialog = null;
    /**
     * Built during field initialization with a reference to this adapter, before the constructor
     * body runs. Each listener only stores the reference.
     */
    ResultCodeCallback cancelCallback = new CancelResultCallback(this);
    ConfirmDialogListener dialogListener = new CancelDialogListener(this);

    public BusScheduleAdapter(Context context) {
        this.context = context;
        bookedList = new ArrayList<BusBookedInfo>();
        bookedList.clear();
    }
    
    public final void clear() {
        if (bookedList != null) {
            bookedList.clear();
        }
    }
    
    public final void addBooking(BusBookedInfo booked) {
        bookedList.add(booked);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return bookedList.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed, rather than the BusBookedInfo at that index.
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
        // Inflates a new row on every call and ignores convertView, so views are not reused.
        View v = LayoutInflater.from(context).inflate(R.layout.busschedule_adapter_buslist, parent, false);
        
        ImageView imgView = (ImageView)v.findViewById(R.id.btn_cancelbook);
        // The position is stored as a String tag so CancelClickListener can parse it back to find
        // the row to cancel.
        imgView.setTag(Integer.toString(position));
        imgView.setOnClickListener(new CancelClickListener(this));
        
        TextView txtSubTitle = (TextView)v.findViewById(R.id.btn_busschedule_subscribe_date);
        TextView txtTitle = (TextView)v.findViewById(R.id.btn_busschedule_subscribe_busline);

        BusBookedInfo item = bookedList.get(position);
        txtTitle.setText(item.strBusLine);
        // Date and weekday are joined with no space between them, then the time follows in
        // parentheses, giving the form strDate strWeekDay (strTime) without the first space.
        txtSubTitle.setText(item.strDate + item.strWeekDay + " (" + item.strTime + ")");
        
        return v;
    }
    
    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#notifyDataSetChanged()
     */
    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
