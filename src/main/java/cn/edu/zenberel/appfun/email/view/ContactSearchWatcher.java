/*
 * Clears the contact list and reruns the search whenever the search field of EmailReceiverListPage
 * becomes empty, so an erased query does not leave old results showing; any other edit does
 * nothing.
 */
package cn.edu.zenberel.appfun.email.view;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactSearchWatcher implements TextWatcher {
    ContactSearchWatcher(EmailReceiverListPage page) {
        this.page = page;
    }
    
    @Override
    public final void afterTextChanged(Editable s) {
        // Only the empty-text case acts; a typed query runs through the page's search button
        // instead.
        if (s.toString().equals("") || s.toString().length() == 0) {
            this.page.contactListView.setAdapter(null);
            this.page.searchContacts(s.toString());
        }
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
    
    final EmailReceiverListPage page;
}
