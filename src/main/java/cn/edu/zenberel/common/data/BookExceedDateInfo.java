/*
 * Carries three integer counts and keeps a list of observers that are told to refresh when
 * notifyDataObservers is called. Setting a count notifies no one, so observers only see new values
 * once notifyDataObservers is called after the setters. Each observer is kept at most once,
 * compared with equals.
 */
package cn.edu.zenberel.common.data;

import cn.edu.zenberel.common.protocol.BookExceedDateInfoDataObserver;
import cn.edu.zenberel.common.protocol.DataSubject;

import java.io.Serializable;
import java.util.Vector;

public class BookExceedDateInfo implements
		DataSubject<BookExceedDateInfoDataObserver>, Serializable {

	private static final long serialVersionUID = 1L;

	private int dqs;
	private int gqs;
	private int jys;

	/**
	 * The getter returns this live list, and setmDataObserverVector can replace it or set it to
	 * null, which register, unregister and notify each check.
	 */
	private Vector<BookExceedDateInfoDataObserver> mDataObserverVector = new Vector<BookExceedDateInfoDataObserver>();

	public Vector<BookExceedDateInfoDataObserver> getDataObserverVector() {
		return mDataObserverVector;
	}

	public int getDqs() {
		return dqs;
	}

	public int getGqs() {
		return gqs;
	}

	public int getJys() {
		return jys;
	}

	@Override
	public void notifyDataObservers() {
		if (mDataObserverVector != null) {
			// Calls each observer in registration order and skips null entries, which
			// registerDataObserver here does not filter out.
			for (BookExceedDateInfoDataObserver observer : mDataObserverVector) {
				if (observer != null) {
					observer.updateBookExceedDateInfo();
				}
			}
		}
	}

	@Override
	public void registerDataObserver(BookExceedDateInfoDataObserver observer) {
		if (mDataObserverVector == null) {
			mDataObserverVector = new Vector<BookExceedDateInfoDataObserver>();
		}
		if (mDataObserverVector.indexOf(observer) < 0) {
			mDataObserverVector.addElement(observer);
		}
	}

	/**
	 * Adds every observer from another vector through the single-observer method, so ones already
	 * present are not added twice.
	 */
	public void registerDataObserver(
			Vector<BookExceedDateInfoDataObserver> vector) {
		if (vector != null) {
			for (BookExceedDateInfoDataObserver observer : vector) {
				registerDataObserver(observer);
			}
		}
	}

	public void setDqs(int dqs) {
		this.dqs = dqs;
	}

	public void setGqs(int gqs) {
		this.gqs = gqs;
	}

	public void setJys(int jys) {
		this.jys = jys;
	}

	public void setmDataObserverVector(
			Vector<BookExceedDateInfoDataObserver> mDataObserverVector) {
		this.mDataObserverVector = mDataObserverVector;
	}

	@Override
	public String toString() {
		return "BookExceedDateInfo [dqs=" + dqs + ", gqs=" + gqs + ", jys="
				+ jys + "]";
	}

	@Override
	public void unregisterDataObserver(BookExceedDateInfoDataObserver observer) {
		if (mDataObserverVector != null) {
			mDataObserverVector.removeElement(observer);
		}
	}
}
