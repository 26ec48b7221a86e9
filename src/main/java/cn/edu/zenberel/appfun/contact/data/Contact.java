/*
 * Holds one directory entry and, through its children list, the tree of entries under it, along
 * with the phone numbers and email the detail page shows. Contact, its child list, LinePhones and
 * Extensions all implement Serializable, and deepClone relies on that to copy a whole subtree.
 * Getters and setters hand over references as they are, so changing a returned list or array
 * changes this entry.
 */
package cn.edu.zenberel.appfun.contact.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 通讯录类
 * 
 * 
 */
public class Contact implements Serializable{

	/**
	 * Fixes the class version in serialized form; changing it makes data serialized with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -8595822170138621349L;
	private String id; // 通讯录id
	private String code; // 部门信息
	private String name; // 名称
	/**
	 * Child entries, which may be null; ContactIndexSelector adds up their sizes to turn a row
	 * index into a list position.
	 */
	private ArrayList<Contact> children; // 包含的通讯录
	/**
	 * Holds the parent's id as a string rather than a reference, so deepClone does not copy the
	 * parent.
	 */
	private String parent; // 父id
	private String phoneNumber; // 电话
	private String email; // 邮箱
	private String indexing; // 索引
	private String spell; // 拼写
	private LinePhones[] linePhones; // 所有的座机值
	private Extensions[] extensions; // 所有的分机值
	
	/**
	 * Copies this entry and its whole child tree by writing it to an in-memory byte array and
	 * reading it back, so the copy shares no objects with the original. Every reachable field must
	 * be Serializable. On any exception the stack trace is printed and null is returned.
	 */
	@SuppressWarnings("resource")
	public Contact deepClone()
	{
		Contact contact = null;
		try {
			// write
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ObjectOutputStream ooso = new ObjectOutputStream(o);
			ooso.writeObject(this);
			// read
			ByteArrayInputStream is = new ByteArrayInputStream(o.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(is);
			contact = (Contact) ois.readObject();				
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return contact;		
	}

	public ArrayList<Contact> getChildren() {
		return children;
	}

	public String getCode() {
		return code;
	}

	public String getEmail() {
		return email;
	}

	public Extensions[] getExtensions() {
		return extensions;
	}

	public String getId() {
		return id;
	}

	/**
	 * Exposed as index although the field is indexing; the list page compares it with a letter.
	 */
	public String getIndex() {
		return indexing;
	}

	public LinePhones[] getLinePhones() {
		return linePhones;
	}

	public String getName() {
		return name;
	}

	public String getParent() {
		return parent;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getSpell() {
		return spell;
	}

	public void setChildren(ArrayList<Contact> children) {
		this.children = children;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExtensions(Extensions[] extensions) {
		this.extensions = extensions;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIndex(String indexing) {
		this.indexing = indexing;
	}

	public void setLinePhones(LinePhones[] linePhones) {
		this.linePhones = linePhones;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	@Override
	public String toString() {
		// Leaves out children, indexing and spell, so printing a parent does not walk its subtree.
		return "Contact3 [id=" + id + ", code=" + code + ", name=" + name
				+ ", parent=" + parent + ", phoneNumber=" + phoneNumber
				+ ", email=" + email + ", linePhones="
				+ Arrays.toString(linePhones) + ", extensions="
				+ Arrays.toString(extensions) + "]";
	}
}
