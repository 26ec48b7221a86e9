package cn.edu.zenberel.appfun.contact.data;

import java.util.ArrayList;
import java.util.List;

public class CacheContact {

	public CacheContact()
	{
		allContacts = new ArrayList<>();
	}
	
	private static CacheContact cacheContact = null;
	private List<Contact> allContacts = null;
	
	/**
	 * Lazily creates the single shared cache on first call; there is no locking, so the first
	 * calls are expected to come from one thread.
	 */
	public static CacheContact getInstance()
	{
		if(cacheContact == null)
			cacheContact = new CacheContact();
		return cacheContact;
	}

	/**
	 * get a copy of contacts, you can modify this list without affect the cacheContact
	 * @return
	 */
	public List<Contact> getAllContacts() {
		// Returns a shallow copy: the list can be changed freely, but the Contact objects are
		// still shared with the cache.
		return new ArrayList<Contact>(this.allContacts);
	}

	/**
	 * set all contacts into the cacheContact
	 * @param allContacts
	 */
	public void setAllContacts(List<Contact> allContacts) {
		// Copies the given list so later changes to the caller's list do not reach the cache; a
		// null argument throws.
		this.allContacts = new ArrayList<Contact>(allContacts);
	}
	
	
}
