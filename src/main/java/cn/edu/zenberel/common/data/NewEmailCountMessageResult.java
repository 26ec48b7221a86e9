/*
 * Extends the reply code and message with a new-email count and notifies registered observers
 * whenever that count is set. Only setNewEmailNum triggers notification; the inherited setRetcode
 * and setMsg do not. Observers are held once each in a Vector that can be swapped or read
 * directly.
 */
package cn.edu.zenberel.common.data;

import cn.edu.zenberel.common.protocol.DataSubject;
import cn.edu.zenberel.common.protocol.NewEmailCountInfoDataObserver;

import java.io.Serializable;
import java.util.Vector;

public class NewEmailCountMessageResult extends MessageResult implements
		DataSubject<NewEmailCountInfoDataObserver>, Serializable {
	private static final long serialVersionUID = 7670131248169245197L;
	private int newEmailNum = 0;
	/**
	 * Registration, removal and notification each guard against this becoming null through
	 * setNewEmailCountInfoDataObserverVector; registering then recreates an empty list.
	 */
	private Vector<NewEmailCountInfoDataObserver> mCountInfoDataObserverVector = new Vector<NewEmailCountInfoDataObserver>();

	public Vector<NewEmailCountInfoDataObserver> getNewEmailCountInfoDataObserverVector() {
		return mCountInfoDataObserverVector;
	}

	public int getNewEmailNum() {
		return newEmailNum;
	}

	@Override
	public void notifyDataObservers() {
		if (mCountInfoDataObserverVector != null) {
			for (NewEmailCountInfoDataObserver observer : mCountInfoDataObserverVector) {
				if (observer != null) {
					observer.updateNewEmailCountInfo();
				}
			}
		}
	}

	@Override
	public void registerDataObserver(NewEmailCountInfoDataObserver observer) {
		if (mCountInfoDataObserverVector == null) {
			mCountInfoDataObserverVector = new Vector<NewEmailCountInfoDataObserver>();
		}
		if (mCountInfoDataObserverVector.indexOf(observer) < 0) {
			mCountInfoDataObserverVector.addElement(observer);
		}
	}

	public void registerDataObserver(
			Vector<NewEmailCountInfoDataObserver> vector) {
		if (vector != null) {
			for (NewEmailCountInfoDataObserver observer : vector) {
				registerDataObserver(observer);
			}
		}
	}

	public void setNewEmailCountInfoDataObserverVector(
			Vector<NewEmailCountInfoDataObserver> mCountInfoDataObserverVector) {
		this.mCountInfoDataObserverVector = mCountInfoDataObserverVector;
	}

	/**
	 * Notifies even when the count is unchanged; for example, setting 3 twice calls each observer
	 * twice.
	 */
	public void setNewEmailNum(int newEmailNum) {
		this.newEmailNum = newEmailNum;
		notifyDataObservers();
	}

	@Override
	public String toString() {
		// The observer list is printed too, so each observer's own toString appears in the output.
		return "NewEmailCountMessageResult [newEmailNum=" + newEmailNum
				+ ", mCountInfoDataObserverVector="
				+ mCountInfoDataObserverVector + "]";
	}

	@Override
	public void unregisterDataObserver(NewEmailCountInfoDataObserver observer) {
		if (mCountInfoDataObserverVector != null) {
			mCountInfoDataObserverVector.removeElement(observer);
		}
	}

}
