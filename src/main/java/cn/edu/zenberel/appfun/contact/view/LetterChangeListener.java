/*
 * Receives the letter touched on LetterIndexListView, one of A to Z or "#".
 */
package cn.edu.zenberel.appfun.contact.view;

public interface LetterChangeListener {
	void onLetterChanged(String letter);
}
