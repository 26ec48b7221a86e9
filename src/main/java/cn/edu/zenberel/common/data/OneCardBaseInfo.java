/*
 * Holds seven string fields of a record, among them a balance and an isattendance flag, and
 * notifies registered observers after each single field change. Construction never notifies. Each
 * setter other than the observer-list setter stores its value and then calls notifyDataObservers,
 * so updating several fields fires one round per field, and observers may see a mix of new and old
 * values in between. Observers are held at most once each, and null observers are refused.
 */
package cn.edu.zenberel.common.data;

import cn.edu.zenberel.common.protocol.DataSubject;
import cn.edu.zenberel.common.protocol.OneCardBaseInfoDataObserver;

import java.io.Serializable;
import java.util.Vector;

public class OneCardBaseInfo implements DataSubject<OneCardBaseInfoDataObserver>, Serializable {

	private static final long serialVersionUID = 1L;

	private String stuempno = "";
	private String custname = "";
	private String custtype = "";
	private String cardno = "";
	private String deptname = "";
	private String balance = "";
	private String isattendance = "";

	/**
	 * Can be replaced or nulled through setOneCardBaseInfoDataObserverVector; the getter hands out
	 * this same list, so changes made through it affect who is notified.
	 */
	private Vector<OneCardBaseInfoDataObserver> mOneCardBaseInfoDataObserverVector
			= new Vector<OneCardBaseInfoDataObserver>();

	public OneCardBaseInfo() {
		// All seven fields start as empty strings, so getters return "" rather than null until
		// set.
		this("", "", "", "", "", "", "");
	}

	public OneCardBaseInfo(String stuempno, String custname, String custtype,
						   String cardno, String deptname, String balance,
						   String isattendance) {
		this.stuempno = stuempno;
		this.custname = custname;
		this.custtype = custtype;
		this.cardno = cardno;
		this.deptname = deptname;
		this.balance = balance;
		this.isattendance = isattendance;
	}

	public String getBalance() {
		// Null and the literal text "null" both become "0.0"; an empty string or any other value,
		// such as "12.50", is returned unchanged.
		if (balance == null || "null".equals(balance)) {
			return "0.0";
		}
		return balance;
	}

	public String getCardno() {
		return cardno;
	}

	public String getCustname() {
		return custname;
	}

	public String getCusttype() {
		return custtype;
	}

	public String getDeptname() {
		return deptname;
	}

	public Vector<OneCardBaseInfoDataObserver> getOneCardBaseInfoDataObserverVector() {
		return this.mOneCardBaseInfoDataObserverVector;
	}

	public String getStuempno() {
		return stuempno;
	}

	/**
	 * True only for exactly "1"; "0", "", "true" or null give false.
	 */
	public boolean isattendance() {
		if (isattendance == null || "".equals(isattendance)
				|| !"1".equals(isattendance)) {
			return false;
		}

		return true;
	}

	@Override
	public void notifyDataObservers() {
		if (mOneCardBaseInfoDataObserverVector != null) {
			for (OneCardBaseInfoDataObserver observer : mOneCardBaseInfoDataObserverVector) {
				if (observer != null) {
					observer.updateOneCardBaseInfo();
				}
			}
		}
	}

	@Override
	public void registerDataObserver(OneCardBaseInfoDataObserver observer) {
		// Unlike the other subjects in this package, a null observer is ignored here rather than
		// stored.
		if (observer != null) {
			if (mOneCardBaseInfoDataObserverVector == null) {
				mOneCardBaseInfoDataObserverVector = new Vector<OneCardBaseInfoDataObserver>();
			}
			if (mOneCardBaseInfoDataObserverVector.indexOf(observer) < 0) {
				mOneCardBaseInfoDataObserverVector.addElement(observer);
			}
		}
	}

	public void registerDataObserver(
			Vector<OneCardBaseInfoDataObserver> vector) {
		if (vector != null) {
			for (OneCardBaseInfoDataObserver observer : vector) {
				registerDataObserver(observer);
			}
		}
	}

	public void setBalance(String balance) {
		this.balance = balance;
		notifyDataObservers();
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
		notifyDataObservers();
	}

	public void setCustname(String custname) {
		this.custname = custname;
		notifyDataObservers();
	}

	public void setCusttype(String custtype) {
		this.custtype = custtype;
		notifyDataObservers();
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
		notifyDataObservers();
	}

	public void setIsattendance(String isattendance) {
		this.isattendance = isattendance;
		notifyDataObservers();
	}

	public void setOneCardBaseInfoDataObserverVector(
			Vector<OneCardBaseInfoDataObserver> mOneCardBaseInfoDataObserverVector) {
		this.mOneCardBaseInfoDataObserverVector = mOneCardBaseInfoDataObserverVector;
	}

	public void setStuempno(String stuempno) {
		this.stuempno = stuempno;
		notifyDataObservers();
	}

	@Override
	public String toString() {
		// Prints the raw balance field, so a null balance shows as null here while getBalance
		// reports 0.0.
		return "OnCardBaseInfo [ stuempno=" + stuempno + ", custname="
				+ custname + ", custtype=" + custtype + ", cardno=" + cardno
				+ ", deptname=" + deptname + ", balance=" + balance
				+ ", isattendance=" + isattendance + "]";
	}

	@Override
	public void unregisterDataObserver(OneCardBaseInfoDataObserver observer) {
		if (mOneCardBaseInfoDataObserverVector != null) {
			mOneCardBaseInfoDataObserverVector.removeElement(observer);
		}
	}
}
